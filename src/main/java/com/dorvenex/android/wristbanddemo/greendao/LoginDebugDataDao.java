/*
 * Maps LoginDebugData objects to the eight columns of LOGIN_DEBUG_DATA for greenDAO's AbstractDao.
 * Four string fields go to TEXT NOT NULL columns, two ints go to INTEGER columns, and the date
 * property is stored as epoch milliseconds in a column named DATA. Properties ordinals, bind
 * indices (ordinal + 1) and cursor positions (offset + ordinal) all follow createTable's order. A
 * null id is left unbound so SQLite assigns it, and updateKeyAfterInsert writes that key back to
 * the entity.
 */
package com.dorvenex.android.wristbanddemo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorvenex.android.wristbanddemo.greendao.bean.LoginDebugData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOGIN_DEBUG_DATA".
*/
public class LoginDebugDataDao extends AbstractDao<LoginDebugData, Long> {

    /**
     * The same name createTable quotes; keep the two equal.
     */
    public static final String TABLENAME = "LOGIN_DEBUG_DATA";

    /**
     * Properties of entity LoginDebugData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; null until the entity is first stored.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * One of the four String properties, each mapped to a TEXT NOT NULL column and read with
         * getString.
         */
        public final static Property PhoneAndroidVersion = new Property(1, String.class, "phoneAndroidVersion", false, "PHONE_ANDROID_VERSION");
        public final static Property PhoneType = new Property(2, String.class, "phoneType", false, "PHONE_TYPE");
        public final static Property ApkVersion = new Property(3, String.class, "apkVersion", false, "APK_VERSION");
        public final static Property ApkBuildType = new Property(4, String.class, "apkBuildType", false, "APK_BUILD_TYPE");
        public final static Property TargetAppVersion = new Property(5, int.class, "targetAppVersion", false, "TARGET_APP_VERSION");
        public final static Property TargetPatchVersion = new Property(6, int.class, "targetPatchVersion", false, "TARGET_PATCH_VERSION");
        /**
         * The property is named date but its column is DATA, so queries through Properties.Date
         * use DATA; createTable must use that same column name.
         */
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATA");
    }


    public LoginDebugDataDao(DaoConfig config) {
        super(config);
    }
    
    public LoginDebugDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true skips creating a table that already exists; DaoMaster.OpenHelper.onCreate passes
        // false on a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_DEBUG_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_ANDROID_VERSION\" TEXT NOT NULL ," + // 1: phoneAndroidVersion
                "\"PHONE_TYPE\" TEXT NOT NULL ," + // 2: phoneType
                "\"APK_VERSION\" TEXT NOT NULL ," + // 3: apkVersion
                "\"APK_BUILD_TYPE\" TEXT NOT NULL ," + // 4: apkBuildType
                "\"TARGET_APP_VERSION\" INTEGER NOT NULL ," + // 5: targetAppVersion
                "\"TARGET_PATCH_VERSION\" INTEGER NOT NULL ," + // 6: targetPatchVersion
                "\"DATA\" INTEGER NOT NULL );"); // 7: date (column DATA, as the entity maps it)
    }

    /**
     * Binds one LoginDebugData into slots 1 to 8 in column order, strings first and then the
     * integers.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginDebugData entity) {
        // Resets all slots to NULL, so a null id leaves slot 1 NULL for AUTOINCREMENT instead of
        // reusing a previous value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // All four strings must be non-null: the Android statement's bindString rejects null with
        // IllegalArgumentException, and the columns are NOT NULL.
        stmt.bindString(2, entity.getPhoneAndroidVersion());
        stmt.bindString(3, entity.getPhoneType());
        stmt.bindString(4, entity.getApkVersion());
        stmt.bindString(5, entity.getApkBuildType());
        stmt.bindLong(6, entity.getTargetAppVersion());
        stmt.bindLong(7, entity.getTargetPatchVersion());
        // getDate must be non-null, or getTime throws NullPointerException; the milliseconds go
        // into column DATA.
        stmt.bindLong(8, entity.getDate().getTime());
    }

    /**
     * Same binding for a raw Android SQLiteStatement; its indices must match the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginDebugData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPhoneAndroidVersion());
        stmt.bindString(3, entity.getPhoneType());
        stmt.bindString(4, entity.getApkVersion());
        stmt.bindString(5, entity.getApkBuildType());
        stmt.bindLong(6, entity.getTargetAppVersion());
        stmt.bindLong(7, entity.getTargetPatchVersion());
        stmt.bindLong(8, entity.getDate().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0, the first column of this entity in the row, and returns
        // null if it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LoginDebugData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row in column order: positions 1 to 4 are read as strings,
        // 5 and 6 as ints, and 7 as milliseconds for new Date.
        LoginDebugData entity = new LoginDebugData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // phoneAndroidVersion
            cursor.getString(offset + 2), // phoneType
            cursor.getString(offset + 3), // apkVersion
            cursor.getString(offset + 4), // apkBuildType
            cursor.getInt(offset + 5), // targetAppVersion
            cursor.getInt(offset + 6), // targetPatchVersion
            new Date(cursor.getLong(offset + 7)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoginDebugData entity, int offset) {
        // Fills an existing object with the same positions as the constructor path, so both must
        // change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneAndroidVersion(cursor.getString(offset + 1));
        entity.setPhoneType(cursor.getString(offset + 2));
        entity.setApkVersion(cursor.getString(offset + 3));
        entity.setApkBuildType(cursor.getString(offset + 4));
        entity.setTargetAppVersion(cursor.getInt(offset + 5));
        entity.setTargetPatchVersion(cursor.getInt(offset + 6));
        entity.setDate(new Date(cursor.getLong(offset + 7)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LoginDebugData entity, long rowId) {
        // Copies the row id from the insert into the entity for later keyed updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LoginDebugData entity) {
        // Null entity in, null key out.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(LoginDebugData entity) {
        // The argument must not be null; true once an id has been set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Fixed true, so no per-entity check decides whether a LoginDebugData can be updated.
        return true;
    }
    
}
