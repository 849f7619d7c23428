/*
 * Maps ExercisePointData objects to the nine columns of EXERCISE_POINT_DATA for greenDAO's
 * AbstractDao. Each row holds an exercise id, a time stamp, longitude and latitude as doubles in
 * REAL columns, altitude, speed and specialPoint as ints, and obtainTime as epoch milliseconds.
 * createTable, Properties, both bindValues overloads and both readEntity methods share one column
 * order: bind index = ordinal + 1 and cursor position = offset + ordinal. A new entity's null id
 * lets SQLite choose the key, which updateKeyAfterInsert then writes back.
 */
package com.dorvenex.android.wristbanddemo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorvenex.android.wristbanddemo.greendao.bean.ExercisePointData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXERCISE_POINT_DATA".
*/
public class ExercisePointDataDao extends AbstractDao<ExercisePointData, Long> {

    /**
     * Same table name that createTable quotes in its SQL; the two must agree.
     */
    public static final String TABLENAME = "EXERCISE_POINT_DATA";

    /**
     * Properties of entity ExercisePointData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; the boxed Long holds null until the row is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ExerciseId = new Property(1, long.class, "exerciseId", false, "EXERCISE_ID");
        public final static Property TimeStamp = new Property(2, long.class, "timeStamp", false, "TIME_STAMP");
        /**
         * Longitude and latitude are the only double properties of this entity, so they alone use
         * REAL columns, bindDouble and getDouble.
         */
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Altitude = new Property(5, int.class, "altitude", false, "ALTITUDE");
        public final static Property Speed = new Property(6, int.class, "speed", false, "SPEED");
        public final static Property SpecialPoint = new Property(7, int.class, "specialPoint", false, "SPECIAL_POINT");
        public final static Property ObtainTime = new Property(8, java.util.Date.class, "obtainTime", false, "OBTAIN_TIME");
    }


    public ExercisePointDataDao(DaoConfig config) {
        super(config);
    }
    
    public ExercisePointDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so an existing table is left alone;
        // DaoMaster.OpenHelper.onCreate passes false and expects a fresh database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXERCISE_POINT_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXERCISE_ID\" INTEGER NOT NULL ," + // 1: exerciseId
                "\"TIME_STAMP\" INTEGER NOT NULL ," + // 2: timeStamp
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 4: latitude
                "\"ALTITUDE\" INTEGER NOT NULL ," + // 5: altitude
                "\"SPEED\" INTEGER NOT NULL ," + // 6: speed
                "\"SPECIAL_POINT\" INTEGER NOT NULL ," + // 7: specialPoint
                "\"OBTAIN_TIME\" INTEGER NOT NULL );"); // 8: obtainTime
    }

    /**
     * Binds one entity into a statement whose nine parameters follow createTable's column order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExercisePointData entity) {
        // Clearing first leaves slot 1 NULL when id is null, so an earlier entity's id cannot
        // carry over into this insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getExerciseId());
        stmt.bindLong(3, entity.getTimeStamp());
        // Slots 4 and 5 take doubles unchanged; every other slot takes a long, with the ints
        // widened.
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindLong(6, entity.getAltitude());
        stmt.bindLong(7, entity.getSpeed());
        stmt.bindLong(8, entity.getSpecialPoint());
        // obtainTime must not be null, or getTime throws NullPointerException; the
        // epoch-millisecond long goes into the NOT NULL column.
        stmt.bindLong(9, entity.getObtainTime().getTime());
    }

    /**
     * Same binding on a raw Android SQLiteStatement; keep its indices identical to the overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExercisePointData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getExerciseId());
        stmt.bindLong(3, entity.getTimeStamp());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindLong(6, entity.getAltitude());
        stmt.bindLong(7, entity.getSpeed());
        stmt.bindLong(8, entity.getSpecialPoint());
        stmt.bindLong(9, entity.getObtainTime().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of this entity's block; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExercisePointData readEntity(Cursor cursor, int offset) {
        // Creates a new entity from one cursor row; positions offset+3 and offset+4 are read as
        // doubles, and offset+8 is turned back into a Date from milliseconds.
        ExercisePointData entity = new ExercisePointData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // exerciseId
            cursor.getLong(offset + 2), // timeStamp
            cursor.getDouble(offset + 3), // longitude
            cursor.getDouble(offset + 4), // latitude
            cursor.getInt(offset + 5), // altitude
            cursor.getInt(offset + 6), // speed
            cursor.getInt(offset + 7), // specialPoint
            new Date(cursor.getLong(offset + 8)) // obtainTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExercisePointData entity, int offset) {
        // Refreshes an existing object from a row with the same positions as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExerciseId(cursor.getLong(offset + 1));
        entity.setTimeStamp(cursor.getLong(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
        entity.setAltitude(cursor.getInt(offset + 5));
        entity.setSpeed(cursor.getInt(offset + 6));
        entity.setSpecialPoint(cursor.getInt(offset + 7));
        entity.setObtainTime(new Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExercisePointData entity, long rowId) {
        // Stores the row id SQLite gave the insert, so the entity can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExercisePointData entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(ExercisePointData entity) {
        // The entity must be non-null; true only once an id is present.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Fixed true; no per-entity check decides whether an ExercisePointData can be updated.
        return true;
    }
    
}
