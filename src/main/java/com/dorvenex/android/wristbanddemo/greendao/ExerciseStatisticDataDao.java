/*
 * Maps ExerciseStatisticData objects to rows of the EXERCISE_STATISTIC_DATA SQLite table through
 * greenDAO's AbstractDao, which calls the overridden hooks here. createTable and dropTable manage
 * the schema. bindValues writes an entity's eighteen fields into a prepared statement, readEntity
 * and readKey read them back from a cursor, and updateKeyAfterInsert stores the row id that SQLite
 * generated. All of these share one column order, from _id at ordinal 0 to OBTAIN_TIME at 17, so
 * the Properties ordinals, the CREATE TABLE column list, the 1-based bind indices and the cursor
 * offsets must be changed together.
 */
package com.dorvenex.android.wristbanddemo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXERCISE_STATISTIC_DATA".
*/
public class ExerciseStatisticDataDao extends AbstractDao<ExerciseStatisticData, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "EXERCISE_STATISTIC_DATA";

    /**
     * Properties of entity ExerciseStatisticData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used for cursor reads, and the fourth
         * marks the primary key; only Id has it set to true.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property ExerciseCode = new Property(2, int.class, "exerciseCode", false, "EXERCISE_CODE");
        public final static Property ExerciseType = new Property(3, int.class, "exerciseType", false, "EXERCISE_TYPE");
        public final static Property ExerciseSource = new Property(4, int.class, "exerciseSource", false, "EXERCISE_SOURCE");
        /**
         * START_TIME and END_TIME are the only plain long fields besides the id, so they alone are
         * read with getLong rather than getInt.
         */
        public final static Property StartTime = new Property(5, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, long.class, "endTime", false, "END_TIME");
        public final static Property TotalDuration = new Property(7, int.class, "totalDuration", false, "TOTAL_DURATION");
        public final static Property TotalDistance = new Property(8, int.class, "totalDistance", false, "TOTAL_DISTANCE");
        public final static Property TotalStep = new Property(9, int.class, "totalStep", false, "TOTAL_STEP");
        public final static Property TotalCalories = new Property(10, int.class, "totalCalories", false, "TOTAL_CALORIES");
        public final static Property MaxSpeed = new Property(11, int.class, "maxSpeed", false, "MAX_SPEED");
        public final static Property AverSpeed = new Property(12, int.class, "averSpeed", false, "AVER_SPEED");
        public final static Property Stride = new Property(13, int.class, "stride", false, "STRIDE");
        public final static Property MaxHrp = new Property(14, int.class, "maxHrp", false, "MAX_HRP");
        public final static Property AverHrp = new Property(15, int.class, "averHrp", false, "AVER_HRP");
        public final static Property TotalClimb = new Property(16, int.class, "totalClimb", false, "TOTAL_CLIMB");
        /**
         * Declared as Date but stored in an INTEGER column as epoch milliseconds, converted in
         * bindValues and readEntity.
         */
        public final static Property ObtainTime = new Property(17, java.util.Date.class, "obtainTime", false, "OBTAIN_TIME");
    }


    public ExerciseStatisticDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the session as well as the config, so entities loaded through this DAO can be tied to
     * that session.
     */
    public ExerciseStatisticDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call is a no-op; with false, SQLite reports an error
        // if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, so a null userName or obtainTime cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"EXERCISE_STATISTIC_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT NOT NULL ," + // 1: userName
                "\"EXERCISE_CODE\" INTEGER NOT NULL ," + // 2: exerciseCode
                "\"EXERCISE_TYPE\" INTEGER NOT NULL ," + // 3: exerciseType
                "\"EXERCISE_SOURCE\" INTEGER NOT NULL ," + // 4: exerciseSource
                "\"START_TIME\" INTEGER NOT NULL ," + // 5: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 6: endTime
                "\"TOTAL_DURATION\" INTEGER NOT NULL ," + // 7: totalDuration
                "\"TOTAL_DISTANCE\" INTEGER NOT NULL ," + // 8: totalDistance
                "\"TOTAL_STEP\" INTEGER NOT NULL ," + // 9: totalStep
                "\"TOTAL_CALORIES\" INTEGER NOT NULL ," + // 10: totalCalories
                "\"MAX_SPEED\" INTEGER NOT NULL ," + // 11: maxSpeed
                "\"AVER_SPEED\" INTEGER NOT NULL ," + // 12: averSpeed
                "\"STRIDE\" INTEGER NOT NULL ," + // 13: stride
                "\"MAX_HRP\" INTEGER NOT NULL ," + // 14: maxHrp
                "\"AVER_HRP\" INTEGER NOT NULL ," + // 15: averHrp
                "\"TOTAL_CLIMB\" INTEGER NOT NULL ," + // 16: totalClimb
                "\"OBTAIN_TIME\" INTEGER NOT NULL );"); // 17: obtainTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXERCISE_STATISTIC_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExerciseStatisticData entity) {
        // Clearing first keeps values from a previously bound entity out of this statement, since
        // the statement may be reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, parameter 1 stays unbound (NULL), and the AUTOINCREMENT primary key
        // then gets a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are the property ordinal plus one, so userName (ordinal 1) binds at 2 and
        // totalClimb (ordinal 16) binds at 17.
        stmt.bindString(2, entity.getUserName());
        stmt.bindLong(3, entity.getExerciseCode());
        stmt.bindLong(4, entity.getExerciseType());
        stmt.bindLong(5, entity.getExerciseSource());
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getEndTime());
        stmt.bindLong(8, entity.getTotalDuration());
        stmt.bindLong(9, entity.getTotalDistance());
        stmt.bindLong(10, entity.getTotalStep());
        stmt.bindLong(11, entity.getTotalCalories());
        stmt.bindLong(12, entity.getMaxSpeed());
        stmt.bindLong(13, entity.getAverSpeed());
        stmt.bindLong(14, entity.getStride());
        stmt.bindLong(15, entity.getMaxHrp());
        stmt.bindLong(16, entity.getAverHrp());
        stmt.bindLong(17, entity.getTotalClimb());
        // obtainTime must be non-null, because getTime() is called on it. A Date 1000 ms after the
        // epoch is stored as 1000.
        stmt.bindLong(18, entity.getObtainTime().getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExerciseStatisticData entity) {
        // Same binding as the DatabaseStatement overload above, but for Android's SQLiteStatement,
        // so any column change must be applied to both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUserName());
        stmt.bindLong(3, entity.getExerciseCode());
        stmt.bindLong(4, entity.getExerciseType());
        stmt.bindLong(5, entity.getExerciseSource());
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getEndTime());
        stmt.bindLong(8, entity.getTotalDuration());
        stmt.bindLong(9, entity.getTotalDistance());
        stmt.bindLong(10, entity.getTotalStep());
        stmt.bindLong(11, entity.getTotalCalories());
        stmt.bindLong(12, entity.getMaxSpeed());
        stmt.bindLong(13, entity.getAverSpeed());
        stmt.bindLong(14, entity.getStride());
        stmt.bindLong(15, entity.getMaxHrp());
        stmt.bindLong(16, entity.getAverHrp());
        stmt.bindLong(17, entity.getTotalClimb());
        stmt.bindLong(18, entity.getObtainTime().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. With offset 0, the key is
        // read from column 0, and a SQL NULL becomes a null Long instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExerciseStatisticData readEntity(Cursor cursor, int offset) {
        // Builds the entity from columns offset+0 through offset+17 in the same order as the
        // constructor parameters. A stored OBTAIN_TIME of 1000 comes back as new Date(1000).
        ExerciseStatisticData entity = new ExerciseStatisticData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userName
            cursor.getInt(offset + 2), // exerciseCode
            cursor.getInt(offset + 3), // exerciseType
            cursor.getInt(offset + 4), // exerciseSource
            cursor.getLong(offset + 5), // startTime
            cursor.getLong(offset + 6), // endTime
            cursor.getInt(offset + 7), // totalDuration
            cursor.getInt(offset + 8), // totalDistance
            cursor.getInt(offset + 9), // totalStep
            cursor.getInt(offset + 10), // totalCalories
            cursor.getInt(offset + 11), // maxSpeed
            cursor.getInt(offset + 12), // averSpeed
            cursor.getInt(offset + 13), // stride
            cursor.getInt(offset + 14), // maxHrp
            cursor.getInt(offset + 15), // averHrp
            cursor.getInt(offset + 16), // totalClimb
            new java.util.Date(cursor.getLong(offset + 17)) // obtainTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExerciseStatisticData entity, int offset) {
        // Refills an existing object instead of allocating one. It reads the same offsets as the
        // constructing overload, so the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.getString(offset + 1));
        entity.setExerciseCode(cursor.getInt(offset + 2));
        entity.setExerciseType(cursor.getInt(offset + 3));
        entity.setExerciseSource(cursor.getInt(offset + 4));
        entity.setStartTime(cursor.getLong(offset + 5));
        entity.setEndTime(cursor.getLong(offset + 6));
        entity.setTotalDuration(cursor.getInt(offset + 7));
        entity.setTotalDistance(cursor.getInt(offset + 8));
        entity.setTotalStep(cursor.getInt(offset + 9));
        entity.setTotalCalories(cursor.getInt(offset + 10));
        entity.setMaxSpeed(cursor.getInt(offset + 11));
        entity.setAverSpeed(cursor.getInt(offset + 12));
        entity.setStride(cursor.getInt(offset + 13));
        entity.setMaxHrp(cursor.getInt(offset + 14));
        entity.setAverHrp(cursor.getInt(offset + 15));
        entity.setTotalClimb(cursor.getInt(offset + 16));
        // Always creates a new Date from the stored milliseconds, since the column is NOT NULL and
        // never holds NULL here.
        entity.setObtainTime(new java.util.Date(cursor.getLong(offset + 17)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExerciseStatisticData entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so an entity inserted with a
        // null id carries its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExerciseStatisticData entity) {
        // A null entity yields a null key here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ExerciseStatisticData entity) {
        // Unlike getKey, the entity must not be null. A false result means the entity has not been
        // inserted or given an id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets entities of this type be updated through the DAO, not only inserted
        // and deleted.
        return true;
    }
    
}
