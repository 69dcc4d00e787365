/*
 * Maps MovieFileBlock objects to rows of the MOVIE_FILE_BLOCK SQLite table through greenDAO's
 * AbstractDao, keyed by a Long _id. The Properties ordinals fix one column order that createTable,
 * both bindValues overloads (parameter = ordinal + 1) and both readEntity methods (cursor column =
 * offset + ordinal) must all follow. A column that is added or moved has to change in every one of
 * them. Inserts let SQLite assign _id, and updateKeyAfterInsert copies it back onto the object.
 * queryByMovieFileId lists the blocks that share one MOVIE_FILE_ID value, using a query built once
 * and then reused.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.download.file.bean.MovieFileBlock;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class MovieFileBlockDao extends AbstractDao<MovieFileBlock, Long> {

    /**
     * The SQL strings below repeat this table name literally, so renaming the table means changing
     * both the constant and the SQL.
     */
    public static final String TABLENAME = "MOVIE_FILE_BLOCK";

    /**
     * Properties of entity MovieFileBlock.<br/>
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position. For example, id (ordinal 0) binds as parameter 1
         * and reads from cursor column offset + 0, and mode (ordinal 11) binds as 12 and reads
         * from offset + 11. The fourth argument marks _id as the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The constant is movieFileId while the entity property name is movieFileID;
         * queryByMovieFileId refers to this constant.
         */
        public final static Property movieFileId = new Property(1, Long.class, "movieFileID", false, "MOVIE_FILE_ID");
        public final static Property fileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property fileSrc = new Property(3, String.class, "fileSrc", false, "FILE_SRC");
        public final static Property url = new Property(4, String.class, "url", false, "URL");
        public final static Property headers = new Property(5, String.class, "headers", false, "HEADERS");
        public final static Property progress = new Property(6, int.class, "progress", false, "PROGRESS");
        public final static Property endLength = new Property(7, Long.class, "endLength", false, "END_LENGTH");
        public final static Property currentLocation = new Property(8, Long.class, "currentLocation", false, "CURRENT_LOCATION");
        public final static Property stratLength = new Property(9, Long.class, "stratLength", false, "STRAT_LENGTH");
        public final static Property length = new Property(10, Long.class, "length", false, "LENGTH");
        public final static Property mode = new Property(11, int.class, "mode", false, "MODE");
    }

    /**
     * Built on the first queryByMovieFileId call and then shared by every later call on this DAO.
     */
    private Query<MovieFileBlock> movieFileIdQuery;

    public MovieFileBlockDao(DaoConfig config) {
        super(config);
    }
    
    public MovieFileBlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty prefix the CREATE fails if the table already exists; with ifNotExists it
        // does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FILE_NAME, FILE_SRC, URL, PROGRESS and MODE are NOT NULL, which matches bindValues
        // binding them without null checks. The other columns accept NULL, which is what an
        // unbound parameter becomes.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_FILE_BLOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MOVIE_FILE_ID\" INTEGER," + // 1: movieFileID
                "\"FILE_NAME\" TEXT NOT NULL ," + // 2: fileName
                "\"FILE_SRC\" TEXT NOT NULL ," + // 3: fileSrc
                "\"URL\" TEXT NOT NULL ," + // 4: url
                "\"HEADERS\" TEXT," + // 5: headers
                "\"PROGRESS\" INTEGER NOT NULL ," + // 6: progress
                "\"END_LENGTH\" INTEGER," + // 7: endLength
                "\"CURRENT_LOCATION\" INTEGER," + // 8: currentLocation
                "\"STRAT_LENGTH\" INTEGER," + // 9: stratLength
                "\"LENGTH\" INTEGER," + // 10: length
                "\"MODE\" INTEGER NOT NULL );"); // 11: mode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_FILE_BLOCK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieFileBlock entity) {
        // The statement is reused across entities, so clearing comes first. Without it, a nullable
        // field skipped below would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite receives NULL and the AUTOINCREMENT
        // column picks the next id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long movieFileID = entity.getMovieFileID();
        if (movieFileID != null) {
            stmt.bindLong(2, movieFileID);
        }
        // These three are bound without null checks, so the entity must have them set before
        // insert or update, matching their NOT NULL columns.
        stmt.bindString(3, entity.getFileName());
        stmt.bindString(4, entity.getFileSrc());
        stmt.bindString(5, entity.getUrl());
 
        String headers = entity.getHeaders();
        if (headers != null) {
            stmt.bindString(6, headers);
        }
        // progress and mode are declared as int properties, so they are bound on every call.
        stmt.bindLong(7, entity.getProgress());
 
        Long endLength = entity.getEndLength();
        if (endLength != null) {
            stmt.bindLong(8, endLength);
        }
 
        Long currentLocation = entity.getCurrentLocation();
        if (currentLocation != null) {
            stmt.bindLong(9, currentLocation);
        }
 
        Long stratLength = entity.getStratLength();
        if (stratLength != null) {
            stmt.bindLong(10, stratLength);
        }
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(11, length);
        }
        stmt.bindLong(12, entity.getMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieFileBlock entity) {
        // Same binding as the DatabaseStatement overload above, for Android's own statement type.
        // The two overloads must keep identical parameter numbers.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long movieFileID = entity.getMovieFileID();
        if (movieFileID != null) {
            stmt.bindLong(2, movieFileID);
        }
        stmt.bindString(3, entity.getFileName());
        stmt.bindString(4, entity.getFileSrc());
        stmt.bindString(5, entity.getUrl());
 
        String headers = entity.getHeaders();
        if (headers != null) {
            stmt.bindString(6, headers);
        }
        stmt.bindLong(7, entity.getProgress());
 
        Long endLength = entity.getEndLength();
        if (endLength != null) {
            stmt.bindLong(8, endLength);
        }
 
        Long currentLocation = entity.getCurrentLocation();
        if (currentLocation != null) {
            stmt.bindLong(9, currentLocation);
        }
 
        Long stratLength = entity.getStratLength();
        if (stratLength != null) {
            stmt.bindLong(10, stratLength);
        }
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(11, length);
        }
        stmt.bindLong(12, entity.getMode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL _id comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MovieFileBlock readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. For example, with offset 3,
        // fileName is read from column 5. Nullable columns go through isNull and come back as
        // null; the NOT NULL ones are read directly.
        MovieFileBlock entity = new MovieFileBlock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // movieFileID
            cursor.getString(offset + 2), // fileName
            cursor.getString(offset + 3), // fileSrc
            cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headers
            cursor.getInt(offset + 6), // progress
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // endLength
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // currentLocation
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // stratLength
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // length
            cursor.getInt(offset + 11) // mode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MovieFileBlock entity, int offset) {
        // Refills an existing object in place from the same column layout, instead of creating a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMovieFileID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFileName(cursor.getString(offset + 2));
        entity.setFileSrc(cursor.getString(offset + 3));
        entity.setUrl(cursor.getString(offset + 4));
        entity.setHeaders(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProgress(cursor.getInt(offset + 6));
        entity.setEndLength(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCurrentLocation(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setStratLength(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLength(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setMode(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MovieFileBlock entity, long rowId) {
        // Writes the id SQLite assigned back into the entity, so later updates and deletes address
        // the same row. The returned value becomes the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MovieFileBlock entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MovieFileBlock entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument. An entity
        // whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls run for this entity type.
        return true;
    }
    
    /** Loads the blocks whose movieFileID equals the given id, ordered by _id. */
    public List<MovieFileBlock> queryByMovieFileId(Long movieFileId) {
        // Only the lazy creation is inside the lock. Once movieFileIdQuery is set, later calls
        // skip the build.
        synchronized (this) {
            if (movieFileIdQuery == null) {
                QueryBuilder<MovieFileBlock> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real id is supplied on each call by
                // setParameter.
                queryBuilder.where(Properties.movieFileId.eq(null));
                // T is the alias the query builder gives this table in the SQL it generates.
                queryBuilder.orderRaw("T.'_id' ASC");
                movieFileIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the shared query, so setting
        // parameter 0 here does not change the value another thread is using.
        Query<MovieFileBlock> query = movieFileIdQuery.forCurrentThread();
        query.setParameter(0, movieFileId);
        // Loads every matching row; an id that no block carries gives an empty list.
        return query.list();
    }

}
