/*
 * Maps MovieFile objects to rows of the MOVIE_FILE SQLite table through greenDAO's AbstractDao,
 * keyed by a Long _id that SQLite assigns on insert and that updateKeyAfterInsert writes back. The
 * Properties ordinals set the column order shared by createTable, both bindValues overloads
 * (parameter = ordinal + 1) and both readEntity methods (column = offset + ordinal). The URL
 * column is UNIQUE, so the table holds at most one row per URL. When the DAO is constructed with a
 * DaoSession, it hands that session to each entity it attaches.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.download.file.bean.MovieFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MovieFileDao extends AbstractDao<MovieFile, Long> {

    public static final String TABLENAME = "MOVIE_FILE";

    /**
     * Properties of entity MovieFile.<br/>
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property fileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property fileSrc = new Property(2, String.class, "fileSrc", false, "FILE_SRC");
        public final static Property url = new Property(3, String.class, "url", false, "URL");
        public final static Property progress = new Property(4, int.class, "progress", false, "PROGRESS");
        public final static Property length = new Property(5, Long.class, "length", false, "LENGTH");
        public final static Property currentLocation = new Property(6, Long.class, "currentLocation", false, "CURRENT_LOCATION");
        public final static Property mode = new Property(7, int.class, "mode", false, "MODE");
        /**
         * headers comes last at ordinal 8, so it binds as parameter 9 and reads from offset + 8.
         */
        public final static Property headers = new Property(8, String.class, "headers", false, "HEADERS");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;


    public MovieFileDao(DaoConfig config) {
        super(config);
    }
    
    public MovieFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because URL is UNIQUE, a plain insert of a URL already in the table fails with a
        // constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_NAME\" TEXT NOT NULL ," + // 1: fileName
                "\"FILE_SRC\" TEXT NOT NULL ," + // 2: fileSrc
                "\"URL\" TEXT NOT NULL UNIQUE ," + // 3: url
                "\"PROGRESS\" INTEGER NOT NULL ," + // 4: progress
                "\"LENGTH\" INTEGER," + // 5: length
                "\"CURRENT_LOCATION\" INTEGER," + // 6: currentLocation
                "\"MODE\" INTEGER NOT NULL ," + // 7: mode
                "\"HEADERS\" TEXT);"); // 8: headers
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieFile entity) {
        // The statement is reused, so bindings are cleared first. length, currentLocation and
        // headers are skipped when null and must end up NULL rather than keep the previous
        // entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // fileName, fileSrc and url go into NOT NULL columns without null checks, so they must be
        // set before insert or update.
        stmt.bindString(2, entity.getFileName());
        stmt.bindString(3, entity.getFileSrc());
        stmt.bindString(4, entity.getUrl());
        stmt.bindLong(5, entity.getProgress());
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(6, length);
        }
 
        Long currentLocation = entity.getCurrentLocation();
        if (currentLocation != null) {
            stmt.bindLong(7, currentLocation);
        }
        stmt.bindLong(8, entity.getMode());
 
        String headers = entity.getHeaders();
        if (headers != null) {
            stmt.bindString(9, headers);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieFile entity) {
        // Mirror of the overload above for android.database.sqlite.SQLiteStatement; the parameter
        // numbers of both must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getFileName());
        stmt.bindString(3, entity.getFileSrc());
        stmt.bindString(4, entity.getUrl());
        stmt.bindLong(5, entity.getProgress());
 
        Long length = entity.getLength();
        if (length != null) {
            stmt.bindLong(6, length);
        }
 
        Long currentLocation = entity.getCurrentLocation();
        if (currentLocation != null) {
            stmt.bindLong(7, currentLocation);
        }
        stmt.bindLong(8, entity.getMode());
 
        String headers = entity.getHeaders();
        if (headers != null) {
            stmt.bindString(9, headers);
        }
    }

    @Override
    protected final void attachEntity(MovieFile entity) {
        // The base class attaches the entity first, and then the entity receives this DAO's
        // session through __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL _id is returned as null, not as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MovieFile readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the ordinal order, so headers is the last argument.
        // offset shifts every column; for example, with offset 2, url is read from column 5.
        MovieFile entity = new MovieFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // fileName
            cursor.getString(offset + 2), // fileSrc
            cursor.getString(offset + 3), // url
            cursor.getInt(offset + 4), // progress
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // length
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // currentLocation
            cursor.getInt(offset + 7), // mode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // headers
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MovieFile entity, int offset) {
        // Same column layout as the constructor path, but writes into an existing object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.getString(offset + 1));
        entity.setFileSrc(cursor.getString(offset + 2));
        entity.setUrl(cursor.getString(offset + 3));
        entity.setProgress(cursor.getInt(offset + 4));
        entity.setLength(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCurrentLocation(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setMode(cursor.getInt(offset + 7));
        entity.setHeaders(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MovieFile entity, long rowId) {
        // Stores the AUTOINCREMENT row id on the entity, so hasKey now reports it as stored.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MovieFile entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MovieFile entity) {
        // This dereferences entity, so it needs a non-null argument. A null id means the entity
        // has no row yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type.
        return true;
    }
    
}
