/*
 * Translates MovieM3U8 entities to and from the nine columns of MOVIE_M3U8 for greenDAO:
 * bindValues writes a row, the two readEntity methods load it into either a new object or an
 * existing one, and updateKeyAfterInsert copies the row id back. Entities attached by this DAO
 * receive its DaoSession. Property n is bound at index n + 1 and read at cursor offset + n; for
 * example, headers is property 7, bound at 8 and read at offset + 7.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.download.m3u8.bean.MovieM3U8;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MovieM3U8 rows in MOVIE_M3U8 (one row per m3u8 download), keyed by the Long _id column.
 */
public class MovieM3U8Dao extends AbstractDao<MovieM3U8, Long> {

    public static final String TABLENAME = "MOVIE_M3U8";

    /**
     * Properties of entity MovieM3U8.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These column strings must match createTable exactly, including the spellings FILE_PATH2
         * and DOWNLOAD_LENTH, since queries built from these constants use them verbatim.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property url = new Property(1, String.class, "url", false, "URL");
        public final static Property filePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property filePath2 = new Property(3, String.class, "filePath2", false, "FILE_PATH2");
        public final static Property fileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property downloadProgress = new Property(5, int.class, "downloadProgress", false, "DOWNLOAD_PROGRESS");
        public final static Property downloadLenth = new Property(6, Long.class, "downloadLenth", false, "DOWNLOAD_LENTH");
        public final static Property headers = new Property(7, String.class, "headers", false, "HEADERS");
        public final static Property mode = new Property(8, int.class, "mode", false, "MODE");
    }

    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null, and
     * attachEntity then passes null on.
     */
    private DaoSession daoSession;

    public MovieM3U8Dao(DaoConfig config) {
        super(config);
    }
    
    public MovieM3U8Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // URL is UNIQUE, so inserting a second row with the same URL fails the constraint, while
        // SQLite still allows several rows whose URL is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_M3U8\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT UNIQUE ," + // 1: url
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"FILE_PATH2\" TEXT," + // 3: filePath2
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"DOWNLOAD_PROGRESS\" INTEGER NOT NULL ," + // 5: downloadProgress
                "\"DOWNLOAD_LENTH\" INTEGER," + // 6: downloadLenth
                "\"HEADERS\" TEXT," + // 7: headers
                "\"MODE\" INTEGER NOT NULL);"); // 8: mode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_M3U8\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieM3U8 entity) {
        // Clears earlier bindings so an unset parameter is stored as NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, and SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
 
        String filePath2 = entity.getFilePath2();
        if (filePath2 != null) {
            stmt.bindString(4, filePath2);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        // downloadProgress and mode are primitives and are bound without a null check, matching
        // their NOT NULL columns.
        stmt.bindLong(6, entity.getDownloadProgress());
 
        Long downloadLenth = entity.getDownloadLenth();
        if (downloadLenth != null) {
            stmt.bindLong(7, downloadLenth);
        }
 
        String headers = entity.getHeaders();
        if (headers != null) {
            // Headers are stored as given, as one text value; null leaves the column NULL.
            stmt.bindString(8, headers);
        }
        stmt.bindLong(9, entity.getMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieM3U8 entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(MovieM3U8 entity) {
        // greenDAO's attach runs first, then the entity receives the session through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, read at offset + 0, where this entity's columns begin in
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MovieM3U8 readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; nullable columns go through isNull so they come back as
        // null, while DOWNLOAD_PROGRESS and MODE, being NOT NULL, are read directly.
        MovieM3U8 entity = new MovieM3U8( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath2
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.getInt(offset + 5), // downloadProgress
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // downloadLenth
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // headers
            cursor.getInt(offset + 8) // mode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MovieM3U8 entity, int offset) {
        // Overwrites every field of an existing instance from the row, for example on a refresh,
        // without creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownloadProgress(cursor.getInt(offset + 5));
        entity.setDownloadLenth(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setHeaders(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMode(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MovieM3U8 entity, long rowId) {
        // Copies the new row id into the entity so it counts as stored and later updates and
        // deletes address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MovieM3U8 entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MovieM3U8 entity) {
        // A null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing MovieM3U8 rows in place.
        return true;
    }
    
}
