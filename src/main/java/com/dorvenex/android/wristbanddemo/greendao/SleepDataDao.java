/*
 * Maps SleepData objects to the seven columns of SLEEP_DATA for greenDAO's AbstractDao. Each row
 * holds year, month, day, minutes and mode as ints, plus date as epoch milliseconds, each in an
 * INTEGER NOT NULL column. Properties ordinals, bind indices (ordinal + 1) and cursor positions
 * (offset + ordinal) follow the CREATE TABLE order. A null id is left unbound so SQLite picks it,
 * and updateKeyAfterInsert stores that key on the entity.
 */
package com.dorvenex.android.wristbanddemo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SLEEP_DATA".
*/
public class SleepDataDao extends AbstractDao<SleepData, Long> {

    /**
     * Must match the quoted name in createTable's SQL.
     */
    public static final String TABLENAME = "SLEEP_DATA";

    /**
     * Properties of entity SleepData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key property at ordinal 0; its boxed Long is null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, int.class, "day", false, "DAY");
        public final static Property Minutes = new Property(4, int.class, "minutes", false, "MINUTES");
        public final static Property Mode = new Property(5, int.class, "mode", false, "MODE");
        /**
         * The Date field kept in the DATE column as milliseconds from getTime().
         */
        public final static Property Date = new Property(6, java.util.Date.class, "date", false, "DATE");
    }


    public SleepDataDao(DaoConfig config) {
        super(config);
    }
    
    public SleepDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the CREATE skips an existing table; DaoMaster.OpenHelper.onCreate passes false
        // on a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SLEEP_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"MONTH\" INTEGER NOT NULL ," + // 2: month
                "\"DAY\" INTEGER NOT NULL ," + // 3: day
                "\"MINUTES\" INTEGER NOT NULL ," + // 4: minutes
                "\"MODE\" INTEGER NOT NULL ," + // 5: mode
                "\"DATE\" INTEGER NOT NULL );"); // 6: date
    }

    /**
     * Fills slots 1 to 7 of a statement in createTable's column order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepData entity) {
        // Clears earlier values so a null id leaves slot 1 NULL and AUTOINCREMENT chooses the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int fields are widened to long by bindLong; none of them can be null.
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getMinutes());
        stmt.bindLong(6, entity.getMode());
        // getDate must be non-null, or getTime throws NullPointerException; a Date 30000 ms after
        // the epoch is stored as 30000.
        stmt.bindLong(7, entity.getDate().getTime());
    }

    /**
     * Raw SQLiteStatement version of the binding above; its indices must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getMinutes());
        stmt.bindLong(6, entity.getMode());
        stmt.bindLong(7, entity.getDate().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the _id column at the start of this entity's block; NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SleepData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row in column order; offset + 6 turns 30000 back into new
        // Date(30000).
        SleepData entity = new SleepData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // year
            cursor.getInt(offset + 2), // month
            cursor.getInt(offset + 3), // day
            cursor.getInt(offset + 4), // minutes
            cursor.getInt(offset + 5), // mode
            new Date(cursor.getLong(offset + 6)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SleepData entity, int offset) {
        // Writes into an existing object with the same positions as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setMonth(cursor.getInt(offset + 2));
        entity.setDay(cursor.getInt(offset + 3));
        entity.setMinutes(cursor.getInt(offset + 4));
        entity.setMode(cursor.getInt(offset + 5));
        entity.setDate(new Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SleepData entity, long rowId) {
        // Puts the row id of the insert into the entity so later keyed operations find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SleepData entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(SleepData entity) {
        // Requires a non-null entity; true once an id exists.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so every SleepData counts as updatable.
        return true;
    }
    
}
