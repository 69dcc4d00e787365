/*
 * Persists VideoHomePlugin objects in a four-column table through greenDAO's AbstractDao, which
 * calls bindValues for writes and readEntity or readKey for reads. Three fields map straight to
 * columns. The list field goes through a StringListConverter: it becomes one string when bound and
 * is rebuilt into a list when read. One converter instance serves every bind and read on this DAO.
 * Property ordinals, CREATE TABLE order, bind indexes (ordinal + 1) and cursor offsets (offset +
 * ordinal) must stay aligned.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.plugin.bean.VideoHomePlugin;
import com.selbenix.app.db.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VideoHomePlugin rows in VIDEO_HOME_PLUGIN, keyed by the Long _id column. videosJS is kept as one JSON text.
 */
public class VideoHomePluginDao extends AbstractDao<VideoHomePlugin, Long> {

    public static final String TABLENAME = "VIDEO_HOME_PLUGIN";

    /**
     * Properties of entity VideoHomePlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property url = new Property(1, String.class, "url", false, "URL");
        public final static Property bannerHomeJS = new Property(2, String.class, "bannerHomeJS", false, "BANNER_HOME_JS");
        /**
         * Declared as String because the column holds the converted form, while the entity holds a
         * List<String>.
         */
        public final static Property videosJS = new Property(3, String.class, "videosJS", false, "VIDEOS_JS");
    }

    /**
     * Turns the list into the VIDEOS_JS string on write and turns that string back into a list on
     * read.
     */
    private final StringListConverter videosJSConverter = new StringListConverter();

    public VideoHomePluginDao(DaoConfig config) {
        super(config);
    }
    
    public VideoHomePluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When false, creation fails if VIDEO_HOME_PLUGIN already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_HOME_PLUGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"BANNER_HOME_JS\" TEXT," + // 2: bannerHomeJS
                "\"VIDEOS_JS\" TEXT);"); // 3: videosJS
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_HOME_PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoHomePlugin entity) {
        // Clears bindings left on a reused statement so skipped null fields are written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // No id is bound for a new entity, so SQLite assigns one.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String bannerHomeJS = entity.getBannerHomeJS();
        if (bannerHomeJS != null) {
            stmt.bindString(3, bannerHomeJS);
        }
 
        List<String> videosJS = entity.getVideosJS();
        // A null list is never passed to the converter and leaves column 4 NULL; an empty list is
        // non-null, so it is converted and stored as whatever string the converter returns.
        if (videosJS != null) {
            stmt.bindString(4, videosJSConverter.convertToDatabaseValue(videosJS));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoHomePlugin entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the id in the first column of this entity's block, or null when that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoHomePlugin readEntity(Cursor cursor, int offset) {
        // A NULL VIDEOS_JS gives a null list without calling the converter; otherwise the stored
        // string is turned back into a list.
        VideoHomePlugin entity = new VideoHomePlugin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bannerHomeJS
            cursor.isNull(offset + 3) ? null : videosJSConverter.convertToEntityProperty(cursor.getString(offset + 3)) // videosJS
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoHomePlugin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBannerHomeJS(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Same null rule as the constructor path: only non-NULL strings reach the converter.
        entity.setVideosJS(cursor.isNull(offset + 3) ? null : videosJSConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoHomePlugin entity, long rowId) {
        // Writes SQLite's rowid into the entity after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoHomePlugin entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoHomePlugin entity) {
        // entity must be non-null here; a null id means the object has no row yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Permits in-place refresh through the three-argument readEntity.
        return true;
    }
    
}
