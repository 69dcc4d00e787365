package com.selbenix.app.download.file.bean;

import android.text.TextUtils;
import com.selbenix.app.greendao.gen.DaoSession;
import java.io.Serializable;
import java.util.List;
import org.greenrobot.greendao.DaoException;

/**
 * A plain file download (not m3u8): where it goes, its size, progress and state. Its blocks (one per thread) are MovieFileBlock rows.
 */
public class MovieFile implements Serializable {
    static final long serialVersionUID = 42L;
    private Long id;
    private String fileName;
    private String fileSrc;
    private String url;
    private int progress;
    private Long length;
    private Long currentLocation;
    private int mode;
    private String headers;
    private transient String speed;
    private transient List<MovieFileBlock> movieFileBlocks;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public MovieFile() {
    }

    public MovieFile(Long id, String fileName, String fileSrc, String url, int progress, Long length, Long currentLocation, int mode, String headers) {
        this.id = id;
        this.fileName = fileName;
        this.fileSrc = fileSrc;
        this.url = url;
        this.progress = progress;
        this.length = length;
        this.currentLocation = currentLocation;
        this.mode = mode;
        this.headers = headers;
    }

    public Long getId() {
        return id;
    }

    public MovieFile setId(Long id) {
        this.id = id;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public MovieFile setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFileSrc() {
        return fileSrc;
    }

    public MovieFile setFileSrc(String fileSrc) {
        this.fileSrc = fileSrc;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MovieFile setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public MovieFile setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public Long getLength() {
        return length;
    }

    public MovieFile setLength(Long length) {
        this.length = length;
        return this;
    }

    public Long getCurrentLocation() {
        return currentLocation;
    }

    public MovieFile setCurrentLocation(Long currentLocation) {
        this.currentLocation = currentLocation;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public MovieFile setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public String getHeaders() {
        return headers;
    }

    public MovieFile setHeaders(String headers) {
        this.headers = headers;
        return this;
    }

    /** The speed shown while downloading; not stored. */
    public String getSpeed() {
        return TextUtils.isEmpty(speed) ? "0K/s" : speed;
    }

    public MovieFile setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MovieFileBlock> getMovieFileBlocks() {
        if (movieFileBlocks == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<MovieFileBlock> movieFileBlocksNew = daoSession.getMovieFileBlockDao().queryByMovieFileId(id);
            synchronized (this) {
                if (movieFileBlocks == null) {
                    movieFileBlocks = movieFileBlocksNew;
                }
            }
        }
        return movieFileBlocks;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMovieFileBlocks() {
        movieFileBlocks = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
