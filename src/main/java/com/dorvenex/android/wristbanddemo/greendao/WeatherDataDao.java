/*
 * Maps WeatherData objects to rows of a table that holds only an auto-increment _id column.
 * greenDAO's AbstractDao drives it: on insert it calls bindValues to fill a prepared statement,
 * then updateKeyAfterInsert with the new row id; on query it calls readKey or readEntity with the
 * cursor offset where this entity's columns start. Column offset + 0, bind index 1 and
 * Properties.Id ordinal 0 all name the same _id column, so they must change together.
 */
package com.dorvenex.android.wristbanddemo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorvenex.android.wristbanddemo.greendao.bean.WeatherData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WEATHER_DATA".
*/
public class WeatherDataDao extends AbstractDao<WeatherData, Long> {

    public static final String TABLENAME = "WEATHER_DATA";

    /**
     * Properties of entity WeatherData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments in order: ordinal 0, Java type Long, field name id, primary key true, column
         * name _id; query conditions built from this use the column name _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public WeatherDataDao(DaoConfig config) {
        super(config);
    }
    
    public WeatherDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEATHER_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WeatherData entity) {
        // A prepared statement is reused from one entity to the next, so old bindings are cleared
        // first; a null id then leaves parameter 1 as NULL and SQLite assigns the next row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WeatherData entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL _id gives a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WeatherData readEntity(Cursor cursor, int offset) {
        WeatherData entity = new WeatherData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WeatherData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WeatherData entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the key itself, so it is written
        // into the entity; hasKey is true for the entity from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WeatherData entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(WeatherData entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
