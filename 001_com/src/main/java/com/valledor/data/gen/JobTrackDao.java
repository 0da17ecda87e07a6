/*
 * Maps JobTrack objects to rows of the job_track table and back for greenDAO. Properties fixes
 * each field's ordinal, Java type and column name; createTable and dropTable manage the schema;
 * the two bindValues methods write an entity into an insert or update statement; readKey and the
 * two readEntity methods rebuild data from a cursor; updateKeyAfterInsert copies the new row id
 * back into the entity. The column order in Properties, the CREATE TABLE text, the bind indexes
 * and the cursor offsets must stay in step: bind index is ordinal plus one, and cursor column is
 * offset plus ordinal.
 */
package com.valledor.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valledor.data.bean.JobTrack;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "job_track".
*/
public class JobTrackDao extends AbstractDao<JobTrack, Long> {

    /**
     * Must match the table name written literally in the CREATE and DROP statements below, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "job_track";

    /**
     * Properties of entity JobTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property (fourth argument true), stored in "_id"; its Long type
         * lets null mean the entity has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        public final static Property Altitude = new Property(3, double.class, "altitude", false, "ALTITUDE");
        public final static Property Altitude2 = new Property(4, double.class, "altitude2", false, "ALTITUDE2");
        public final static Property Speed = new Property(5, double.class, "speed", false, "SPEED");
        public final static Property Azimuth = new Property(6, double.class, "azimuth", false, "AZIMUTH");
        /**
         * Stored as a NOT NULL INTEGER column and written and read as a long, so values carry no
         * fractional part.
         */
        public final static Property Date = new Property(7, Long.class, "date", false, "DATE");
        /**
         * Unlike the other columns this one is lower-case "work_mode", so queries should reference
         * the Property rather than build the column name by hand.
         */
        public final static Property WorkMode = new Property(8, int.class, "workMode", false, "work_mode");
        public final static Property EPSG3857_x = new Property(9, double.class, "EPSG3857_x", false, "EPSG3857_X");
        public final static Property EPSG3857_y = new Property(10, double.class, "EPSG3857_y", false, "EPSG3857_Y");
        public final static Property EnuX = new Property(11, double.class, "enuX", false, "ENU_X");
        public final static Property EnuY = new Property(12, double.class, "enuY", false, "ENU_Y");
        public final static Property EnuZ = new Property(13, double.class, "enuZ", false, "ENU_Z");
    }


    /**
     * Builds the DAO from its table configuration alone, with no session attached.
     */
    public JobTrackDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning session on so the DAO works inside that DaoSession.
     */
    public JobTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "job_track" (...)
        // and does nothing when the table exists; with false SQLite reports an error on an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite assign ids that are never reused, and every other column is
        // NOT NULL, so each insert must supply all thirteen values.
        db.execSQL("CREATE TABLE " + constraint + "\"job_track\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LATITUDE\" REAL NOT NULL ," + // 1: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"ALTITUDE\" REAL NOT NULL ," + // 3: altitude
                "\"ALTITUDE2\" REAL NOT NULL ," + // 4: altitude2
                "\"SPEED\" REAL NOT NULL ," + // 5: speed
                "\"AZIMUTH\" REAL NOT NULL ," + // 6: azimuth
                "\"DATE\" INTEGER NOT NULL ," + // 7: date
                "\"work_mode\" INTEGER NOT NULL ," + // 8: workMode
                "\"EPSG3857_X\" REAL NOT NULL ," + // 9: EPSG3857_x
                "\"EPSG3857_Y\" REAL NOT NULL ," + // 10: EPSG3857_y
                "\"ENU_X\" REAL NOT NULL ," + // 11: enuX
                "\"ENU_Y\" REAL NOT NULL ," + // 12: enuY
                "\"ENU_Z\" REAL NOT NULL );"); // 13: enuZ
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"job_track\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JobTrack entity) {
        // Statements are reused between entities, so old bindings are cleared first; otherwise a
        // previous entity's id would stay bound when this one has none.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite pick the next AUTOINCREMENT
        // value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Index is the property ordinal plus one: latitude has ordinal 1 and binds at 2, enuZ has
        // ordinal 13 and binds at 14.
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindDouble(4, entity.getAltitude());
        stmt.bindDouble(5, entity.getAltitude2());
        stmt.bindDouble(6, entity.getSpeed());
        stmt.bindDouble(7, entity.getAzimuth());
        stmt.bindLong(8, entity.getDate());
        // The int work mode is widened to long because the statement only binds integers as long.
        stmt.bindLong(9, entity.getWorkMode());
        stmt.bindDouble(10, entity.getEPSG3857_x());
        stmt.bindDouble(11, entity.getEPSG3857_y());
        stmt.bindDouble(12, entity.getEnuX());
        stmt.bindDouble(13, entity.getEnuY());
        stmt.bindDouble(14, entity.getEnuZ());
    }

    /**
     * Same binding as the DatabaseStatement variant but for the Android statement type; both must
     * change together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JobTrack entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindDouble(4, entity.getAltitude());
        stmt.bindDouble(5, entity.getAltitude2());
        stmt.bindDouble(6, entity.getSpeed());
        stmt.bindDouble(7, entity.getAzimuth());
        stmt.bindLong(8, entity.getDate());
        stmt.bindLong(9, entity.getWorkMode());
        stmt.bindDouble(10, entity.getEPSG3857_x());
        stmt.bindDouble(11, entity.getEPSG3857_y());
        stmt.bindDouble(12, entity.getEnuX());
        stmt.bindDouble(13, entity.getEnuY());
        stmt.bindDouble(14, entity.getEnuZ());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first entity column; a NULL there returns null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JobTrack readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset so the entity may start mid-row, for example offset
        // 5 puts latitude at column 6; the constructor arguments must follow the Properties order.
        JobTrack entity = new JobTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getDouble(offset + 1), // latitude
            cursor.getDouble(offset + 2), // longitude
            cursor.getDouble(offset + 3), // altitude
            cursor.getDouble(offset + 4), // altitude2
            cursor.getDouble(offset + 5), // speed
            cursor.getDouble(offset + 6), // azimuth
            cursor.getLong(offset + 7), // date
            cursor.getInt(offset + 8), // workMode
            cursor.getDouble(offset + 9), // EPSG3857_x
            cursor.getDouble(offset + 10), // EPSG3857_y
            cursor.getDouble(offset + 11), // enuX
            cursor.getDouble(offset + 12), // enuY
            cursor.getDouble(offset + 13) // enuZ
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JobTrack entity, int offset) {
        // Refreshes an existing instance in place with the same column layout as the
        // constructor-based read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setAltitude(cursor.getDouble(offset + 3));
        entity.setAltitude2(cursor.getDouble(offset + 4));
        entity.setSpeed(cursor.getDouble(offset + 5));
        entity.setAzimuth(cursor.getDouble(offset + 6));
        entity.setDate(cursor.getLong(offset + 7));
        entity.setWorkMode(cursor.getInt(offset + 8));
        entity.setEPSG3857_x(cursor.getDouble(offset + 9));
        entity.setEPSG3857_y(cursor.getDouble(offset + 10));
        entity.setEnuX(cursor.getDouble(offset + 11));
        entity.setEnuY(cursor.getDouble(offset + 12));
        entity.setEnuZ(cursor.getDouble(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JobTrack entity, long rowId) {
        // Writing the row id back lets later update or delete calls on this same object find its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JobTrack entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JobTrack entity) {
        // Unlike getKey this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
}
