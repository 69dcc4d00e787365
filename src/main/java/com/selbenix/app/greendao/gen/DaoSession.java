/*
 * Holds one DAO per entity type over a shared Database, each with its own identity cache. The
 * constructor copies every DaoConfig from the master's map and sets up its cache for the requested
 * IdentityScopeType. It then builds each DAO from that copy and this session, and finally
 * registers the DAO under its entity class so the base class can route entity-typed calls. The
 * getters return those fixed instances, and clear() empties every cache without touching stored
 * rows. Each of the fifteen DAOs appears in the same order in fields, constructor, clear() and
 * getters, so adding an entity means editing each place.
 */
package com.selbenix.app.greendao.gen;

import com.selbenix.app.bean.ApiCookie;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.Request_Vod;
import com.selbenix.app.bean.SearchKey;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.download.file.bean.MovieFile;
import com.selbenix.app.download.file.bean.MovieFileBlock;
import com.selbenix.app.download.m3u8.bean.MovieM3U8;
import com.selbenix.app.download.m3u8.bean.MovieTS;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.SearchVideosPlugin;
import com.selbenix.app.plugin.bean.VideoHomePlugin;
import com.selbenix.app.plugin.bean.VideoInfoPlugin;
import com.selbenix.app.plugin.bean.VideosPlugin;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each gets its own identity scope in the
     * constructor, so entities cached here are not handed out by another session.
     */
    private final DaoConfig vodDaoConfig;
    private final DaoConfig playerDaoConfig;
    private final DaoConfig requestVodDaoConfig;
    private final DaoConfig apiCookieDaoConfig;
    private final DaoConfig searchKeyDaoConfig;
    private final DaoConfig videoHomePluginDaoConfig;
    private final DaoConfig searchVideosPluginDaoConfig;
    private final DaoConfig videoInfoPluginDaoConfig;
    private final DaoConfig pluginDaoConfig;
    private final DaoConfig videosPluginDaoConfig;
    private final DaoConfig movieTSDaoConfig;
    private final DaoConfig movieM3U8DaoConfig;
    private final DaoConfig movieFileDaoConfig;
    private final DaoConfig movieFileBlockDaoConfig;
    private final DaoConfig movieDownDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters, so all callers of one
     * session share each DAO instance.
     */
    private final VodDao vodDao;
    private final PlayerDao playerDao;
    private final Request_VodDao requestVodDao;
    private final ApiCookieDao apiCookieDao;
    private final SearchKeyDao searchKeyDao;
    private final VideoHomePluginDao videoHomePluginDao;
    private final SearchVideosPluginDao searchVideosPluginDao;
    private final VideoInfoPluginDao videoInfoPluginDao;
    private final PluginDao pluginDao;
    private final VideosPluginDao videosPluginDao;
    private final MovieTSDao movieTSDao;
    private final MovieM3U8Dao movieM3U8Dao;
    private final MovieFileDao movieFileDao;
    private final MovieFileBlockDao movieFileBlockDao;
    private final MovieDownDao movieDownDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores db in the base session, which uses it for transactions; the DAOs below reach the
        // same database through their configs.
        super(db);

        // Cloning leaves the master's map untouched, so a second newSession call starts from a
        // config without this session's cache. For a DAO class DaoMaster did not register, get
        // returns null and clone throws a NullPointerException.
        vodDaoConfig = daoConfigMap.get(VodDao.class).clone();
        // Session type gives a cache keyed by primary key and None leaves the config without one.
        // For example, with Session two loads of Vod key 7 return one object; with None they
        // return two.
        vodDaoConfig.initIdentityScope(type);

        playerDaoConfig = daoConfigMap.get(PlayerDao.class).clone();
        playerDaoConfig.initIdentityScope(type);

        requestVodDaoConfig = daoConfigMap.get(Request_VodDao.class).clone();
        requestVodDaoConfig.initIdentityScope(type);

        apiCookieDaoConfig = daoConfigMap.get(ApiCookieDao.class).clone();
        apiCookieDaoConfig.initIdentityScope(type);

        searchKeyDaoConfig = daoConfigMap.get(SearchKeyDao.class).clone();
        searchKeyDaoConfig.initIdentityScope(type);

        videoHomePluginDaoConfig = daoConfigMap.get(VideoHomePluginDao.class).clone();
        videoHomePluginDaoConfig.initIdentityScope(type);

        searchVideosPluginDaoConfig = daoConfigMap.get(SearchVideosPluginDao.class).clone();
        searchVideosPluginDaoConfig.initIdentityScope(type);

        videoInfoPluginDaoConfig = daoConfigMap.get(VideoInfoPluginDao.class).clone();
        videoInfoPluginDaoConfig.initIdentityScope(type);

        pluginDaoConfig = daoConfigMap.get(PluginDao.class).clone();
        pluginDaoConfig.initIdentityScope(type);

        videosPluginDaoConfig = daoConfigMap.get(VideosPluginDao.class).clone();
        videosPluginDaoConfig.initIdentityScope(type);

        movieTSDaoConfig = daoConfigMap.get(MovieTSDao.class).clone();
        movieTSDaoConfig.initIdentityScope(type);

        movieM3U8DaoConfig = daoConfigMap.get(MovieM3U8Dao.class).clone();
        movieM3U8DaoConfig.initIdentityScope(type);

        movieFileDaoConfig = daoConfigMap.get(MovieFileDao.class).clone();
        movieFileDaoConfig.initIdentityScope(type);

        movieFileBlockDaoConfig = daoConfigMap.get(MovieFileBlockDao.class).clone();
        movieFileBlockDaoConfig.initIdentityScope(type);

        movieDownDaoConfig = daoConfigMap.get(MovieDownDao.class).clone();
        movieDownDaoConfig.initIdentityScope(type);

        // All configs are finished before any DAO is built, because each DAO reads its table
        // properties and identity scope from the config it receives.
        vodDao = new VodDao(vodDaoConfig, this);
        playerDao = new PlayerDao(playerDaoConfig, this);
        requestVodDao = new Request_VodDao(requestVodDaoConfig, this);
        apiCookieDao = new ApiCookieDao(apiCookieDaoConfig, this);
        searchKeyDao = new SearchKeyDao(searchKeyDaoConfig, this);
        videoHomePluginDao = new VideoHomePluginDao(videoHomePluginDaoConfig, this);
        searchVideosPluginDao = new SearchVideosPluginDao(searchVideosPluginDaoConfig, this);
        videoInfoPluginDao = new VideoInfoPluginDao(videoInfoPluginDaoConfig, this);
        pluginDao = new PluginDao(pluginDaoConfig, this);
        videosPluginDao = new VideosPluginDao(videosPluginDaoConfig, this);
        movieTSDao = new MovieTSDao(movieTSDaoConfig, this);
        movieM3U8Dao = new MovieM3U8Dao(movieM3U8DaoConfig, this);
        movieFileDao = new MovieFileDao(movieFileDaoConfig, this);
        movieFileBlockDao = new MovieFileBlockDao(movieFileBlockDaoConfig, this);
        movieDownDao = new MovieDownDao(movieDownDaoConfig, this);

        // Maps each entity class to its DAO, so base methods such as insert(entity) or
        // load(Vod.class, key) find the right DAO from the class. An entity class without a line
        // here cannot go through those methods.
        registerDao(Vod.class, vodDao);
        registerDao(Player.class, playerDao);
        registerDao(Request_Vod.class, requestVodDao);
        registerDao(ApiCookie.class, apiCookieDao);
        registerDao(SearchKey.class, searchKeyDao);
        registerDao(VideoHomePlugin.class, videoHomePluginDao);
        registerDao(SearchVideosPlugin.class, searchVideosPluginDao);
        registerDao(VideoInfoPlugin.class, videoInfoPluginDao);
        registerDao(Plugin.class, pluginDao);
        registerDao(VideosPlugin.class, videosPluginDao);
        registerDao(MovieTS.class, movieTSDao);
        registerDao(MovieM3U8.class, movieM3U8Dao);
        registerDao(MovieFile.class, movieFileDao);
        registerDao(MovieFileBlock.class, movieFileBlockDao);
        registerDao(MovieDown.class, movieDownDao);
    }
    
    /**
     * After this, the next load of any key builds a new object from the database instead of
     * returning the cached one; stored data is not changed.
     */
    public void clear() {
        vodDaoConfig.clearIdentityScope();
        playerDaoConfig.clearIdentityScope();
        requestVodDaoConfig.clearIdentityScope();
        apiCookieDaoConfig.clearIdentityScope();
        searchKeyDaoConfig.clearIdentityScope();
        videoHomePluginDaoConfig.clearIdentityScope();
        searchVideosPluginDaoConfig.clearIdentityScope();
        videoInfoPluginDaoConfig.clearIdentityScope();
        pluginDaoConfig.clearIdentityScope();
        videosPluginDaoConfig.clearIdentityScope();
        movieTSDaoConfig.clearIdentityScope();
        movieM3U8DaoConfig.clearIdentityScope();
        movieFileDaoConfig.clearIdentityScope();
        movieFileBlockDaoConfig.clearIdentityScope();
        movieDownDaoConfig.clearIdentityScope();
    }

    /**
     * None of the getters creates a DAO, so repeated calls on one session give the same object.
     */
    public VodDao getVodDao() {
        return vodDao;
    }

    public PlayerDao getPlayerDao() {
        return playerDao;
    }

    public Request_VodDao getRequestVodDao() {
        return requestVodDao;
    }

    public ApiCookieDao getApiCookieDao() {
        return apiCookieDao;
    }

    public SearchKeyDao getSearchKeyDao() {
        return searchKeyDao;
    }

    public VideoHomePluginDao getVideoHomePluginDao() {
        return videoHomePluginDao;
    }

    public SearchVideosPluginDao getSearchVideosPluginDao() {
        return searchVideosPluginDao;
    }

    public VideoInfoPluginDao getVideoInfoPluginDao() {
        return videoInfoPluginDao;
    }

    public PluginDao getPluginDao() {
        return pluginDao;
    }

    public VideosPluginDao getVideosPluginDao() {
        return videosPluginDao;
    }

    public MovieTSDao getMovieTSDao() {
        return movieTSDao;
    }

    public MovieM3U8Dao getMovieM3U8Dao() {
        return movieM3U8Dao;
    }

    public MovieFileDao getMovieFileDao() {
        return movieFileDao;
    }

    public MovieFileBlockDao getMovieFileBlockDao() {
        return movieFileBlockDao;
    }

    /**
     * Like the others, this DAO is bound to this session's config, so its cache is the one clear()
     * empties.
     */
    public MovieDownDao getMovieDownDao() {
        return movieDownDao;
    }

}
