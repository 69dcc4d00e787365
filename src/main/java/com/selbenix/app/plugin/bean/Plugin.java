/*
 * Database entity for an installed plugin, with plain fields, fluent setters and lazily resolved
 * relations to its search, home and info parts and its list of category parts. The foreign key
 * fields are what is stored; the related objects are transient caches filled from the attached
 * DaoSession on first read. A Plugin must therefore be attached through __setDaoSession before any
 * relation getter runs, or that getter throws DaoException. A deserialized copy loses both session
 * and caches and has to be reattached.
 */
package com.selbenix.app.plugin.bean;

import com.selbenix.app.greendao.gen.DaoSession;
import java.io.Serializable;
import java.util.List;
import org.greenrobot.greendao.DaoException;

/**
 * An installed site plugin: host (one row per host), title, icon and version, and the parts it is built of (search, home, video page and category pages).
 */
public class Plugin implements Serializable {
    /**
     * A fixed value, so Java serialization does not derive one from the class shape.
     */
    static final long serialVersionUID = 42L;
    /**
     * Primary key; getVideosPlugins also uses it to query the child rows.
     */
    private Long id;
    private String host;
    private String title;
    private String imgUrl;
    private int versionCode;
    /**
     * Stored foreign keys of the three to-one relations; the relation getters load by these.
     */
    private Long searchVideosPluginId;
    private Long videoHomePluginId;
    private Long videoInfoPluginId;
    private transient SearchVideosPlugin searchVideosPlugin;
    /**
     * The key that the cached searchVideosPlugin was loaded for; a mismatch with
     * searchVideosPluginId forces a reload.
     */
    private transient Long searchVideosPlugin__resolvedKey;
    private transient VideoHomePlugin videoHomePlugin;
    private transient Long videoHomePlugin__resolvedKey;
    private transient VideoInfoPlugin videoInfoPluginfo;
    private transient Long videoInfoPluginfo__resolvedKey;
    /**
     * Cached child list; null means not loaded yet, and setVideosPlugins(null) resets it so the
     * next read queries again.
     */
    private transient List<VideosPlugin> videosPlugins;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Plugin() {
    }

    /**
     * Takes only the stored columns; the relation caches and the session stay null until attached.
     */
    public Plugin(Long id, String host, String title, String imgUrl, int versionCode, Long searchVideosPluginId, Long videoHomePluginId, Long videoInfoPluginId) {
        this.id = id;
        this.host = host;
        this.title = title;
        this.imgUrl = imgUrl;
        this.versionCode = versionCode;
        this.searchVideosPluginId = searchVideosPluginId;
        this.videoHomePluginId = videoHomePluginId;
        this.videoInfoPluginId = videoInfoPluginId;
    }

    public Long getId() {
        return id;
    }

    /**
     * Setters return this so calls chain, e.g. new Plugin().setHost(h).setTitle(t).
     */
    public Plugin setId(Long id) {
        this.id = id;
        return this;
    }

    public String getHost() {
        return host;
    }

