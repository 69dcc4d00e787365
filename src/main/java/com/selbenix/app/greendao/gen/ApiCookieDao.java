/*
 * Translates ApiCookie entities to and from the three columns of API_COOKIE for greenDAO, storing
 * each host's cookie list as one TEXT value through CookieListConverter. Property ordinals, bind
 * indices and cursor offsets line up: property n is bound at index n + 1 and read at offset + n.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.bean.ApiCookie;
import com.selbenix.app.db.CookieListConverter;
import okhttp3.Cookie;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ApiCookie rows in API_COOKIE (the cookies kept per host), keyed by the Long _id column.
 */
public class ApiCookieDao extends AbstractDao<ApiCookie, Long> {

    public static final String TABLENAME = "API_COOKIE";

    /**
     * Properties of entity ApiCookie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key; when the entity's id is null on insert, SQLite fills this AUTOINCREMENT
         * column itself.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property cookieList = new Property(2, String.class, "cookieList", false, "COOKIE_LIST");
    }

    /**
     * One converter per DAO, used in both directions: to a string when binding and back to a
     * List<Cookie> when reading.
     */
    private final CookieListConverter cookieListConverter = new CookieListConverter();

    public ApiCookieDao(DaoConfig config) {
        super(config);
    }
    
    public ApiCookieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HOST is NOT NULL UNIQUE, so the table holds at most one row per host; a plain insert of
        // a second row for the same host fails the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"API_COOKIE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOST\" TEXT NOT NULL UNIQUE ," + // 1: host
                "\"COOKIE_LIST\" TEXT);"); // 2: cookieList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"API_COOKIE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ApiCookie entity) {
        // Clears earlier bindings so that a null id or cookie list leaves its parameter NULL
        // rather than reusing a value from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, matching the NOT NULL column.
        stmt.bindString(2, entity.getHost());
 
        List<Cookie> cookieList = entity.getCookieList();
        if (cookieList != null) {
            stmt.bindString(3, cookieListConverter.convertToDatabaseValue(cookieList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ApiCookie entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ApiCookie readEntity(Cursor cursor, int offset) {
        // Host is read without an isNull check because its column can't hold NULL; a NULL
        // COOKIE_LIST becomes a null list and skips the converter.
        ApiCookie entity = new ApiCookie( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // host
            cursor.isNull(offset + 2) ? null : cookieListConverter.convertToEntityProperty(cursor.getString(offset + 2)) // cookieList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ApiCookie entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.getString(offset + 1));
        entity.setCookieList(cursor.isNull(offset + 2) ? null : cookieListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ApiCookie entity, long rowId) {
        // Copies SQLite's row id into the entity so later updates and deletes by key find this
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ApiCookie entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ApiCookie entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
