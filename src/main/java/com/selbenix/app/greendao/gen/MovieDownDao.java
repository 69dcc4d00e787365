/*
 * Translates MovieDown entities to and from the fifteen columns of MOVIE_DOWN for greenDAO, which
 * calls bindValues to write a row and readEntity to load one. Each row records display text,
 * progress and position values, the target path, mode and type, plus two long id columns,
 * movieM3U8Id and movieFileId. Entities attached by this DAO receive its DaoSession through
 * attachEntity. Property n is bound at index n + 1 and read at cursor offset + n.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.download.bean.MovieDown;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MovieDown rows in MOVIE_DOWN (one row per download task), keyed by the Long _id column.
 */
public class MovieDownDao extends AbstractDao<MovieDown, Long> {

    public static final String TABLENAME = "MOVIE_DOWN";

    /**
     * Properties of entity MovieDown.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VodUrl = new Property(1, String.class, "vodUrl", false, "VOD_URL");
        public final static Property ImgUrl = new Property(2, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Speed = new Property(4, String.class, "speed", false, "SPEED");
        public final static Property Progress = new Property(5, int.class, "progress", false, "PROGRESS");
        public final static Property Length = new Property(6, Long.class, "length", false, "LENGTH");
        public final static Property CurrentLocation = new Property(7, Long.class, "currentLocation", false, "CURRENT_LOCATION");
        public final static Property Time = new Property(8, Long.class, "time", false, "TIME");
        public final static Property FileSrc = new Property(9, String.class, "fileSrc", false, "FILE_SRC");
        public final static Property FileName = new Property(10, String.class, "fileName", false, "FILE_NAME");
        public final static Property Mode = new Property(11, int.class, "mode", false, "MODE");
        /**
         * Declared with the primitive long type, so these two columns and TYPE are NOT NULL and
         * always bound; every row stores a number in each of them.
         */
        public final static Property MovieM3U8Id = new Property(12, long.class, "movieM3U8Id", false, "MOVIE_M3_U8_ID");
        public final static Property MovieFileId = new Property(13, long.class, "movieFileId", false, "MOVIE_FILE_ID");
        public final static Property Type = new Property(14, int.class, "type", false, "TYPE");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity hands null to each entity.
     */
    private DaoSession daoSession;

    public MovieDownDao(DaoConfig config) {
        super(config);
    }
    
    public MovieDownDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nullable columns map to boxed fields, while PROGRESS, MODE, MOVIE_M3_U8_ID,
        // MOVIE_FILE_ID and TYPE map to primitives and are NOT NULL, so an insert can't leave them
        // empty.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_DOWN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VOD_URL\" TEXT," + // 1: vodUrl
                "\"IMG_URL\" TEXT," + // 2: imgUrl
                "\"TITLE\" TEXT," + // 3: title
                "\"SPEED\" TEXT," + // 4: speed
                "\"PROGRESS\" INTEGER NOT NULL ," + // 5: progress
                "\"LENGTH\" INTEGER," + // 6: length
                "\"CURRENT_LOCATION\" INTEGER," + // 7: currentLocation
                "\"TIME\" INTEGER," + // 8: time
                "\"FILE_SRC\" TEXT," + // 9: fileSrc
                "\"FILE_NAME\" TEXT," + // 10: fileName
                "\"MODE\" INTEGER NOT NULL ," + // 11: mode
                "\"MOVIE_M3_U8_ID\" INTEGER NOT NULL ," + // 12: movieM3U8Id
                "\"MOVIE_FILE_ID\" INTEGER NOT NULL ," + // 13: movieFileId
                "\"TYPE\" INTEGER NOT NULL);"); // 14: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_DOWN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieDown entity) {
        // Clears earlier bindings first: a null boxed field is simply left unbound and so stored
        // as NULL, which only works if no value from a previous entity remains.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, and SQLite then assigns a new row id through
            // AUTOINCREMENT.
            stmt.bindLong(1, id);
        }
 
        String vodUrl = entity.getVodUrl();
        if (vodUrl != null) {
            stmt.bindString(2, vodUrl);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(3, imgUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        // SPEED keeps the speed text with the row, so it is loaded back along with the other
        // fields.
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(5, speed);
        }
        // Primitive getters are bound unconditionally; for example, Progress is property 5, so it
        // goes to index 6.
        stmt.bindLong(6, entity.getProgress());
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(7, length);
        }
 
        Long currentLocation = entity.getCurrentLocation();
        if (currentLocation != null) {
            stmt.bindLong(8, currentLocation);
        }
 
        // TIME is a nullable Long stored as INTEGER; null leaves the column NULL.
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(9, time);
        }
 
        String fileSrc = entity.getFileSrc();
        if (fileSrc != null) {
            stmt.bindString(10, fileSrc);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(11, fileName);
        }
        // Mode is property 11: it is bound at index 12 and read back from offset + 11.
        stmt.bindLong(12, entity.getMode());
        stmt.bindLong(13, entity.getMovieM3U8Id());
        stmt.bindLong(14, entity.getMovieFileId());
        stmt.bindLong(15, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieDown entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(MovieDown entity) {
        // Runs greenDAO's own attach first, then passes this DAO's session to the entity through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, at offset + 0, where offset is where this entity's columns
        // begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MovieDown readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the constructor arguments in column order; each nullable column
        // is checked with isNull so it comes back as null rather than 0, while NOT NULL columns
        // are read directly.
        MovieDown entity = new MovieDown( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vodUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imgUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // speed
            cursor.getInt(offset + 5), // progress
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // length
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // currentLocation
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileSrc
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fileName
            cursor.getInt(offset + 11), // mode
            cursor.getLong(offset + 12), // movieM3U8Id
            cursor.getLong(offset + 13), // movieFileId
            cursor.getInt(offset + 14) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MovieDown entity, int offset) {
        // Fills an existing instance in place instead of creating one, setting every field,
        // including those that come back null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVodUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImgUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSpeed(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProgress(cursor.getInt(offset + 5));
        entity.setLength(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCurrentLocation(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setFileSrc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMode(cursor.getInt(offset + 11));
        entity.setMovieM3U8Id(cursor.getLong(offset + 12));
        entity.setMovieFileId(cursor.getLong(offset + 13));
        entity.setType(cursor.getInt(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MovieDown entity, long rowId) {
        // Writes the new row id into the entity and returns it as the key, so a following update
        // or delete by key finds this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MovieDown entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MovieDown entity) {
        // A null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on existing MovieDown rows.
        return true;
    }
    
}
