package com.selbenix.app.db;

import com.selbenix.app.MyApplication;
import com.selbenix.app.greendao.gen.DaoMaster;
import com.selbenix.app.greendao.gen.DaoSession;

/**
 * Holds the one database session of the app. The database is opened on the first getInstance()
 * call, with the application context MyApplication.init has set, and every DAO comes from the
 * session returned here.
 */
public class DaoManager {
    /** The database file name. */
    public static final String DB_NAME = "vod.db";
    private static volatile DaoManager instance;
    private final DaoSession daoSession;

    private DaoManager() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
