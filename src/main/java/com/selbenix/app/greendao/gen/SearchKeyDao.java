/*
 * Stores and loads SearchKey objects in a three-column SQLite table through greenDAO's
 * AbstractDao, which drives inserts, updates and loads through the overrides here. createTable and
 * dropTable manage the schema. bindValues writes an entity's fields into a prepared statement in
 * column order, and readEntity and readKey read them back from a cursor at a given column offset.
 * The column order in createTable, the Property ordinals, the bind indexes and the cursor offsets
 * must agree: ordinal n is bind index n+1 and cursor column offset+n. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.bean.SearchKey;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SearchKey rows in SEARCH_KEY (search history), keyed by the Long _id column.
 */
public class SearchKeyDao extends AbstractDao<SearchKey, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SEARCH_KEY";

    /**
     * Properties of entity SearchKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable text at ordinal 1, so it binds at index 2 and is read from cursor column offset
         * + 1.
         */
        public final static Property key = new Property(1, String.class, "key", false, "KEY");
        /**
         * time is a primitive long, so its column is NOT NULL and it is always bound and read
         * without a null check.
         */
        public final static Property time = new Property(2, long.class, "time", false, "TIME");
    }

    public SearchKeyDao(DaoConfig config) {
        super(config);
    }
    
    public SearchKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, the statement fails if SEARCH_KEY already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_KEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"TIME\" INTEGER NOT NULL);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_KEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchKey entity) {
        // The statement may be reused for several entities; clearing first makes each field
        // skipped below NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the next rowid; AUTOINCREMENT keeps that id
        // from reusing one of a deleted row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            // A null key is skipped and stays NULL after the clear above.
            stmt.bindString(2, key);
        }
        // Bound without a null check because the column is NOT NULL; index 3 matches ordinal 2.
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchKey entity) {
        // Adapts the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SearchKey readEntity(Cursor cursor, int offset) {
        // KEY may be NULL and is null-checked; TIME is read directly because it is NOT NULL.
        SearchKey entity = new SearchKey( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.getLong(offset + 2) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchKey entity, int offset) {
        // Refreshes an existing instance in place, resetting id or key to null when its column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SearchKey entity, long rowId) {
        // Copies the rowid SQLite assigned, e.g. 42, into the entity so later update or delete
        // calls find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SearchKey entity) {
        if(entity != null) {
            // Null-safe, unlike hasKey.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchKey entity) {
        // Decides between insert and update for save-style calls; entity must be non-null here.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets readEntity(cursor, entity, offset) refresh an already loaded instance in
        // place.
        return true;
    }
    
}
