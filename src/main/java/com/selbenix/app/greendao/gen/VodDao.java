/*
 * Persists Vod objects in a 17-column table through greenDAO's AbstractDao, which calls bindValues
 * for inserts and updates and readEntity or readKey to build objects from cursor rows. Thirteen
 * columns are the nullable id and text values. The last four come from primitives and are declared
 * NOT NULL: three booleans stored as integers 1 or 0 and one long. Property ordinals, CREATE TABLE
 * order, bind indexes (ordinal + 1) and cursor offsets (offset + ordinal) must stay aligned across
 * all 17 columns. A new entity's id is null until insert, when updateKeyAfterInsert copies
 * SQLite's rowid into it.
 */
package com.selbenix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbenix.app.bean.Vod;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Vod rows in VOD (favourites and video details), keyed by the Long _id column.
 */
public class VodDao extends AbstractDao<Vod, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "VOD";

    /**
     * Properties of entity Vod.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0; the primary key is the only boxed numeric property here.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property host = new Property(1, String.class, "host", false, "HOST");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property subtitle = new Property(4, String.class, "subtitle", false, "SUBTITLE");
        public final static Property imgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property maxImgUrl = new Property(6, String.class, "maxImgUrl", false, "MAX_IMG_URL");
        public final static Property remarks = new Property(7, String.class, "remarks", false, "REMARKS");
        public final static Property score = new Property(8, String.class, "score", false, "SCORE");
        public final static Property info = new Property(9, String.class, "info", false, "INFO");
        public final static Property total = new Property(10, String.class, "total", false, "TOTAL");
        public final static Property content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property doubanID = new Property(12, String.class, "doubanID", false, "DOUBAN_ID");
        /**
         * ad, mHMovie and collection are primitive booleans, so their columns are NOT NULL and
         * always bound.
         */
        public final static Property ad = new Property(13, boolean.class, "ad", false, "AD");
        public final static Property mHMovie = new Property(14, boolean.class, "mHMovie", false, "M_HMOVIE");
        /**
         * The Java constant is isCollection, but the property name is "collection" and the column
         * is COLLECTION; queries reference Properties.isCollection.
         */
        public final static Property isCollection = new Property(15, boolean.class, "collection", false, "COLLECTION");
        /**
         * Primitive long, so SAVE_COLLECTION_TIME is NOT NULL and is bound without a null check.
         */
        public final static Property saveCollectionTime = new Property(16, long.class, "saveCollectionTime", false, "SAVE_COLLECTION_TIME");
    }

    public VodDao(DaoConfig config) {
        super(config);
    }
    
    public VodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When false, an existing VOD table makes creation fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOST\" TEXT," + // 1: host
                "\"URL\" TEXT," + // 2: url
                "\"TITLE\" TEXT," + // 3: title
                "\"SUBTITLE\" TEXT," + // 4: subtitle
                "\"IMG_URL\" TEXT," + // 5: imgUrl
                "\"MAX_IMG_URL\" TEXT," + // 6: maxImgUrl
                "\"REMARKS\" TEXT," + // 7: remarks
                "\"SCORE\" TEXT," + // 8: score
                "\"INFO\" TEXT," + // 9: info
                "\"TOTAL\" TEXT," + // 10: total
                "\"CONTENT\" TEXT," + // 11: content
                "\"DOUBAN_ID\" TEXT," + // 12: doubanID
                "\"AD\" INTEGER NOT NULL ," + // 13: ad
                "\"M_HMOVIE\" INTEGER NOT NULL ," + // 14: mHMovie
                "\"COLLECTION\" INTEGER NOT NULL ," + // 15: collection
                "\"SAVE_COLLECTION_TIME\" INTEGER NOT NULL);"); // 16: saveCollectionTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Vod entity) {
        // A reused statement keeps old bindings; clearing makes each skipped null text field NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound so SQLite assigns the autoincrement id.
            stmt.bindLong(1, id);
        }
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(5, subtitle);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
 
        String maxImgUrl = entity.getMaxImgUrl();
        if (maxImgUrl != null) {
            stmt.bindString(7, maxImgUrl);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(8, remarks);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(9, score);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(10, info);
        }
 
        String total = entity.getTotal();
        if (total != null) {
            stmt.bindString(11, total);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
 
        String doubanID = entity.getDoubanID();
        if (doubanID != null) {
            // doubanID, ordinal 12, is the last nullable column and binds at 13.
            stmt.bindString(13, doubanID);
        }
        // Booleans bind as 1 or 0 with no null check since their columns are NOT NULL; e.g. isAd()
        // true stores 1 in AD.
        stmt.bindLong(14, entity.isAd() ? 1L: 0L);
        stmt.bindLong(15, entity.isMHMovie() ? 1L: 0L);
        stmt.bindLong(16, entity.isCollection() ? 1L: 0L);
        // Bound at 17, the last placeholder, matching ordinal 16.
        stmt.bindLong(17, entity.getSaveCollectionTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Vod entity) {
        // Lets the platform statement share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id at offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Vod readEntity(Cursor cursor, int offset) {
        // Text columns are null-checked, while the four NOT NULL columns are read directly. Each
        // boolean is true when the stored integer is nonzero, so 1 gives true and 0 gives false.
        Vod entity = new Vod( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // host
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subtitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // maxImgUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // remarks
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // score
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // info
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // total
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // doubanID
            cursor.getShort(offset + 13) != 0, // ad
            cursor.getShort(offset + 14) != 0, // mHMovie
            cursor.getShort(offset + 15) != 0, // collection
            cursor.getLong(offset + 16) // saveCollectionTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Vod entity, int offset) {
        // Refreshes every field on an existing object; any text field whose column is NULL is set
        // back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubtitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMaxImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRemarks(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setScore(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setInfo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTotal(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDoubanID(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Same nonzero test as the constructor path: any nonzero value in AD reads back as true.
        entity.setAd(cursor.getShort(offset + 13) != 0);
        entity.setMHMovie(cursor.getShort(offset + 14) != 0);
        entity.setCollection(cursor.getShort(offset + 15) != 0);
        // Reads the long at offset + 16; with offset 0 this is cursor column 16.
        entity.setSaveCollectionTime(cursor.getLong(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Vod entity, long rowId) {
        // Writes the rowid SQLite assigned into the entity so later updates and deletes hit that
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Vod entity) {
        if(entity != null) {
            // Returns null for a null entity instead of throwing.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Vod entity) {
        // Calls getId() on entity, so it must be non-null; a null id sends save-style calls to
        // insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets loaded Vod objects be refreshed in place through the three-argument
        // readEntity.
        return true;
    }
    
}
