/*
 * Moves Plugin objects in and out of an eight-column SQLite table for greenDAO's AbstractDao.
 * bindValues writes statements in column order, and readEntity reads the same order back from a
 * cursor. Unlike a plain mapping, it keeps the DaoSession passed to its two-argument constructor
 * and hands that session to each entity in attachEntity, after the base attachment has run. HOST
 * must be present and unique across rows, while the three part-id columns may hold NULL.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.plugin.bean.Plugin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Plugin rows in PLUGIN, keyed by the Long _id column. A plugin points at its search, home and info parts through their ids; its category parts point back at it through VIDEOS_PLUGIN.VP_ID.
 */
public class PluginDao extends AbstractDao<Plugin, Long> {

    public static final String TABLENAME = "PLUGIN";

    /**
     * Properties of entity Plugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A property's ordinal n is bound at statement index n+1 and read at cursor offset+n. For
         * example, versionCode is ordinal 4, bound at 5 and read at offset+4, so column changes
         * must touch the properties, createTable, bindValues and both readEntity overloads.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property hostProperty = new Property(1, String.class, "host", false, "HOST");
        public final static Property titleProperty = new Property(2, String.class, "title", false, "TITLE");
        public final static Property imgUrlProperty = new Property(3, String.class, "imgUrl", false, "IMG_URL");
        public final static Property versionCodeProperty = new Property(4, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property searchVideosPluginIdProperty = new Property(5, Long.class, "searchVideosPluginId", false, "SEARCH_VIDEOS_PLUGIN_ID");
        public final static Property videoHomePluginIdProperty = new Property(6, Long.class, "videoHomePluginId", false, "VIDEO_HOME_PLUGIN_ID");
        public final static Property videoInfoPluginIdProperty = new Property(7, Long.class, "videoInfoPluginId", false, "VIDEO_INFO_PLUGIN_ID");
    }

    /**
     * Assigned only by the two-argument constructor; with the one-argument constructor it stays
     * null, and attachEntity passes that null on to entities.
     */
    private DaoSession daoSession;

    public PluginDao(DaoConfig config) {
        super(config);
    }
    
    public PluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when PLUGIN already exists, so it can
        // run on every schema setup; with false a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HOST is NOT NULL UNIQUE, so inserting a second plugin with a host already in the table
        // fails with a constraint error. The three part-id columns are plain integers with no
        // foreign-key clause.
        db.execSQL("CREATE TABLE " + constraint + "\"PLUGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOST\" TEXT NOT NULL UNIQUE ," + // 1: host
                "\"TITLE\" TEXT," + // 2: title
                "\"IMG_URL\" TEXT," + // 3: imgUrl
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 4: versionCode
                "\"SEARCH_VIDEOS_PLUGIN_ID\" INTEGER," + // 5: searchVideosPluginId
                "\"VIDEO_HOME_PLUGIN_ID\" INTEGER," + // 6: videoHomePluginId
                "\"VIDEO_INFO_PLUGIN_ID\" INTEGER);"); // 7: videoInfoPluginId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Plugin entity) {
        // Clearing first means every slot skipped below for a null field goes in as NULL instead
        // of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so SQLite assigns the next AUTOINCREMENT row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // host is bound with no null check, unlike the other text fields, which matches its NOT
        // NULL column.
        stmt.bindString(2, entity.getHost());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }
        // versionCode is a primitive int and is always bound, zero included.
        stmt.bindLong(5, entity.getVersionCode());
 
        // Each part id left null is skipped, so its column is stored as NULL.
        Long searchVideosPluginId = entity.getSearchVideosPluginId();
        if (searchVideosPluginId != null) {
            stmt.bindLong(6, searchVideosPluginId);
        }
 
        Long videoHomePluginId = entity.getVideoHomePluginId();
        if (videoHomePluginId != null) {
            stmt.bindLong(7, videoHomePluginId);
        }
 
        Long videoInfoPluginId = entity.getVideoInfoPluginId();
        if (videoInfoPluginId != null) {
            stmt.bindLong(8, videoInfoPluginId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Plugin entity) {
        // Wraps the raw Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(Plugin entity) {
        // Runs the base attachment first and then gives the entity this DAO's stored session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL; otherwise it returns the key at the same offset that
        // readEntity uses for id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Plugin readEntity(Cursor cursor, int offset) {
        // host is read without an isNull check because its column cannot be NULL; every other
        // nullable column maps NULL to null. With offset 0, host comes from column 1 and
        // videoInfoPluginId from column 7.
        Plugin entity = new Plugin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // host
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgUrl
            cursor.getInt(offset + 4), // versionCode
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // searchVideosPluginId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // videoHomePluginId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // videoInfoPluginId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Plugin entity, int offset) {
        // Refills an existing object in place with the same layout and null handling as the
        // constructor overload, so the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersionCode(cursor.getInt(offset + 4));
        entity.setSearchVideosPluginId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setVideoHomePluginId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setVideoInfoPluginId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Plugin entity, long rowId) {
        // Copies the assigned row id into the object, so later updates or deletes of this instance
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Plugin entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Plugin entity) {
        // A plugin with a null id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing instances through the in-place
        // readEntity overload.
        return true;
    }
    
}
