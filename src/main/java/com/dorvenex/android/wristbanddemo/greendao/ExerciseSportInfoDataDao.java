/*
 * Maps ExerciseSportInfoData objects to rows of the EXERCISE_SPORT_INFO_DATA table, keyed by a
 * nullable Long id. createTable and dropTable manage the schema. bindValues writes an entity's
 * eight fields into a prepared statement, and the two readEntity methods build or refresh an
 * entity from a cursor row, starting at a given column offset. Properties, the CREATE TABLE text,
 * the bind indices and the cursor offsets all share one column order, so all four must change
 * together.
 */
package com.dorvenex.android.wristbanddemo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseSportInfoData;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXERCISE_SPORT_INFO_DATA".
*/
public class ExerciseSportInfoDataDao extends AbstractDao<ExerciseSportInfoData, Long> {

    public static final String TABLENAME = "EXERCISE_SPORT_INFO_DATA";

    /**
     * Properties of entity ExerciseSportInfoData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the property ordinal, which equals the column's position in the
         * table and its cursor offset; Id is the only primary key and is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ExerciseId = new Property(1, long.class, "exerciseId", false, "EXERCISE_ID");
        public final static Property TimeStamp = new Property(2, long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property Flag = new Property(3, int.class, "flag", false, "FLAG");
        public final static Property Steps = new Property(4, int.class, "steps", false, "STEPS");
        public final static Property Distance = new Property(5, int.class, "distance", false, "DISTANCE");
        public final static Property Calories = new Property(6, int.class, "calories", false, "CALORIES");
        /**
         * Stored as an INTEGER of epoch milliseconds rather than a date type; bindValues and
         * readEntity convert between the two.
         */
        public final static Property ObtainTime = new Property(7, java.util.Date.class, "obtainTime", false, "OBTAIN_TIME");
    }


    public ExerciseSportInfoDataDao(DaoConfig config) {
        super(config);
    }
    
    public ExerciseSportInfoDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXERCISE_SPORT_INFO_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXERCISE_ID\" INTEGER NOT NULL ," + // 1: exerciseId
                "\"TIME_STAMP\" INTEGER NOT NULL ," + // 2: timeStamp
                "\"FLAG\" INTEGER NOT NULL ," + // 3: flag
                "\"STEPS\" INTEGER NOT NULL ," + // 4: steps
                "\"DISTANCE\" INTEGER NOT NULL ," + // 5: distance
                "\"CALORIES\" INTEGER NOT NULL ," + // 6: calories
                "\"OBTAIN_TIME\" INTEGER NOT NULL );"); // 7: obtainTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXERCISE_SPORT_INFO_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExerciseSportInfoData entity) {
        // Clearing first matters because the statement is reused. When id is null, index 1 stays
        // unbound as NULL, which the INTEGER PRIMARY KEY AUTOINCREMENT column replaces with a new
        // row id. Without the clear, index 1 could keep the previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are 1-based, one above the Properties ordinal: exerciseId, with ordinal 1,
        // goes to index 2, and obtainTime, with ordinal 7, goes to index 8.
        stmt.bindLong(2, entity.getExerciseId());
        stmt.bindLong(3, entity.getTimeStamp());
        stmt.bindLong(4, entity.getFlag());
        stmt.bindLong(5, entity.getSteps());
        stmt.bindLong(6, entity.getDistance());
        stmt.bindLong(7, entity.getCalories());
        // obtainTime must be non-null here, to match the NOT NULL column; it is saved as
        // Date.getTime() milliseconds.
        stmt.bindLong(8, entity.getObtainTime().getTime());
    }

    /**
     * Binds exactly as the DatabaseStatement overload but on a raw Android statement; the two must
     * stay identical, or rows written through each path would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExerciseSportInfoData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getExerciseId());
        stmt.bindLong(3, entity.getTimeStamp());
        stmt.bindLong(4, entity.getFlag());
        stmt.bindLong(5, entity.getSteps());
        stmt.bindLong(6, entity.getDistance());
        stmt.bindLong(7, entity.getCalories());
        stmt.bindLong(8, entity.getObtainTime().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row whose id column is NULL, so callers can tell an unkeyed row apart
        // from a row with id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExerciseSportInfoData readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row. With offset 3, for
        // example, id is read from column 3 and obtainTime from column 10, which lets this
        // entity's columns follow other columns in a joined query.
        ExerciseSportInfoData entity = new ExerciseSportInfoData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // exerciseId
            cursor.getLong(offset + 2), // timeStamp
            cursor.getInt(offset + 3), // flag
            cursor.getInt(offset + 4), // steps
            cursor.getInt(offset + 5), // distance
            cursor.getInt(offset + 6), // calories
            new Date(cursor.getLong(offset + 7)) // obtainTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExerciseSportInfoData entity, int offset) {
        // Refreshes the given object in place rather than allocating a new one, using the same
        // column offsets as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExerciseId(cursor.getLong(offset + 1));
        entity.setTimeStamp(cursor.getLong(offset + 2));
        entity.setFlag(cursor.getInt(offset + 3));
        entity.setSteps(cursor.getInt(offset + 4));
        entity.setDistance(cursor.getInt(offset + 5));
        entity.setCalories(cursor.getInt(offset + 6));
        entity.setObtainTime(new Date(cursor.getLong(offset + 7)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExerciseSportInfoData entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's key, so an entity saved with a
        // null id comes back holding its generated id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExerciseSportInfoData entity) {
        // Unlike hasKey, this tolerates a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(ExerciseSportInfoData entity) {
        // Requires a non-null entity, and returns true only once an id is set, whether by the
        // caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update operations on this table.
        return true;
    }
    
}
