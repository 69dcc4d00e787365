/*
 * Persists SearchVideosPlugin objects as four-column rows, an autoincrement id and three nullable
 * text fields, through greenDAO's AbstractDao. The base class calls bindValues to fill insert and
 * update statements and readEntity or readKey to turn cursor rows back into objects; createTable
 * and dropTable set up and remove the schema. Property ordinals, CREATE TABLE column order, bind
 * indexes (ordinal + 1) and cursor offsets (offset + ordinal) have to line up, so adding or moving
 * a column means changing all four. Ids come from SQLite on insert and are copied back by
 * updateKeyAfterInsert.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.plugin.bean.SearchVideosPlugin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SearchVideosPlugin rows in SEARCH_VIDEOS_PLUGIN, keyed by the Long _id column.
 */
public class SearchVideosPluginDao extends AbstractDao<SearchVideosPlugin, Long> {

    /**
     * Kept equal to the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "SEARCH_VIDEOS_PLUGIN";

    /**
     * Properties of entity SearchVideosPlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property; its boxed Long type lets a new entity carry no id until
         * it is inserted.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property url = new Property(1, String.class, "url", false, "URL");
        public final static Property searchTitle = new Property(2, String.class, "searchTitle", false, "SEARCH_TITLE");
        public final static Property videosJS = new Property(3, String.class, "videosJS", false, "VIDEOS_JS");
    }

    public SearchVideosPluginDao(DaoConfig config) {
        super(config);
    }
    
    public SearchVideosPluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes repeated creation harmless; passing false makes it fail when the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_VIDEOS_PLUGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"SEARCH_TITLE\" TEXT," + // 2: searchTitle
                "\"VIDEOS_JS\" TEXT);"); // 3: videosJS
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_VIDEOS_PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchVideosPlugin entity) {
        // Statements can be reused; clearing removes earlier bindings so each null field below
        // ends up as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving _id unbound on a new entity lets SQLite pick the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String searchTitle = entity.getSearchTitle();
        if (searchTitle != null) {
            stmt.bindString(3, searchTitle);
        }
 
        String videosJS = entity.getVideosJS();
        if (videosJS != null) {
            stmt.bindString(4, videosJS);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchVideosPlugin entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the given offset, e.g. offset 0 for a plain query of this
        // table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SearchVideosPlugin readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each is null-checked before reading; a NULL VIDEOS_JS
        // yields a null videosJS, not an empty string.
        SearchVideosPlugin entity = new SearchVideosPlugin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // searchTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // videosJS
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchVideosPlugin entity, int offset) {
        // Overwrites every field of an existing instance, including setting a field back to null
        // when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSearchTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideosJS(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SearchVideosPlugin entity, long rowId) {
        // Stores SQLite's new rowid in the entity so a later update targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SearchVideosPlugin entity) {
        // Null-safe, unlike hasKey, which calls getId() on the entity directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchVideosPlugin entity) {
        // True means the entity already has a row id, so save-style calls update rather than
        // insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
