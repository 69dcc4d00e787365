/*
 * Holds one download record (its display fields, byte counters, progress, speed and status) and
 * persists it through a greenDAO session. Status is one of the int constants READY to ERROR, and
 * type holds one of the TYPE_ codes. String getters return "" in place of null or empty, or "0K/s"
 * for speed, so callers never get null text. The to-one links to a MovieM3U8 and a MovieFile are
 * loaded lazily by their long ids once __setDaoSession has attached a session. delete, refresh and
 * update also need that attachment and throw DaoException without it.
 */
package com.selbenix.app.download.bean;

import android.text.TextUtils;

import com.selbenix.app.download.file.bean.MovieFile;
import com.selbenix.app.download.m3u8.bean.MovieM3U8;
import com.selbenix.app.greendao.gen.DaoSession;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.tool.Utils;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class MovieDown implements Serializable {
    static final long serialVersionUID = 42L;
    // 下载状态
    public static final int READY = -1;// 准备
    /**
     * READY is -1, so every other status code is non-negative; a record built with the no-arg
     * constructor starts in READY through the mode field's initialiser.
     */
    public static final int DOWNDING = 0;// 下载中
    public static final int PAUSE = 1;// 暂停
    public static final int STOP = 2;// 停止
    public static final int COMPLETE = 3;// 完成
    public static final int ERROR = 4;// 错误

    //0m3u8,1还是直接下载
    public static int TYPE_M3U8 = 0;
    /**
     * The type field defaults to 0, which is the value of TYPE_M3U8.
     */
    public static int TYPE_FILE = 1;
    public static int TYPE_XIGUA = 2;
    public static int TYPE_ED2K = 3;
    private Long id;//id
    private String title;// 标题
    /**
     * The initial speed is the same text getSpeed returns when speed is null or empty.
     */
    private String speed = "0K/s";// 下载速度
    private int progress = 0;// 进度百分比
    private String fileSrc;// 文件路径
    private String fileName;// 文件名称
    private String vodUrl;// 视频地址
    private String imgUrl;// 图片地址
    /**
     * length and currentLocation are boxed and start at 0L, but their setters accept null, which
     * getLength and getCurrentLocation then return as is.
     */
    private Long length = 0L;// 文件长度
    private Long currentLocation = 0L;// 当前下载进度
    private Long time = 0L;
    private int tid = 0;
    private int mode = READY;//当前的状态
    private int type = 0;//是M3U8 还是普通的mp4下载,
    /**
     * check and showCheck are set through their own setters only; neither the full constructor nor
     * toString uses them.
     */
    private boolean check;//是否选中
    private boolean showCheck;//是否显示选择框
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    private transient MovieDownDao myDao;
    private MovieM3U8 movieM3U8;
    /**
     * The __resolvedKey fields record which id the cached relation was loaded for. Being
     * transient, they come back null after deserialization, so the next getter call reloads.
     */
    private transient Long movieM3U8__resolvedKey;
    private MovieFile movieFile;
    private transient Long movieFile__resolvedKey;
    /**
     * Primitive foreign-key ids default to 0 when never set.
     */
    private long movieM3U8Id;
    private long movieFileId;

    public MovieDown() {
    }

    /**
     * The parameter order differs from the field order: vodUrl and imgUrl come before title. tid,
     * check and showCheck keep their defaults.
     */
    public MovieDown(Long id, String vodUrl, String imgUrl,String title, String speed, int progress, Long length, Long currentLocation, Long time, String fileSrc, String fileName, int mode, long movieM3U8Id, long movieFileId, int type) {
        this.id = id;
        this.vodUrl = vodUrl;
        this.imgUrl = imgUrl;
        this.title = title;
        this.speed = speed;
        this.progress = progress;
        this.length = length;
        this.currentLocation = currentLocation;
        this.time = time;
        this.fileSrc = fileSrc;
        this.fileName = fileName;
        this.mode = mode;
        this.movieM3U8Id = movieM3U8Id;
        this.movieFileId = movieFileId;
        this.type = type;
    }

    public String getVodUrl() {
        return TextUtils.isEmpty(vodUrl) ? "" : vodUrl;
    }

    public MovieDown setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
        return this;
    }

    public String getImgUrl() {
        return TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
    }

    public MovieDown setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public MovieDown setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A null or empty speed reads back as "0K/s", never as "".
     */
    public String getSpeed() {
        return TextUtils.isEmpty(speed) ? "0K/s" : speed;
    }

    public MovieDown setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public MovieDown setProgress(int progress) {
        this.progress = progress;
        return this;
    }


    public Long getLength() {
        return length;
    }

    public MovieDown setLength(Long length) {
        this.length = length;
        return this;
    }

    public Long getCurrentLocation() {
        return currentLocation;
    }

    public MovieDown setCurrentLocation(Long currentLocation) {
        this.currentLocation = currentLocation;
        return this;
    }

    public Long getTime() {
        return time;
    }

    public MovieDown setTime(Long time) {
        this.time = time;
        return this;
    }

    public String getFileSrc() {
        return TextUtils.isEmpty(fileSrc) ? "" : fileSrc;
    }

    public MovieDown setFileSrc(String fileSrc) {
        this.fileSrc = fileSrc;
        return this;
    }

    public String getFileName() {
        return TextUtils.isEmpty(fileName) ? "" : fileName;
    }

    public MovieDown setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public MovieDown setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public long getMovieM3U8Id() {
        return movieM3U8Id;
    }

    /**
     * Changing the id does not clear the cached movieM3U8. getMovieM3U8 notices the key mismatch
     * and reloads; for example, after a change from 5 to 7 the next call loads row 7.
     */
    public void setMovieM3U8Id(long movieM3U8Id) {
        this.movieM3U8Id = movieM3U8Id;
    }

    public long getMovieFileId() {
        return movieFileId;
    }

    /**
     * As with setMovieM3U8Id, the cached movieFile is replaced on the next getMovieFile call
     * because the key no longer matches.
     */
    public void setMovieFileId(long movieFileId) {
        this.movieFileId = movieFileId;
    }

    @Override
    public String toString() {
        // Byte counts are formatted through Utils.formatFileSize, which receives the boxed fields,
        // including null if they were set to null.
        return "{\n vodUrl: " + vodUrl + " \ntitle: " + title + " \nprogress: " + progress + " \nspeed: " + speed + " \ncurrentLocation: " + Utils.formatFileSize(currentLocation) + " \nlength: " + Utils.formatFileSize(length) + " \ntime: " + time + " \nfileSrc: " + fileSrc + " \nfileName: " + fileName + " \ntype: " + type +" \n}";
    }

    public int getType() {
        return type;
    }

    public MovieDown setType(int type) {
        this.type = type;
        return this;
    }

    public boolean isCheck() {
        return check;
    }

    public MovieDown setCheck(boolean check) {
        this.check = check;
        return this;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public MovieDown setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        return this;
    }

    public Long getId() {
        return this.id;
    }

    public MovieDown setId(Long id) {
        this.id = id;
        return this;
    }

    public int getTid() {
        return this.tid;
    }

    public MovieDown setTid(int tid) {
        this.tid = tid;
        return this;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public MovieM3U8 getMovieM3U8() {
        // The primitive id is boxed so it can be compared with the cached key. With id 5 the first
        // call loads row 5 and later calls return the cache without a query. If load finds no row,
        // null is cached under key 5 and is not retried until the id changes.
        Long __key = this.movieM3U8Id;
        if (movieM3U8__resolvedKey == null || !movieM3U8__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The database load runs outside the synchronized block, so two threads can both load.
            // Only the paired write of object and key is atomic.
            MovieM3U8 movieM3U8New = (MovieM3U8) daoSession.getMovieM3U8Dao().load(__key);
            synchronized (this) {
                movieM3U8 = movieM3U8New;
                movieM3U8__resolvedKey = __key;
            }
        }
        return movieM3U8;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setMovieM3U8(MovieM3U8 movieM3U8) {
        // The object and its id are stored together and the resolved key is set to that id, so the
        // next getter call returns this object without a database load.
        if (movieM3U8 == null) {
            throw new DaoException(
                    "To-one property 'movieM3U8Id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.movieM3U8 = movieM3U8;
            movieM3U8Id = movieM3U8.getId();
            movieM3U8__resolvedKey = movieM3U8Id;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public MovieFile getMovieFile() {
        // Works like getMovieM3U8, keyed by movieFileId and loaded through the MovieFile DAO.
        Long __key = this.movieFileId;
        if (movieFile__resolvedKey == null || !movieFile__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MovieFile movieFileNew = (MovieFile) daoSession.getMovieFileDao().load(__key);
            synchronized (this) {
                movieFile = movieFileNew;
                movieFile__resolvedKey = __key;
            }
        }
        return movieFile;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setMovieFile(MovieFile movieFile) {
        if (movieFile == null) {
            throw new DaoException(
                    "To-one property 'movieFileId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.movieFile = movieFile;
            movieFileId = movieFile.getId();
            movieFile__resolvedKey = movieFileId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so a record built by hand must be attached before
        // any of these three calls.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the record: both daoSession and myDao become null, and the
        // relation getters and the DAO calls then throw.
        myDao = daoSession != null ? daoSession.getMovieDownDao() : null;
    }
}
