/*
 * Translates MovieTS objects to and from a nine-column SQLite table through the hooks that
 * greenDAO's AbstractDao calls for every read and write. Writes go through bindValues, which fills
 * statement slots in column order. Reads go through readEntity, which takes the same columns back
 * from a cursor starting at a caller-given offset. After an insert, updateKeyAfterInsert copies
 * the new row id into the object. The only state of its own is a lazily built query, shared across
 * threads, that lists the segments whose MID matches a given parent id.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.download.m3u8.bean.MovieTS;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Maps MovieTS rows in MOVIE_TS (the segments of an m3u8 download), keyed by the Long _id column; MID is the MovieM3U8 id.
 */
public class MovieTSDao extends AbstractDao<MovieTS, Long> {

    public static final String TABLENAME = "MOVIE_TS";

    /**
     * Properties of entity MovieTS.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal n is its column position: it is bound at statement index n+1 in
         * bindValues and read at cursor offset+n in readEntity. For example, MODE is ordinal 8,
         * bound at 9 and read at offset+8. Reordering the columns means changing all three places
         * together.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property movieM3U8Id = new Property(1, Long.class, "mid", false, "MID");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        public final static Property filePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property fileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property downloadProgress = new Property(5, int.class, "downloadProgress", false, "DOWNLOAD_PROGRESS");
        public final static Property downloadLenth = new Property(6, Long.class, "downloadLenth", false, "DOWNLOAD_LENTH");
        public final static Property fileLenth = new Property(7, Long.class, "fileLenth", false, "FILE_LENTH");
        public final static Property mode = new Property(8, int.class, "mode", false, "MODE");
    }

    /**
     * Cached relation query, built on first use by _queryMovieM3U8_MovieTSList and reused on every
     * later call; building it is guarded by synchronizing on this DAO.
     */
    private Query<MovieTS> MovieM3U8_movieTSListQuery;

    public MovieTSDao(DaoConfig config) {
        super(config);
    }
    
    public MovieTSDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every schema setup; with false a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is AUTOINCREMENT, rows inserted without an id get a fresh one. Only
        // DOWNLOAD_PROGRESS and MODE are NOT NULL, matching the two int fields that bindValues
        // always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_TS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" INTEGER," + // 1: mid
                "\"URL\" TEXT," + // 2: url
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"DOWNLOAD_PROGRESS\" INTEGER NOT NULL ," + // 5: downloadProgress
                "\"DOWNLOAD_LENTH\" INTEGER," + // 6: downloadLenth
                "\"FILE_LENTH\" INTEGER," + // 7: fileLenth
                "\"MODE\" INTEGER NOT NULL);"); // 8: mode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_TS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieTS entity) {
        // The statement is reused across entities, so clearing first is what makes every slot
        // skipped below for a null field go in as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so the insert writes NULL into _id and SQLite assigns
        // the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(2, mid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        // downloadProgress and mode are primitive ints and are bound with no null check, zero
        // included, which keeps their NOT NULL columns satisfied.
        stmt.bindLong(6, entity.getDownloadProgress());
 
        Long downloadLenth = entity.getDownloadLenth();
        if (downloadLenth != null) {
            stmt.bindLong(7, downloadLenth);
        }
 
        Long fileLenth = entity.getFileLenth();
        if (fileLenth != null) {
            stmt.bindLong(8, fileLenth);
        }
        stmt.bindLong(9, entity.getMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieTS entity) {
        // Wraps the raw Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL; otherwise it returns the key found at the same offset
        // that readEntity uses for id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MovieTS readEntity(Cursor cursor, int offset) {
        // The offset lets these columns start partway into a wider cursor row; with offset 3, id
        // comes from column 3 and mode from column 11. Nullable columns are checked with isNull
        // first, because getLong or getString on a NULL column does not give a Java null.
        MovieTS entity = new MovieTS( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.getInt(offset + 5), // downloadProgress
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // downloadLenth
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // fileLenth
            cursor.getInt(offset + 8) // mode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MovieTS entity, int offset) {
        // Refills an existing object in place, using the same column layout and null handling as
        // the constructor overload above, so the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownloadProgress(cursor.getInt(offset + 5));
        entity.setDownloadLenth(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFileLenth(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setMode(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MovieTS entity, long rowId) {
        // Writes the SQLite row id back into the object after an insert, so that a later update or
        // delete of the same instance targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MovieTS entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MovieTS entity) {
        // An entity whose id is null is treated as not yet having a row.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing instances through the in-place
        // readEntity overload.
        return true;
    }
    
    /** Internal query to resolve the "movieTSList" to-many relationship of MovieM3U8. */
    public List<MovieTS> _queryMovieM3U8_MovieTSList(Long mid) {
        // The lock covers only the building of the shared query, so two threads cannot both create
        // it; the parameter is set afterwards on a per-thread copy.
        synchronized (this) {
            if (MovieM3U8_movieTSListQuery == null) {
                QueryBuilder<MovieTS> queryBuilder = queryBuilder();
                // The eq(null) here only reserves parameter slot 0; each call replaces it with the
                // real parent id.
                queryBuilder.where(Properties.movieM3U8Id.eq(null));
                MovieM3U8_movieTSListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter on
        // it does not disturb the same query running on another thread.
        Query<MovieTS> query = MovieM3U8_movieTSListQuery.forCurrentThread();
        query.setParameter(0, mid);
        // For example, mid 7 returns every MOVIE_TS row whose MID is 7. No ordering was added to
        // the builder, so rows come back in whatever order SQLite yields.
        return query.list();
    }

}
