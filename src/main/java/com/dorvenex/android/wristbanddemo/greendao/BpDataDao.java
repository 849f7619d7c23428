/*
 * greenDAO data-access class that maps BpData entities to the BP_DATA SQLite table. Properties
 * gives each column an ordinal. createTable, both bind methods and both read methods rely on that
 * same column order, so adding or moving a column means changing all of them together. Rows are
 * keyed by a nullable Long id. SQLite assigns the id on insert, and updateKeyAfterInsert copies it
 * back into the entity.
 */
package com.dorvenex.android.wristbanddemo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BP_DATA".
*/
public class BpDataDao extends AbstractDao<BpData, Long> {

    public static final String TABLENAME = "BP_DATA";

    /**
     * Properties of entity BpData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position: the bind index is ordinal + 1, and the cursor
         * index is offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, int.class, "day", false, "DAY");
        public final static Property Minutes = new Property(4, int.class, "minutes", false, "MINUTES");
        public final static Property LowValue = new Property(5, int.class, "lowValue", false, "LOW_VALUE");
        public final static Property HighValue = new Property(6, int.class, "highValue", false, "HIGH_VALUE");
        /**
         * Stored as a plain long; the DAO does no conversion on it.
         */
        public final static Property DateStampByRealSample = new Property(7, long.class, "dateStampByRealSample", false, "DATE_STAMP_BY_REAL_SAMPLE");
        /**
         * The Date is kept as epoch milliseconds in an INTEGER column.
         */
        public final static Property Date = new Property(8, java.util.Date.class, "date", false, "DATE");
    }


    public BpDataDao(DaoConfig config) {
        super(config);
    }
    
    public BpDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"BP_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"MONTH\" INTEGER NOT NULL ," + // 2: month
                "\"DAY\" INTEGER NOT NULL ," + // 3: day
                "\"MINUTES\" INTEGER NOT NULL ," + // 4: minutes
                "\"LOW_VALUE\" INTEGER NOT NULL ," + // 5: lowValue
                "\"HIGH_VALUE\" INTEGER NOT NULL ," + // 6: highValue
                "\"DATE_STAMP_BY_REAL_SAMPLE\" INTEGER NOT NULL ," + // 7: dateStampByRealSample
                "\"DATE\" INTEGER NOT NULL );"); // 8: date
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BpData entity) {
        // Statements may be reused. Clearing first stops an id left bound from a previous entity
        // from being written again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so SQLite picks the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getMinutes());
        stmt.bindLong(6, entity.getLowValue());
        stmt.bindLong(7, entity.getHighValue());
        stmt.bindLong(8, entity.getDateStampByRealSample());
        // getDate() must be non-null here, matching the NOT NULL column; getTime() gives
        // milliseconds.
        stmt.bindLong(9, entity.getDate().getTime());
    }

    /**
     * Same binding for the raw Android statement type; the two overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BpData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getMinutes());
        stmt.bindLong(6, entity.getLowValue());
        stmt.bindLong(7, entity.getHighValue());
        stmt.bindLong(8, entity.getDateStampByRealSample());
        stmt.bindLong(9, entity.getDate().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BpData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, reading the columns in ordinal order. A NULL id column
        // becomes a null id.
        BpData entity = new BpData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // year
            cursor.getInt(offset + 2), // month
            cursor.getInt(offset + 3), // day
            cursor.getInt(offset + 4), // minutes
            cursor.getInt(offset + 5), // lowValue
            cursor.getInt(offset + 6), // highValue
            cursor.getLong(offset + 7), // dateStampByRealSample
            new Date(cursor.getLong(offset + 8)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BpData entity, int offset) {
        // Fills an existing entity in place from the row, in the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setMonth(cursor.getInt(offset + 2));
        entity.setDay(cursor.getInt(offset + 3));
        entity.setMinutes(cursor.getInt(offset + 4));
        entity.setLowValue(cursor.getInt(offset + 5));
        entity.setHighValue(cursor.getInt(offset + 6));
        entity.setDateStampByRealSample(cursor.getLong(offset + 7));
        entity.setDate(new Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BpData entity, long rowId) {
        // After an insert, the new row id is written back, so the entity can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BpData entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(BpData entity) {
        // Unlike getKey, this throws on a null entity. A null id marks an entity that has not been
        // inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True because BpData has setters, which the in-place readEntity and updateKeyAfterInsert
        // need.
        return true;
    }
    
}
