/*
 * Maps ExerciseHrpData objects to rows of the EXERCISE_HRP_DATA table through the hooks greenDAO's
 * AbstractDao calls when it inserts, loads, refreshes, updates or deletes. The six columns in
 * createTable, the Properties ordinals, the bind indices (ordinal plus one) and the cursor
 * positions (offset plus ordinal) all follow one order, so changing a column means changing all
 * four places. A null id is left unbound so SQLite assigns the key, and updateKeyAfterInsert
 * copies that key back into the entity. obtainTime is kept as epoch milliseconds in an INTEGER
 * column.
 */
package com.dorvenex.android.wristbanddemo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseHrpData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXERCISE_HRP_DATA".
*/
public class ExerciseHrpDataDao extends AbstractDao<ExerciseHrpData, Long> {

    public static final String TABLENAME = "EXERCISE_HRP_DATA";

    /**
     * Properties of entity ExerciseHrpData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only key property; the boxed Long lets a new entity hold null until
         * the database assigns an id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ExerciseId = new Property(1, long.class, "exerciseId", false, "EXERCISE_ID");
        public final static Property TimeStamp = new Property(2, long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property Flag = new Property(3, int.class, "flag", false, "FLAG");
        public final static Property HrpValue = new Property(4, int.class, "hrpValue", false, "HRP_VALUE");
        public final static Property ObtainTime = new Property(5, java.util.Date.class, "obtainTime", false, "OBTAIN_TIME");
    }


    public ExerciseHrpDataDao(DaoConfig config) {
        super(config);
    }
    
    public ExerciseHrpDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement does nothing if the table exists; DaoMaster.OpenHelper.onCreate
        // passes false, so there an existing table makes the CREATE fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXERCISE_HRP_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXERCISE_ID\" INTEGER NOT NULL ," + // 1: exerciseId
                "\"TIME_STAMP\" INTEGER NOT NULL ," + // 2: timeStamp
                "\"FLAG\" INTEGER NOT NULL ," + // 3: flag
                "\"HRP_VALUE\" INTEGER NOT NULL ," + // 4: hrpValue
                "\"OBTAIN_TIME\" INTEGER NOT NULL );"); // 5: obtainTime
    }

    /**
     * Fills an insert or update statement whose parameters follow the column order of createTable.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExerciseHrpData entity) {
        // Resets every parameter to NULL, so a null id leaves slot 1 NULL and AUTOINCREMENT picks
        // the key rather than a value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getExerciseId());
        stmt.bindLong(3, entity.getTimeStamp());
        stmt.bindLong(4, entity.getFlag());
        stmt.bindLong(5, entity.getHrpValue());
        // obtainTime must be set, or getTime throws NullPointerException; a Date 90000 ms after
        // the epoch is stored as 90000.
        stmt.bindLong(6, entity.getObtainTime().getTime());
    }

    /**
     * Same binding for a raw Android SQLiteStatement; its indices must match the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExerciseHrpData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getExerciseId());
        stmt.bindLong(3, entity.getTimeStamp());
        stmt.bindLong(4, entity.getFlag());
        stmt.bindLong(5, entity.getHrpValue());
        stmt.bindLong(6, entity.getObtainTime().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so offset + 0 is _id; a
        // NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExerciseHrpData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, with arguments in column order; the stored 90000 comes
        // back as new Date(90000).
        ExerciseHrpData entity = new ExerciseHrpData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // exerciseId
            cursor.getLong(offset + 2), // timeStamp
            cursor.getInt(offset + 3), // flag
            cursor.getInt(offset + 4), // hrpValue
            new Date(cursor.getLong(offset + 5)) // obtainTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExerciseHrpData entity, int offset) {
        // Overwrites an existing entity in place with the same mapping as the constructor path
        // above, so both readers must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExerciseId(cursor.getLong(offset + 1));
        entity.setTimeStamp(cursor.getLong(offset + 2));
        entity.setFlag(cursor.getInt(offset + 3));
        entity.setHrpValue(cursor.getInt(offset + 4));
        entity.setObtainTime(new Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExerciseHrpData entity, long rowId) {
        // Puts the new row id into the entity so that later updates and deletes can find the row
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExerciseHrpData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(ExerciseHrpData entity) {
        // Unlike getKey, this needs a non-null entity; a null id means no key has been assigned
        // yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Fixed true, so no per-entity check decides whether an ExerciseHrpData can be updated.
        return true;
    }
    
}
