/*
 * Stores Request_Vod objects as three-column SQLite rows through greenDAO's AbstractDao.
 * bindValues writes the id, the text and the time in that order, and readEntity reads them back
 * from a cursor at a given offset. updateKeyAfterInsert then copies the assigned row id into the
 * object. The DAO keeps no state of its own.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.bean.Request_Vod;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Request_Vod rows in REQUEST__VOD (titles already requested), keyed by the Long _id column.
 */
public class Request_VodDao extends AbstractDao<Request_Vod, Long> {

    public static final String TABLENAME = "REQUEST__VOD";

    /**
     * Properties of entity Request_Vod.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A property's ordinal n is bound at statement index n+1 and read at cursor offset+n; for
         * example, requestTime is ordinal 2, bound at 3 and read at offset+2.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property requestContent = new Property(1, String.class, "requestContent", false, "REQUEST_CONTENT");
        public final static Property requestTime = new Property(2, long.class, "requestTime", false, "REQUEST_TIME");
    }

    public Request_VodDao(DaoConfig config) {
        super(config);
    }
    
    public Request_VodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when REQUEST__VOD already exists; with
        // false a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only REQUEST_TIME is NOT NULL, matching the primitive long that is always bound.
        // REQUEST_CONTENT has no UNIQUE clause, so it accepts both NULL and repeated text.
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST__VOD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REQUEST_CONTENT\" TEXT," + // 1: requestContent
                "\"REQUEST_TIME\" INTEGER NOT NULL);"); // 2: requestTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REQUEST__VOD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Request_Vod entity) {
        // Clearing first means a null requestContent goes in as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so SQLite assigns the next AUTOINCREMENT row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String requestContent = entity.getRequestContent();
        if (requestContent != null) {
            stmt.bindString(2, requestContent);
        }
        // requestTime is a primitive long and is always bound, zero included.
        stmt.bindLong(3, entity.getRequestTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Request_Vod entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL; otherwise it returns the key at the same offset that
        // readEntity uses for id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Request_Vod readEntity(Cursor cursor, int offset) {
        // With offset 0, content comes from column 1 and time from column 2; a NULL content
        // becomes null, while the time is read directly because its column cannot be NULL.
        Request_Vod entity = new Request_Vod( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // requestContent
            cursor.getLong(offset + 2) // requestTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Request_Vod entity, int offset) {
        // Refills an existing object in place with the same layout and null handling as the
        // constructor overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRequestContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRequestTime(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Request_Vod entity, long rowId) {
        // Copies the assigned row id into the object, so later updates or deletes of this instance
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Request_Vod entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Request_Vod entity) {
        // An entity with a null id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing instances through the in-place
        // readEntity overload.
        return true;
    }
    
}
