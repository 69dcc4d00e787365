/*
 * Defines the schema version and the full set of tables, and turns a Database into DAO sessions.
 * The constructor registers each DAO class with the base class, which keeps one DaoConfig per DAO
 * in daoConfigMap; newSession hands that map to DaoSession, which copies it. OpenHelper creates
 * all tables when the database file is first created. DevOpenHelper answers any version change by
 * dropping every table and creating them again, so stored rows are lost. createAllTables,
 * dropAllTables and the constructor name the same fifteen DAOs and must be kept in step.
 */
package com.selbenix.app.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): Easily create, update, drop all tables and
 * generate DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both the base master and the open helpers. When a stored database has a lower
     * version, SQLiteOpenHelper calls onUpgrade, so raising this from 5 to 6 wipes existing data
     * under DevOpenHelper.
     */
    public static final int SCHEMA_VERSION = 5;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each CREATE TABLE gets IF NOT EXISTS, so the call also works on a
        // database that already holds some tables; onCreate passes false because the file is new.
        VodDao.createTable(db, ifNotExists);
        PlayerDao.createTable(db, ifNotExists);
        Request_VodDao.createTable(db, ifNotExists);
        ApiCookieDao.createTable(db, ifNotExists);
        SearchKeyDao.createTable(db, ifNotExists);
        VideoHomePluginDao.createTable(db, ifNotExists);
        SearchVideosPluginDao.createTable(db, ifNotExists);
        VideoInfoPluginDao.createTable(db, ifNotExists);
        PluginDao.createTable(db, ifNotExists);
        VideosPluginDao.createTable(db, ifNotExists);
        MovieTSDao.createTable(db, ifNotExists);
        MovieM3U8Dao.createTable(db, ifNotExists);
        MovieFileDao.createTable(db, ifNotExists);
        MovieFileBlockDao.createTable(db, ifNotExists);
        MovieDownDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true a missing table is skipped rather than raising an error, since an
        // older schema may lack some of these tables.
        VodDao.dropTable(db, ifExists);
        PlayerDao.dropTable(db, ifExists);
        Request_VodDao.dropTable(db, ifExists);
        ApiCookieDao.dropTable(db, ifExists);
        SearchKeyDao.dropTable(db, ifExists);
        VideoHomePluginDao.dropTable(db, ifExists);
        SearchVideosPluginDao.dropTable(db, ifExists);
        VideoInfoPluginDao.dropTable(db, ifExists);
        PluginDao.dropTable(db, ifExists);
        VideosPluginDao.dropTable(db, ifExists);
        MovieTSDao.dropTable(db, ifExists);
        MovieM3U8Dao.dropTable(db, ifExists);
        MovieFileDao.dropTable(db, ifExists);
        MovieFileBlockDao.dropTable(db, ifExists);
        MovieDownDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static com.selbenix.app.greendao.gen.DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade first, so the
        // tables exist before the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's Database adapter so both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass call adds one DaoConfig to daoConfigMap; DaoSession throws a
        // NullPointerException for any DAO class missing here.
        super(db, SCHEMA_VERSION);
        registerDaoClass(VodDao.class);
        registerDaoClass(PlayerDao.class);
        registerDaoClass(Request_VodDao.class);
        registerDaoClass(ApiCookieDao.class);
        registerDaoClass(SearchKeyDao.class);
        registerDaoClass(VideoHomePluginDao.class);
        registerDaoClass(SearchVideosPluginDao.class);
        registerDaoClass(VideoInfoPluginDao.class);
        registerDaoClass(PluginDao.class);
        registerDaoClass(VideosPluginDao.class);
        registerDaoClass(MovieTSDao.class);
        registerDaoClass(MovieM3U8Dao.class);
        registerDaoClass(MovieFileDao.class);
        registerDaoClass(MovieFileBlockDao.class);
        registerDaoClass(MovieDownDao.class);
    }
    
    @Override
    public com.selbenix.app.greendao.gen.DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice through one
        // session yields the same object.
        return new com.selbenix.app.greendao.gen.DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public com.selbenix.app.greendao.gen.DaoSession newSession(IdentityScopeType type) {
        return new com.selbenix.app.greendao.gen.DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Leaves onUpgrade to subclasses and only supplies table creation for a new file.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops before onCreate because createAllTables is called there with plain CREATE
            // TABLE and would fail on any table left behind.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
