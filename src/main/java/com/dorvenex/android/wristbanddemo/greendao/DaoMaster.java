package com.dorvenex.android.wristbanddemo.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, creates their tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BpDataDao.createTable(db, ifNotExists);
        ExerciseHrpDataDao.createTable(db, ifNotExists);
        ExercisePointDataDao.createTable(db, ifNotExists);
        ExerciseSportInfoDataDao.createTable(db, ifNotExists);
        ExerciseStatisticDataDao.createTable(db, ifNotExists);
        HrpDataDao.createTable(db, ifNotExists);
        LoginDebugDataDao.createTable(db, ifNotExists);
        SleepDataDao.createTable(db, ifNotExists);
        SportDataDao.createTable(db, ifNotExists);
        WeatherDataDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO the DaoSession asks for must be registered here, or its config is missing.
        registerDaoClass(BpDataDao.class);
        registerDaoClass(ExerciseHrpDataDao.class);
        registerDaoClass(ExercisePointDataDao.class);
        registerDaoClass(ExerciseSportInfoDataDao.class);
        registerDaoClass(ExerciseStatisticDataDao.class);
        registerDaoClass(HrpDataDao.class);
        registerDaoClass(LoginDebugDataDao.class);
        registerDaoClass(SleepDataDao.class);
        registerDaoClass(SportDataDao.class);
        registerDaoClass(WeatherDataDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file and creates all tables the first time.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
