/*
 * Persists VideoInfoPlugin objects, an id plus five nullable text fields, through greenDAO's
 * AbstractDao. The base class calls bindValues to fill insert and update statements and readEntity
 * or readKey to build objects from cursor rows; createTable and dropTable manage the schema. Each
 * field's position is fixed by its Property ordinal and must match the CREATE TABLE order, its
 * bind index (ordinal + 1) and its cursor column (offset + ordinal). A new entity's id stays null
 * until insert, when updateKeyAfterInsert copies SQLite's rowid into it.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.plugin.bean.VideoInfoPlugin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VideoInfoPlugin rows in VIDEO_INFO_PLUGIN, keyed by the Long _id column.
 */
public class VideoInfoPluginDao extends AbstractDao<VideoInfoPlugin, Long> {

    /**
     * Equal to the quoted name in the SQL below, so a rename has to change all three places.
     */
    public static final String TABLENAME = "VIDEO_INFO_PLUGIN";

    /**
     * Properties of entity VideoInfoPlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0: bind index 1 and cursor column offset + 0.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property videoInfoJS = new Property(1, String.class, "videoInfoJS", false, "VIDEO_INFO_JS");
        public final static Property playersJS = new Property(2, String.class, "playersJS", false, "PLAYERS_JS");
        public final static Property downloadsJS = new Property(3, String.class, "downloadsJS", false, "DOWNLOADS_JS");
        public final static Property videolikeJS = new Property(4, String.class, "videolikeJS", false, "VIDEOLIKE_JS");
        /**
         * Last ordinal, 5, which means bind index 6 and cursor column offset + 5; a new property
         * would take ordinal 6.
         */
        public final static Property analysisJS = new Property(5, String.class, "analysisJS", false, "ANALYSIS_JS");
    }

    public VideoInfoPluginDao(DaoConfig config) {
        super(config);
    }
    
    public VideoInfoPluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked; otherwise an existing table makes the statement
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_INFO_PLUGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_INFO_JS\" TEXT," + // 1: videoInfoJS
                "\"PLAYERS_JS\" TEXT," + // 2: playersJS
                "\"DOWNLOADS_JS\" TEXT," + // 3: downloadsJS
                "\"VIDEOLIKE_JS\" TEXT," + // 4: videolikeJS
                "\"ANALYSIS_JS\" TEXT);"); // 5: analysisJS
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_INFO_PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoInfoPlugin entity) {
        // Clears earlier bindings on the reused statement, so every field below that is null is
        // left as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the next autoincrement id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String videoInfoJS = entity.getVideoInfoJS();
        if (videoInfoJS != null) {
            stmt.bindString(2, videoInfoJS);
        }
 
        String playersJS = entity.getPlayersJS();
        if (playersJS != null) {
            stmt.bindString(3, playersJS);
        }
 
        String downloadsJS = entity.getDownloadsJS();
        if (downloadsJS != null) {
            stmt.bindString(4, downloadsJS);
        }
 
        String videolikeJS = entity.getVideolikeJS();
        if (videolikeJS != null) {
            // Example of the index rule: videolikeJS has ordinal 4, so it is bound at position 5.
            stmt.bindString(5, videolikeJS);
        }
 
        String analysisJS = entity.getAnalysisJS();
        if (analysisJS != null) {
            // Position 6 is the last of the six placeholders.
            stmt.bindString(6, analysisJS);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoInfoPlugin entity) {
        // Adapts the platform statement to DatabaseStatement so one binding method serves both
        // overloads.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query on this
        // table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoInfoPlugin readEntity(Cursor cursor, int offset) {
        // Reads each column at offset + ordinal; with offset 3, for example, analysisJS comes from
        // cursor column 8. NULL columns give null fields.
        VideoInfoPlugin entity = new VideoInfoPlugin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoInfoJS
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // playersJS
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadsJS
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // videolikeJS
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // analysisJS
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoInfoPlugin entity, int offset) {
        // Refreshes every field of an existing object, resetting to null any field whose column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoInfoJS(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayersJS(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadsJS(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideolikeJS(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAnalysisJS(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoInfoPlugin entity, long rowId) {
        // Copies the new rowid, such as 7, into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoInfoPlugin entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoInfoPlugin entity) {
        // Calls getId() on entity, so it must not be null; true sends save-style calls down the
        // update path.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true permits the refresh form of readEntity on loaded objects.
        return true;
    }
    
}
