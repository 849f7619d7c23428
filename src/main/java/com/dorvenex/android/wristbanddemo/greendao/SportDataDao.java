/*
 * Maps SportData objects to the eleven columns of SPORT_DATA for greenDAO's AbstractDao. Each row
 * holds year, month, day, an offset field, mode, stepCount, activeTime, calory and distance as
 * ints, plus date as epoch milliseconds, each in an INTEGER NOT NULL column. createTable,
 * Properties, both bindValues overloads and both readEntity methods share one order: bind index =
 * ordinal + 1 and cursor position = offset + ordinal. Inserts leave a null id unbound for SQLite,
 * and updateKeyAfterInsert writes the new key back. The entity's offset field has no connection to
 * the cursor offset parameter of the read methods.
 */
package com.dorvenex.android.wristbanddemo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPORT_DATA".
*/
public class SportDataDao extends AbstractDao<SportData, Long> {

    /**
     * Has to agree with the table name quoted in createTable.
     */
    public static final String TABLENAME = "SPORT_DATA";

    /**
     * Properties of entity SportData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; it stays null until the row is stored.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, int.class, "day", false, "DAY");
        /**
         * An entity field named offset, stored in column OFFSET; it is unrelated to the cursor
         * offset used when reading.
         */
        public final static Property Offset = new Property(4, int.class, "offset", false, "OFFSET");
        public final static Property Mode = new Property(5, int.class, "mode", false, "MODE");
        public final static Property StepCount = new Property(6, int.class, "stepCount", false, "STEP_COUNT");
        public final static Property ActiveTime = new Property(7, int.class, "activeTime", false, "ACTIVE_TIME");
        public final static Property Calory = new Property(8, int.class, "calory", false, "CALORY");
        public final static Property Distance = new Property(9, int.class, "distance", false, "DISTANCE");
        /**
         * Last property, ordinal 10, so it binds at index 11 and reads at offset + 10.
         */
        public final static Property Date = new Property(10, java.util.Date.class, "date", false, "DATE");
    }


    public SportDataDao(DaoConfig config) {
        super(config);
    }
    
    public SportDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true makes the statement skip an existing table; DaoMaster.OpenHelper.onCreate passes
        // false and expects no table yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"MONTH\" INTEGER NOT NULL ," + // 2: month
                "\"DAY\" INTEGER NOT NULL ," + // 3: day
                "\"OFFSET\" INTEGER NOT NULL ," + // 4: offset
                "\"MODE\" INTEGER NOT NULL ," + // 5: mode
                "\"STEP_COUNT\" INTEGER NOT NULL ," + // 6: stepCount
                "\"ACTIVE_TIME\" INTEGER NOT NULL ," + // 7: activeTime
                "\"CALORY\" INTEGER NOT NULL ," + // 8: calory
                "\"DISTANCE\" INTEGER NOT NULL ," + // 9: distance
                "\"DATE\" INTEGER NOT NULL );"); // 10: date
    }

    /**
     * Binds one SportData into slots 1 to 11 in createTable's column order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SportData entity) {
        // Every slot is reset to NULL first, so a null id keeps slot 1 NULL and AUTOINCREMENT
        // assigns the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        // Binds the entity's offset field into slot 5, the OFFSET column.
        stmt.bindLong(5, entity.getOffset());
        stmt.bindLong(6, entity.getMode());
        // stepCount, activeTime, calory and distance are ints widened to long, in slots 7 to 10.
        stmt.bindLong(7, entity.getStepCount());
        stmt.bindLong(8, entity.getActiveTime());
        stmt.bindLong(9, entity.getCalory());
        stmt.bindLong(10, entity.getDistance());
        // getDate must not be null, or getTime throws NullPointerException; a Date 45000 ms after
        // the epoch is stored as 45000.
        stmt.bindLong(11, entity.getDate().getTime());
    }

    /**
     * The SQLiteStatement overload; it must bind exactly what the DatabaseStatement one binds, at
     * the same indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SportData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getOffset());
        stmt.bindLong(6, entity.getMode());
        stmt.bindLong(7, entity.getStepCount());
        stmt.bindLong(8, entity.getActiveTime());
        stmt.bindLong(9, entity.getCalory());
        stmt.bindLong(10, entity.getDistance());
        stmt.bindLong(11, entity.getDate().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The read methods' offset is the first column of this entity in the cursor row; offset +
        // 0 is _id, and NULL becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportData readEntity(Cursor cursor, int offset) {
        // Builds a new entity in column order; position offset + 4 holds the entity's own offset
        // field, and offset + 10 turns 45000 back into new Date(45000).
        SportData entity = new SportData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // year
            cursor.getInt(offset + 2), // month
            cursor.getInt(offset + 3), // day
            cursor.getInt(offset + 4), // offset
            cursor.getInt(offset + 5), // mode
            cursor.getInt(offset + 6), // stepCount
            cursor.getInt(offset + 7), // activeTime
            cursor.getInt(offset + 8), // calory
            cursor.getInt(offset + 9), // distance
            new Date(cursor.getLong(offset + 10)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SportData entity, int offset) {
        // Same mapping as the constructor path, written into an existing object; both must change
        // together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setMonth(cursor.getInt(offset + 2));
        entity.setDay(cursor.getInt(offset + 3));
        // Cursor position offset + 4 fills the entity's offset field; the two offsets are
        // different values.
        entity.setOffset(cursor.getInt(offset + 4));
        entity.setMode(cursor.getInt(offset + 5));
        entity.setStepCount(cursor.getInt(offset + 6));
        entity.setActiveTime(cursor.getInt(offset + 7));
        entity.setCalory(cursor.getInt(offset + 8));
        entity.setDistance(cursor.getInt(offset + 9));
        entity.setDate(new Date(cursor.getLong(offset + 10)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SportData entity, long rowId) {
        // Stores the row id from the insert on the entity so it can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SportData entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(SportData entity) {
        // Needs a non-null argument; true only once an id has been set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Fixed true, so no per-entity check decides whether a SportData can be updated.
        return true;
    }
    
}
