/*
 * Writes plugin definitions into the greenDAO tables through the application's shared DAOs.
 * savePublicPlugin upserts only the Plugin row's host, title, icon and version. importPlugin
 * parses a JSON definition inside one database transaction: it deletes an existing plugin's child
 * rows, inserts fresh search, home, info and category rows, then updates or inserts the Plugin row
 * and returns it. A plugin is identified by its host, and the unique() lookups expect at most one
 * row per host.
 */
package com.selbenix.app.plugin;

import android.text.TextUtils;

import com.selbenix.app.MyApplication;
import com.selbenix.app.db.DaoManager;
import com.selbenix.app.greendao.gen.PluginDao;
import com.selbenix.app.greendao.gen.VideosPluginDao;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.PublicPlugin;
import com.selbenix.app.plugin.bean.SearchVideosPlugin;
import com.selbenix.app.plugin.bean.VideoHomePlugin;
import com.selbenix.app.plugin.bean.VideoInfoPlugin;
import com.selbenix.app.plugin.bean.VideosPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginParser {

    /**
     * Both branches copy the same four fields. A found row keeps its id and its links to child
     * rows, so only its header values change.
     */
    public static void savePublicPlugin(PublicPlugin publicPlugin) {
        Plugin plugin = MyApplication.pluginDao.queryBuilder().where(PluginDao.Properties.hostProperty.eq(publicPlugin.getHost())).build().unique();
        if (plugin == null) {
            plugin = new Plugin();
            plugin.setHost(publicPlugin.getHost());
            plugin.setImgUrl(publicPlugin.getImgUrl());
            plugin.setTitle(publicPlugin.getTitle());
            plugin.setVersionCode(publicPlugin.getVersionCode());
            MyApplication.pluginDao.insert(plugin);
        } else {
            plugin.setHost(publicPlugin.getHost());
            plugin.setImgUrl(publicPlugin.getImgUrl());
            plugin.setTitle(publicPlugin.getTitle());
            plugin.setVersionCode(publicPlugin.getVersionCode());
            MyApplication.pluginDao.update(plugin);
        }
    }

    /**
     * Returns null for empty text or a missing or JSON-null host. Text that is not a JSON object
     * throws before any transaction starts. Otherwise it returns the existing row updated in
     * place, or a newly inserted Plugin, with its child entities attached.
     */
    public static Plugin importPlugin(String json) throws Exception {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.isNull("host")) {
                return null;
            } else {
                // Every delete and insert below shares this transaction. Success is marked only
                // after the last insert, so an exception anywhere rolls all of them back when the
                // finally block ends the transaction.
                DaoManager.getInstance().getDaoSession().getDatabase().beginTransaction();
                try {
                Plugin dbPlugin = MyApplication.pluginDao.queryBuilder().where(PluginDao.Properties.hostProperty.eq(jsonObject.getString("host"))).build().unique();
                if (dbPlugin != null) {
                    // Attaching the session lets the lazy getters below load the linked search,
                    // home and info rows for deletion.
                    dbPlugin.__setDaoSession(DaoManager.getInstance().getDaoSession());
                    //数据库里有这条插件先删除数据库插件里关联的所有表数据,videosPlugins表中的数据通过vpId关联
                    if (dbPlugin.getSearchVideosPlugin() != null) {
                        MyApplication.searchVideosPluginDao.delete(dbPlugin.getSearchVideosPlugin());
                    }
                    if (dbPlugin.getVideoHomePlugin() != null) {
                        MyApplication.videoHomePluginDao.delete(dbPlugin.getVideoHomePlugin());
                    }
                    if (dbPlugin.getVideoInfoPluginfo() != null) {
                        MyApplication.videoInfoPluginDao.delete(dbPlugin.getVideoInfoPluginfo());
                    }
                    List<VideosPlugin> dbVideosPlugins = MyApplication.videosPluginDao.queryBuilder().where(VideosPluginDao.Properties.vpId.eq(dbPlugin.getId())).list();
                    for (VideosPlugin videosPlugin : dbVideosPlugins){
                        MyApplication.videosPluginDao.delete(videosPlugin);
                    }

                }
                // Each field below goes to the found row when one exists, and to this new entity
                // otherwise. The found row keeps its own host and id.
                Plugin plugin = new Plugin();
                plugin.setHost(jsonObject.getString("host"));
                if (dbPlugin != null) {
                    // A missing or null title becomes a fixed placeholder text, and the same
                    // placeholder fills missing search and category titles.
                    dbPlugin.setTitle(jsonObject.isNull("title") ? "未知" : jsonObject.getString("title"));
                } else {
                    plugin.setTitle(jsonObject.isNull("title") ? "未知" : jsonObject.getString("title"));
                }
                // A missing or null imgUrl falls back to this icon address, and a missing
                // versionCode falls back to 1. A versionCode that getInt cannot convert throws,
                // which rolls back the deletes already made.
                String defImgUrl = "https://www.baidu.com/favicon.ico";
                if (dbPlugin != null) {
                    dbPlugin.setImgUrl(!jsonObject.isNull("imgUrl") ? jsonObject.getString("imgUrl") : defImgUrl);
                } else {
                    plugin.setImgUrl(!jsonObject.isNull("imgUrl") ? jsonObject.getString("imgUrl") : defImgUrl);
                }
                int defVersion = 1;
                if (dbPlugin != null) {
                    dbPlugin.setVersionCode(!jsonObject.isNull("versionCode") ? jsonObject.getInt("versionCode") : defVersion);
                } else {
                    plugin.setVersionCode(!jsonObject.isNull("versionCode") ? jsonObject.getInt("versionCode") : defVersion);
                }
                //加入搜索插件
                if (!jsonObject.isNull("searchVideosPlugin") && !jsonObject.optJSONObject("searchVideosPlugin").isNull("url")) {
                    JSONObject searchJson = jsonObject.optJSONObject("searchVideosPlugin");
                    SearchVideosPlugin searchVideosPlugin = new SearchVideosPlugin();
                    searchVideosPlugin.setUrl(searchJson.getString("url"));
                    searchVideosPlugin.setSearchTitle(searchJson.isNull("searchTitle") ? "未知" : searchJson.getString("searchTitle"));
                    searchVideosPlugin.setVideosJS(searchJson.isNull("videosJS") ? "" : searchJson.getString("videosJS"));
                    // The child row is inserted before the Plugin row is written at the end, so
                    // the link set below points at a stored row. The same order holds for the home
                    // and info rows.
                    MyApplication.searchVideosPluginDao.insert(searchVideosPlugin);
                    if (dbPlugin != null) {
                        dbPlugin.setSearchVideosPlugin(searchVideosPlugin);
                    } else {
                        plugin.setSearchVideosPlugin(searchVideosPlugin);
                    }
                }
                //加入首页视频插件
                if (!jsonObject.isNull("videoHomePlugin")) {
                    JSONObject videoHomeJson = jsonObject.optJSONObject("videoHomePlugin");
                    VideoHomePlugin videoHomePlugin = new VideoHomePlugin();
                    // Without its own url, the home page falls back to the plugin host.
                    videoHomePlugin.setUrl(videoHomeJson.isNull("url") ? jsonObject.getString("host") : videoHomeJson.getString("url"));
                    videoHomePlugin.setBannerHomeJS(videoHomeJson.isNull("bannerHomeJS") ? "" : videoHomeJson.getString("bannerHomeJS"));
                    // Null array entries are skipped, so the stored list can be shorter than the
                    // JSON array. An absent videosJS leaves the list unset rather than empty.
                    if (!videoHomeJson.isNull("videosJS")) {
                        JSONArray videosJSArr = videoHomeJson.optJSONArray("videosJS");
                        List<String> videosJS = new ArrayList<>();
                        for (int a = 0; a < videosJSArr.length(); a++) {
                            if (!videosJSArr.isNull(a)) {
                                videosJS.add(videosJSArr.getString(a));
                            }
                        }
                        videoHomePlugin.setVideosJS(videosJS);
                    }
                    MyApplication.videoHomePluginDao.insert(videoHomePlugin);
                    if (dbPlugin != null) {
                        dbPlugin.setVideoHomePlugin(videoHomePlugin);
                    } else {
                        plugin.setVideoHomePlugin(videoHomePlugin);
                    }
                }
                //加入视频信息插件参数
                if (!jsonObject.isNull("videoInfoPlugin")) {
                    JSONObject videoInfoJson = jsonObject.optJSONObject("videoInfoPlugin");
                    VideoInfoPlugin videoInfoPlugin = new VideoInfoPlugin();
                    videoInfoPlugin.setVideoInfoJS(videoInfoJson.isNull("videoInfoJS") ? "" : videoInfoJson.getString("videoInfoJS"));
                    videoInfoPlugin.setPlayersJS(videoInfoJson.isNull("playersJS") ? "" : videoInfoJson.getString("playersJS"));
                    videoInfoPlugin.setDownloadsJS(videoInfoJson.isNull("downloadsJS") ? "" : videoInfoJson.getString("downloadsJS"));
                    // Each missing script defaults to an empty string, except videolikeJS, which
                    // defaults to a fixed script call.
                    videoInfoPlugin.setVideolikeJS(videoInfoJson.isNull("videolikeJS") ? "feifeivideo.videosLike('{}')" : videoInfoJson.getString("videolikeJS"));
                    videoInfoPlugin.setAnalysisJS(videoInfoJson.isNull("analysisJS") ? "" : videoInfoJson.getString("analysisJS"));
                    MyApplication.videoInfoPluginDao.insert(videoInfoPlugin);
                    if (dbPlugin != null) {
                        dbPlugin.setVideoInfoPluginfo(videoInfoPlugin);
                    } else {
                        plugin.setVideoInfoPluginfo(videoInfoPlugin);
                    }
                }
                // The Plugin row is written after all its linked children exist and before the
                // category rows, which need its id.
                if (dbPlugin != null) {
                    MyApplication.pluginDao.update(dbPlugin);
                } else {
                    MyApplication.pluginDao.insert(plugin);
                }

                //加入视频分类的插件
                if (!jsonObject.isNull("videosPlugins")) {
                    List<VideosPlugin> videosPlugins = new ArrayList<>();
                    JSONArray videosPluginsArr = jsonObject.optJSONArray("videosPlugins");
                    for (int b = 0; b < videosPluginsArr.length(); b++) {
                        if (!videosPluginsArr.isNull(b)) {
                            JSONObject videosPluginJson = videosPluginsArr.optJSONObject(b);
                            // Category entries without a url are dropped, and null array entries
                            // are skipped before this check.
                            if (!videosPluginJson.isNull("url")) {
                                VideosPlugin videosPlugin = new VideosPlugin();
                                videosPlugin.setUrl(videosPluginJson.getString("url"));
                                videosPlugin.setTypeTitle(videosPluginJson.isNull("typeTitle") ? "未知" : videosPluginJson.getString("typeTitle"));
                                videosPlugin.setVideosJS(videosPluginJson.isNull("videosJS") ? "" : videosPluginJson.getString("videosJS"));
                                // filtersJS and rewriteUrl are copied like videosJS above: null
                                // items are skipped, and an absent key leaves the field unset.
                                if (!videosPluginJson.isNull("filtersJS")) {
                                    JSONArray filtersJSArr = videosPluginJson.optJSONArray("filtersJS");
                                    List<String> filtersJS = new ArrayList<>();
                                    for (int c = 0; c < filtersJSArr.length(); c++) {
                                        if (!filtersJSArr.isNull(c)) {
                                            filtersJS.add(filtersJSArr.getString(c));
                                        }
                                    }
                                    videosPlugin.setFiltersJS(filtersJS);
                                }
                                if (!videosPluginJson.isNull("rewriteUrl")) {
                                    JSONArray rewritesArr = videosPluginJson.optJSONArray("rewriteUrl");
                                    List<String> rewrites = new ArrayList<>();
                                    for (int d = 0; d < rewritesArr.length(); d++) {
                                        if (!rewritesArr.isNull(d)) {
                                            rewrites.add(rewritesArr.getString(d));
                                        }
                                    }
                                    videosPlugin.setRewriteUrl(rewrites);
                                }
                                videosPlugins.add(videosPlugin);
                                if (dbPlugin != null) {
                                    videosPlugin.setVpId(dbPlugin.getId());
                                } else {
                                    // For a new plugin, getId holds the key assigned by the insert
                                    // above, which is why this loop runs after that insert.
                                    videosPlugin.setVpId(plugin.getId());
                                }
                                MyApplication.videosPluginDao.insert(videosPlugin);
                            }
                        }
                    }
                    // Attaches the rows just inserted, so the returned entity carries its
                    // categories without another query. When videosPlugins is absent, the old
                    // category rows stay deleted and none are added.
                    if (dbPlugin != null) {
                        dbPlugin.setVideosPlugins(videosPlugins);
                    } else {
                        plugin.setVideosPlugins(videosPlugins);
                    }
                }
                // The commit itself happens in endTransaction in the finally block, after the
                // return value below is chosen.
                DaoManager.getInstance().getDaoSession().getDatabase().setTransactionSuccessful();
                if (dbPlugin != null){
                    return dbPlugin;
                }else {
                    return plugin;
                }
                } catch (Exception e) {
                    // Rolled-back rows must not stay in the session's entity cache.
                    DaoManager.getInstance().getDaoSession().clear();
                    // The original exception is rethrown unchanged. Since success was never
                    // marked, the finally block rolls back every write made so far.
                    throw e;
                } finally {
                    DaoManager.getInstance().getDaoSession().getDatabase().endTransaction();
                }
            }
        }
        // Reached only for null or empty input.
        return null;
    }
}
