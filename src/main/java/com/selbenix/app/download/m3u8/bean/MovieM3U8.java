/*
 * Holds the state of one M3U8 download (source URL, two local paths, file name, progress percent,
 * bytes so far, a header string, a mode code and a speed label) and links it to its MovieTS
 * segments through greenDAO. Setters return this so calls can be chained, and string getters turn
 * null or empty into a default. The segment list loads lazily from the attached DaoSession.
 * getMovieTSList, delete, refresh and update all throw DaoException until __setDaoSession has
 * attached the entity.
 */
package com.selbenix.app.download.m3u8.bean;

import android.text.TextUtils;

import com.selbenix.app.greendao.gen.DaoSession;
import com.selbenix.app.greendao.gen.MovieM3U8Dao;
import com.selbenix.app.tool.Utils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class MovieM3U8 implements Serializable {
    static final long serialVersionUID = 42L;
    /**
     * Mode codes stored in the mode field. MovieTS repeats the same numbers, so parent and segment
     * states can be compared directly.
     */
    public static final int DOWNDING = 0;
    public static final int PAUSE = 1;
    public static final int STOP = 2;
    public static final int COMPLETE = 3;
    public static final int ERROR = 4;
    public static final int READY = -1;

    private Long id;//ID
    private String url;//地址
    private String filePath;//本地存放地址
    private String filePath2;//本地存放地址
    private String fileName;//本地存放名称
    private int downloadProgress = 0;//当前下载进度
    /**
     * Boxed, so a null can come in through the constructor or the setter. toString passes it
     * unchanged to Utils.formatFileSize.
     */
    private Long downloadLenth = 0L; //当前下载大小
    private String headers;//头部
    /**
     * Starts at -1, which equals READY, so a new entity counts as not yet started.
     */
    private int mode = -1;//模式0为正在下载  1为暂停    2为停止
    /**
     * getSpeed falls back to this same label when the field is set to null or empty.
     */
    private String speed = "0K/s";//速度

    /**
     * Null means "not loaded yet". getMovieTSList fills it on first use, and resetMovieTSList sets
     * it back to null to force a new query.
     */
    private List<MovieTS> movieTSList;

    /**
     * Transient, so a serialized copy arrives detached. Every DAO-backed method on that copy
     * throws until __setDaoSession is called again.
     */
    private transient DaoSession daoSession;
    private transient MovieM3U8Dao myDao;

    public MovieM3U8() {
    }

    /**
     * Takes neither speed nor the segment list. speed keeps its "0K/s" default and the list stays
     * null, so it loads on first access.
     */
    public MovieM3U8(Long id, String url, String filePath, String filePath2, String fileName, int downloadProgress,
                     Long downloadLenth, String headers, int mode) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.filePath2 = filePath2;
        this.fileName = fileName;
        this.downloadProgress = downloadProgress;
        this.downloadLenth = downloadLenth;
        this.headers = headers;
        this.mode = mode;
    }

    public String getUrl() {
        // Turns both null and "" into "", so callers can use the result without a null check. The
        // setter still stores null as given.
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public MovieM3U8 setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getFilePath() {
        return TextUtils.isEmpty(filePath) ? "" : filePath;
    }

    public MovieM3U8 setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getFilePath2() {
        return TextUtils.isEmpty(filePath2) ? "" : filePath2;
    }

    public MovieM3U8 setFilePath2(String filePath2) {
        this.filePath2 = filePath2;
        return this;
    }

    public String getFileName() {
        return TextUtils.isEmpty(fileName) ? "" : fileName;
    }

    public MovieM3U8 setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public MovieM3U8 setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
        return this;
    }

    public Long getDownloadLenth() {
        return downloadLenth;
    }

    public MovieM3U8 setDownloadLenth(Long downloadLenth) {
        this.downloadLenth = downloadLenth;
        return this;
    }

    public String getHeaders() {
        return TextUtils.isEmpty(headers) ? "" : headers;
    }

    public MovieM3U8 setHeaders(String headers) {
        this.headers = headers;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public MovieM3U8 setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public String getSpeed() {
        return TextUtils.isEmpty(speed) ? "0K/s" : speed;
    }

    public MovieM3U8 setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    /**
     * Multi-line debug text built from the raw fields rather than the getters, so unset strings
     * print as "null".
     */
    @Override
    public String toString() {
        return
                "{\n" +
                        " progress: " + downloadProgress + " \n" +
                        "id: " + id + " \n" +
                        "speed: " + speed + " \n" +
                        "fileName: " + fileName + " \n" +
                        "fileSrc: " + filePath + " \n" +
                        "currentLocation: " + Utils.formatFileSize(downloadLenth) + " \n" +
                        "filePath2: " + filePath2 + " \n" +
                        '}';
    }

    public MovieM3U8 setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MovieTS> getMovieTSList() {
        // The query runs outside the lock, so two threads may both query. Only the first result is
        // stored under the lock, and the field is returned afterwards, so both callers get the
        // same list.
        if (movieTSList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Fetches the segment rows tied to this entity's id through the session's MovieTS DAO.
            List<MovieTS> movieTSListNew = daoSession.getMovieTSDao()._queryMovieM3U8_MovieTSList(id);
            synchronized (this) {
                if (movieTSList == null) {
                    movieTSList = movieTSListNew;
                }
            }
        }
        return movieTSList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMovieTSList() {
        // Synchronized on the same monitor as the assignment in getMovieTSList, so a reset cannot
        // interleave with storing a fresh result.
        movieTSList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so a detached or deserialized entity fails here
        // before any database access.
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

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both the session and the DAO are cleared together.
        myDao = daoSession != null ? daoSession.getMovieM3U8Dao() : null;
    }
}