    public Plugin setHost(String host) {
        this.host = host;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Plugin setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Plugin setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public Plugin setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public Long getSearchVideosPluginId() {
        return searchVideosPluginId;
    }

    /**
     * Changing the key leaves the cached object in place, but the next getSearchVideosPlugin sees
     * the key differ from the resolved key and reloads, e.g. switching from 3 to 5 loads row 5.
     */
    public Plugin setSearchVideosPluginId(Long searchVideosPluginId) {
        this.searchVideosPluginId = searchVideosPluginId;
        return this;
    }

    public Long getVideoHomePluginId() {
        return videoHomePluginId;
    }

    public Plugin setVideoHomePluginId(Long videoHomePluginId) {
        this.videoHomePluginId = videoHomePluginId;
        return this;
    }

    public Long getVideoInfoPluginId() {
        return videoInfoPluginId;
    }

    public Plugin setVideoInfoPluginId(Long videoInfoPluginId) {
        this.videoInfoPluginId = videoInfoPluginId;
        return this;
    }

    /** To-one relationship, resolved on first access. */
    public SearchVideosPlugin getSearchVideosPlugin() {
        Long __key = this.searchVideosPluginId;
        // Loads when nothing has been resolved yet or the key changed. With a null key the
        // resolved key stays null, so every call goes back to the DAO.
        if (searchVideosPlugin__resolvedKey == null || !searchVideosPlugin__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SearchVideosPlugin searchVideosPluginNew = daoSession.getSearchVideosPluginDao().load(__key);
            // The load runs outside the lock; only the paired write of object and key is
            // synchronized, so both change together.
            synchronized (this) {
                searchVideosPlugin = searchVideosPluginNew;
                searchVideosPlugin__resolvedKey = __key;
            }
        }
        return searchVideosPlugin;
    }

    public void setSearchVideosPlugin(SearchVideosPlugin searchVideosPlugin) {
        synchronized (this) {
            this.searchVideosPlugin = searchVideosPlugin;
            // Setting the object also sets the foreign key from its id and marks it resolved, so
            // the next get returns it without a load. Passing null clears both, and a later get
            // then asks the DAO again.
            searchVideosPluginId = searchVideosPlugin == null ? null : searchVideosPlugin.getId();
            searchVideosPlugin__resolvedKey = searchVideosPluginId;
        }
    }
    /** To-one relationship, resolved on first access. */
    public VideoHomePlugin getVideoHomePlugin() {
        Long __key = this.videoHomePluginId;
        // Same resolution rule as getSearchVideosPlugin, keyed on videoHomePluginId.
        if (videoHomePlugin__resolvedKey == null || !videoHomePlugin__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoHomePlugin videoHomePluginNew = daoSession.getVideoHomePluginDao().load(__key);
            synchronized (this) {
                videoHomePlugin = videoHomePluginNew;
                videoHomePlugin__resolvedKey = __key;
            }
        }
        return videoHomePlugin;
    }

    public void setVideoHomePlugin(VideoHomePlugin videoHomePlugin) {
        synchronized (this) {
            this.videoHomePlugin = videoHomePlugin;
            videoHomePluginId = videoHomePlugin == null ? null : videoHomePlugin.getId();
            videoHomePlugin__resolvedKey = videoHomePluginId;
        }
    }
    /** To-one relationship, resolved on first access. */
    public VideoInfoPlugin getVideoInfoPluginfo() {
        Long __key = this.videoInfoPluginId;
        // Same resolution rule as getSearchVideosPlugin, keyed on videoInfoPluginId.
        if (videoInfoPluginfo__resolvedKey == null || !videoInfoPluginfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoInfoPlugin videoInfoPluginfoNew = daoSession.getVideoInfoPluginDao().load(__key);
            synchronized (this) {
                videoInfoPluginfo = videoInfoPluginfoNew;
                videoInfoPluginfo__resolvedKey = __key;
            }
        }
        return videoInfoPluginfo;
    }

    public void setVideoInfoPluginfo(VideoInfoPlugin videoInfoPluginfo) {
        synchronized (this) {
            this.videoInfoPluginfo = videoInfoPluginfo;
            videoInfoPluginId = videoInfoPluginfo == null ? null : videoInfoPluginfo.getId();
            videoInfoPluginfo__resolvedKey = videoInfoPluginId;
        }
    }
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<VideosPlugin> getVideosPlugins() {
        if (videosPlugins == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries the child rows by this plugin's id; an unsaved plugin with a null id gets no
            // match from its own key.
            List<VideosPlugin> videosPluginsNew = daoSession.getVideosPluginDao()._queryPlugin_VideosPlugins(id);
            synchronized (this) {
                // Checked again under the lock, so a list another thread stored first is kept and
                // this result is dropped.
                if (videosPlugins == null) {
                    videosPlugins = videosPluginsNew;
                }
            }
        }
        return videosPlugins;
    }

    public void setVideosPlugins(List<VideosPlugin> videosPlugins) {
        // Replaces the cache only; nothing is written to the database.
        this.videosPlugins = videosPlugins;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Needed before any relation getter; each of them throws DaoException while this session
        // is null.
        this.daoSession = daoSession;
    }
}
