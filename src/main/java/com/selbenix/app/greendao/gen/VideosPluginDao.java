/*
 * Persists VideosPlugin objects in a seven-column table through greenDAO's AbstractDao and also
 * answers the to-many lookup of rows by VP_ID. The base class calls bindValues to write entities
 * and readEntity or readKey to read cursor rows. Two list fields each pass through their own
 * StringListConverter on the way in and out. Column order in createTable, Property ordinals, bind
 * indexes (ordinal + 1) and cursor offsets (offset + ordinal) must agree.
 * _queryPlugin_VideosPlugins builds one parameterised query on first use, caches it in a field and
 * gives each calling thread its own copy with vpId filled in.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.plugin.bean.VideosPlugin;
import com.selbenix.app.db.StringListConverter;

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
 * Maps VideosPlugin rows in VIDEOS_PLUGIN (a plugin's categories), keyed by the Long _id column; VP_ID is the owning plugin's id. filtersJS and rewriteUrl are kept as JSON text.
 */
public class VideosPluginDao extends AbstractDao<VideosPlugin, Long> {

    public static final String TABLENAME = "VIDEOS_PLUGIN";

    /**
     * Properties of entity VideosPlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable Long; the relation query at the end matches on this column.
         */
        public final static Property vpId = new Property(1, Long.class, "vpId", false, "VP_ID");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        public final static Property typeTitle = new Property(3, String.class, "typeTitle", false, "TYPE_TITLE");
        public final static Property videosJS = new Property(4, String.class, "videosJS", false, "VIDEOS_JS");
        /**
         * filtersJS and rewriteUrl are declared String because their columns store the converted
         * text, while the entity holds List<String>.
         */
        public final static Property filtersJS = new Property(5, String.class, "filtersJS", false, "FILTERS_JS");
        public final static Property rewriteUrl = new Property(6, String.class, "rewriteUrl", false, "REWRITE_URL");
    }

    /**
     * Converts filtersJS between List<String> and the FILTERS_JS text in both directions.
     */
    private final StringListConverter filtersJSConverter = new StringListConverter();
    /**
     * Separate converter for REWRITE_URL, used the same way as the one above.
     */
    private final StringListConverter rewriteUrlConverter = new StringListConverter();

    /**
     * Built once on first use inside the synchronized block and reused for every later lookup.
     */
    private Query<VideosPlugin> Plugin_videosPluginsQuery;

    public VideosPluginDao(DaoConfig config) {
        super(config);
    }
    
    public VideosPluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When false, creation fails if VIDEOS_PLUGIN already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEOS_PLUGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VP_ID\" INTEGER," + // 1: vpId
                "\"URL\" TEXT," + // 2: url
                "\"TYPE_TITLE\" TEXT," + // 3: typeTitle
                "\"VIDEOS_JS\" TEXT," + // 4: videosJS
                "\"FILTERS_JS\" TEXT," + // 5: filtersJS
                "\"REWRITE_URL\" TEXT);"); // 6: rewriteUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEOS_PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideosPlugin entity) {
        // Clears leftover bindings on a reused statement so each null field below is written as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long vpId = entity.getVpId();
        if (vpId != null) {
            // A null vpId leaves VP_ID NULL, so the row is never returned by the relation query
            // for a non-null vpId.
            stmt.bindLong(2, vpId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String typeTitle = entity.getTypeTitle();
        if (typeTitle != null) {
            stmt.bindString(4, typeTitle);
        }
 
        String videosJS = entity.getVideosJS();
        if (videosJS != null) {
            stmt.bindString(5, videosJS);
        }
 
        List<String> filtersJS = entity.getFiltersJS();
        if (filtersJS != null) {
            // Only non-null lists reach the converter; a null list leaves column 6 NULL.
            stmt.bindString(6, filtersJSConverter.convertToDatabaseValue(filtersJS));
        }
 
        List<String> rewriteUrl = entity.getRewriteUrl();
        if (rewriteUrl != null) {
            // Position 7 is the last placeholder and matches ordinal 6.
            stmt.bindString(7, rewriteUrlConverter.convertToDatabaseValue(rewriteUrl));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideosPlugin entity) {
        // Lets the platform SQLiteStatement go through the shared binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id sits at offset + 0 in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideosPlugin readEntity(Cursor cursor, int offset) {
        // The two list columns are converted back only when non-NULL, so a stored NULL gives a
        // null list and never reaches the converter.
        VideosPlugin entity = new VideosPlugin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // vpId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // typeTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // videosJS
            cursor.isNull(offset + 5) ? null : filtersJSConverter.convertToEntityProperty(cursor.getString(offset + 5)), // filtersJS
            cursor.isNull(offset + 6) ? null : rewriteUrlConverter.convertToEntityProperty(cursor.getString(offset + 6)) // rewriteUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideosPlugin entity, int offset) {
        // Refreshes every field on an existing instance with the same null and conversion rules as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVpId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTypeTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideosJS(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFiltersJS(cursor.isNull(offset + 5) ? null : filtersJSConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setRewriteUrl(cursor.isNull(offset + 6) ? null : rewriteUrlConverter.convertToEntityProperty(cursor.getString(offset + 6)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideosPlugin entity, long rowId) {
        // Writes SQLite's rowid into the entity after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideosPlugin entity) {
        if(entity != null) {
            // Null-safe counterpart of hasKey.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideosPlugin entity) {
        // entity must be non-null; a null id makes save-style calls insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Permits refreshing loaded instances in place.
        return true;
    }
    
    /** Internal query to resolve the "videosPlugins" to-many relationship of Plugin. */
    public List<VideosPlugin> _queryPlugin_VideosPlugins(Long vpId) {
        // Guards the lazy build so concurrent first calls do not both build and publish the query.
        synchronized (this) {
            if (Plugin_videosPluginsQuery == null) {
                QueryBuilder<VideosPlugin> queryBuilder = queryBuilder();
                // eq(null) only reserves the placeholder for parameter 0; the real value is set on
                // each call below.
                queryBuilder.where(Properties.vpId.eq(null));
                Plugin_videosPluginsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back a copy owned by this thread, so setting its parameter does
        // not disturb other threads using the cached query.
        Query<VideosPlugin> query = Plugin_videosPluginsQuery.forCurrentThread();
        // Example: vpId 3 makes the query return the rows whose VP_ID is 3; the list may be empty.
        query.setParameter(0, vpId);
        return query.list();
    }

}
