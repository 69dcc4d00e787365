/*
 * Converts Player objects to and from a fourteen-column SQLite table through greenDAO's
 * AbstractDao hooks, keeping no state beyond what the base class holds. The base class calls
 * bindValues to fill insert and update statements in column order, readEntity to rebuild or
 * refresh objects from a cursor, and updateKeyAfterInsert to give a newly inserted object its row
 * id. Text fields are nullable and carry null in both directions. The int and long fields are
 * always written and read as plain numbers, so a missing value can only appear as a number such as
 * zero.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.bean.Player;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Player rows in PLAYER (play history and progress), keyed by the Long _id column.
 */
public class PlayerDao extends AbstractDao<Player, Long> {

    public static final String TABLENAME = "PLAYER";

    /**
     * Properties of entity Player.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A property's ordinal n matches statement index n+1 in bindValues and cursor offset+n in
         * both readEntity overloads. For example, CLICK is ordinal 10, bound at index 11 and read
         * at offset+10, so a column added or moved has to be changed in all four places.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property titleProperty = new Property(1, String.class, "title", false, "TITLE");
        public final static Property urlProperty = new Property(2, String.class, "url", false, "URL");
        public final static Property hostProperty = new Property(3, String.class, "host", false, "HOST");
        public final static Property vodTitleProperty = new Property(4, String.class, "vodTitle", false, "VOD_TITLE");
        public final static Property vodUrlProperty = new Property(5, String.class, "vodUrl", false, "VOD_URL");
        public final static Property imgUrlProperty = new Property(6, String.class, "imgUrl", false, "IMG_URL");
        public final static Property snifferTypeProperty = new Property(7, int.class, "snifferType", false, "SNIFFER_TYPE");
        public final static Property playerIDProperty = new Property(8, String.class, "playerID", false, "PLAYER_ID");
        public final static Property sourceProperty = new Property(9, String.class, "source", false, "SOURCE");
        public final static Property clickProperty = new Property(10, int.class, "click", false, "CLICK");
        public final static Property currentPositionProperty = new Property(11, long.class, "currentPosition", false, "CURRENT_POSITION");
        public final static Property durationProperty = new Property(12, long.class, "duration", false, "DURATION");
        public final static Property recordTimeProperty = new Property(13, long.class, "recordTime", false, "RECORD_TIME");
    }

    public PlayerDao(DaoConfig config) {
        super(config);
    }
    
    public PlayerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when PLAYER already exists, so it can
        // run on every schema setup; with false a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Five columns are NOT NULL (SNIFFER_TYPE, CLICK, CURRENT_POSITION, DURATION and
        // RECORD_TIME), one for each primitive field, which is why bindValues binds those without
        // null checks.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"HOST\" TEXT," + // 3: host
                "\"VOD_TITLE\" TEXT," + // 4: vodTitle
                "\"VOD_URL\" TEXT," + // 5: vodUrl
                "\"IMG_URL\" TEXT," + // 6: imgUrl
                "\"SNIFFER_TYPE\" INTEGER NOT NULL ," + // 7: snifferType
                "\"PLAYER_ID\" TEXT," + // 8: playerID
                "\"SOURCE\" TEXT," + // 9: source
                "\"CLICK\" INTEGER NOT NULL ," + // 10: click
                "\"CURRENT_POSITION\" INTEGER NOT NULL ," + // 11: currentPosition
                "\"DURATION\" INTEGER NOT NULL ," + // 12: duration
                "\"RECORD_TIME\" INTEGER NOT NULL);"); // 13: recordTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Player entity) {
        // The statement is reused, so clearing first makes each text slot skipped below for a null
        // field go in as NULL instead of keeping an earlier entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so SQLite assigns the next AUTOINCREMENT row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(4, host);
        }
 
        String vodTitle = entity.getVodTitle();
        if (vodTitle != null) {
            stmt.bindString(5, vodTitle);
        }
 
        String vodUrl = entity.getVodUrl();
        if (vodUrl != null) {
            stmt.bindString(6, vodUrl);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(7, imgUrl);
        }
        // snifferType is a primitive int, so it is always bound, zero included.
        stmt.bindLong(8, entity.getSnifferType());
 
        String playerID = entity.getPlayerID();
        if (playerID != null) {
            stmt.bindString(9, playerID);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(10, source);
        }
        // These four primitive fields fill the last four slots with no null check. click is
        // widened from int through bindLong, while currentPosition, duration and recordTime keep
        // their full long range.
        stmt.bindLong(11, entity.getClick());
        stmt.bindLong(12, entity.getCurrentPosition());
        stmt.bindLong(13, entity.getDuration());
        stmt.bindLong(14, entity.getRecordTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Player entity) {
        // Wraps the raw Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL; otherwise it returns the key at the same offset that
        // readEntity uses for id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Player readEntity(Cursor cursor, int offset) {
        // With offset 0, title comes from column 1 and recordTime from column 13. Text columns go
        // through isNull so that NULL stays null. The numeric columns are read directly, since
        // their NOT NULL constraint means they always hold a value.
        Player entity = new Player( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // host
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // vodTitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // vodUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imgUrl
            cursor.getInt(offset + 7), // snifferType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // playerID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // source
            cursor.getInt(offset + 10), // click
            cursor.getLong(offset + 11), // currentPosition
            cursor.getLong(offset + 12), // duration
            cursor.getLong(offset + 13) // recordTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Player entity, int offset) {
        // Refills an existing object in place with the same layout and null handling as the
        // constructor overload, so the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHost(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVodTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVodUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSnifferType(cursor.getInt(offset + 7));
        entity.setPlayerID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSource(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClick(cursor.getInt(offset + 10));
        entity.setCurrentPosition(cursor.getLong(offset + 11));
        entity.setDuration(cursor.getLong(offset + 12));
        entity.setRecordTime(cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Player entity, long rowId) {
        // Copies the row id SQLite assigned into the object, so a later update or delete of this
        // instance addresses that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Player entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Player entity) {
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
