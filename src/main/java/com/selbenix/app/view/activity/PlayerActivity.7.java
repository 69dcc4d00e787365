package com.selbenix.app.view.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.MyApplication;
import com.selbenix.app.adapter.VodPlayerAdapter;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.Type_Title;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.view.view.PluginWeb;

import io.reactivex.Observer;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerActivity extends BaseActivity implements OnPlayerEventListener {

    /**
     * Rows for the adapter, appended by the bridge methods in the order the page calls them. The
     * last VodPlayer argument tags the row kind: 1 details, 2 play source group, 3 section title,
     * 4 related videos, 5 banner ad.
     */
    private List<VodPlayer> vodPlayers = new ArrayList<>();
    private VodPlayerAdapter playerAdapter;
    private Vod vod;
    /**
     * Base for resolving page-relative links. It must include a scheme, because protocol-relative
     * links borrow it.
     */
    private String host;
    /**
     * Key used to find the stored Vod record for this page.
     */
    private String currentUrl;
    private ReceiverGroup receiverGroup;

    PluginWeb pluginWeb;

    // Bridge object the embedded web page calls to hand back video details, play sources and related videos.
    @Keep
    class VideoInfo {
        /**
         * Bridge methods run on a WebView background thread, so every adapter refresh below is
         * posted to the UI thread.
         */
        @JavascriptInterface
        public void info(String param) {
            // Added before the parse, so the banner row sits above the details row and still
            // appears if the JSON fails.
            if (MyApplication.app != null && MyApplication.app.getAdBean() != null && MyApplication.app.getAdBean().isBanner()) {
                vodPlayers.add(new VodPlayer(null, null, null, null, MyApplication.app.getAdBean(), null, null, 5));
            }
            try {
                JSONObject jsonObject = new JSONObject(param);
                String title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
                String doubanID = MovieApi.searchDoubanId(title);
                if (TextUtils.isEmpty(doubanID)) {
                    // Retry with a cleaned title when the raw title finds no Douban match.
                    doubanID = MovieApi.searchDoubanId(Utils.cleanTitle(title));
                }
                String info = jsonObject.isNull("info") ? "" : jsonObject.getString("info");
                String imgUrl = jsonObject.isNull("imgUrl") ? "" : jsonObject.getString("imgUrl");
                if (!TextUtils.isEmpty(imgUrl)) {
                    if (imgUrl.startsWith("//")) {
                        imgUrl = Uri.parse(host).getScheme() + ":" + imgUrl;
                    }
                    if (!imgUrl.startsWith("http")) {
                        if (imgUrl.startsWith("/")) {
                            imgUrl = host + imgUrl;
                        }
                    }
                }
                String infoHtml = jsonObject.isNull("infoHtml") ? "" : jsonObject.getString("infoHtml");
                Vod vod = MyApplication.vodDao.queryBuilder()
                        .where(VodDao.Properties.url.eq(currentUrl)).build().unique();
                PlayerActivity.this.vod = new Vod().setTitle(title).setUrl(currentUrl)
                        .setHost(host).setInfo(info.trim()).setImgUrl(imgUrl).setContent("<p>" + infoHtml + "</p>").setDoubanID(doubanID);

                // Only a collected record is refreshed in the database; its stored title and url
                // stay unchanged.
                if (vod != null && vod.isCollection()) {
                    PlayerActivity.this.vod.setCollection(true);
                    vod.setContent("<p>" + infoHtml + "</p>");
                    vod.setInfo(info);
                    vod.setSaveCollectionTime(System.currentTimeMillis());
                    MyApplication.vodDao.update(vod);
                }
                // Not reached if parsing throws, so a bad payload yields no details row.
                vodPlayers.add(new VodPlayer(PlayerActivity.this.vod, null,  null, null, null, null, null, 1));
            } catch (Exception ignore) {
            }
            runOnUiThread(() -> {
                // The local record is out of scope here; this reads the activity's vod.
                if (receiverGroup != null && vod != null) {
                    receiverGroup.getGroupValue().putString("image_show", vod.getImgUrl());
                }
                if (playerAdapter != null) {
                    playerAdapter.notifyDataSetChanged();
                }
            });
        }

        @JavascriptInterface
        public void plays(String param) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                // Returns without a refresh when the payload has no "plays" array.
                if (jsonObject.optJSONArray("plays") == null) {
                    return;
                }
                JSONArray plays = jsonObject.optJSONArray("plays");
                for (int j = 0; j < plays.length(); j++) {
                    // A null entry throws and ends the loop; groups added so far stay in the list.
                    jsonObject = plays.optJSONObject(j);
                    if (jsonObject.optJSONArray("players") == null) {
                        continue;
                    }
                    JSONArray players = jsonObject.optJSONArray("players");
                    String title = jsonObject.optString("title").trim();
                    boolean isDown = jsonObject.optBoolean("isDown");
                    List<Player> list = new ArrayList<>();
                    for (int i = 0; i < players.length(); i++) {
                        jsonObject = players.optJSONObject(i);
                        String url = jsonObject.optString("url");
                        int snifferType = jsonObject.optInt("snifferType");
                        if (!TextUtils.isEmpty(url)) {
                            if (isDown) {
                                // Download sources are decoded as thunder links and skip host
                                // resolution.
                                url = MovieApi.decodeThunderLink(url);
                            } else if (url.startsWith("xg://")) {
                                url = url.replace("xg://", "ftp://");
                                snifferType = 5;
                            } else {
                                if (url.startsWith("//")) {
                                    url = Uri.parse(host).getScheme() + ":" + url;
                                }
                                if (!url.startsWith("http")) {
                                    if (url.startsWith("/")) {
                                        url = host + url;
                                    }
                                }
                            }
                        }
                        String playerTitle = jsonObject.optString("title");
                        Player player = new Player()
                                .setTitle(playerTitle)
                                .setUrl(url)
                                .setHost(host)
                                .setSnifferType(snifferType);
                        try {
                            // Progress comes back only from a saved record whose duration is not
                            // -1. If the query finds more than one match it throws, and the
                            // download check is skipped too.
                            Player player1 = MyApplication.playerDao.queryBuilder().where(PlayerDao.Properties.urlProperty.eq(url), PlayerDao.Properties.durationProperty.notEq(-1L)).build().unique();
                            if (player1 != null) {
                                player.setClick(1);
                                player.setCurrentPosition(player1.getCurrentPosition());
                                player.setDuration(player1.getDuration());
                            }
                            MovieDown movieDown = MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.VodUrl.eq(url), MovieDownDao.Properties.Mode.eq(3)).build().unique();
                            if (movieDown != null) {
                                // A record with mode 3 marks the player 3, overriding the watched
                                // mark of 1.
                                player.setClick(3);
                            }
                        } catch (Exception ignored) {
                        }
                        // The player is kept even when the lookups fail; it then just has no saved
                        // state.
                        list.add(player);
                    }
                    Play play = new Play().setTitle(title).setDown(isDown);
                    play.players.addAll(list);
                    vodPlayers.add(new VodPlayer(null, play,  null, null, null, null, null, 2));
                }
            } catch (Exception ignored) {
            }
            runOnUiThread(() -> {
                if (playerAdapter != null) {
                    playerAdapter.notifyDataSetChanged();
                }
            });
        }

        @JavascriptInterface
        public void videosLike(String param) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                // Returns without a refresh when the payload has no "videos" array.
                if (jsonObject.optJSONArray("videos") == null) {
                    return;
                }
                JSONArray videos = jsonObject.optJSONArray("videos");
                List<Vod> list = new ArrayList<>();
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.optJSONObject(i);
                    String url = video.optString("url");
                    String imgUrl = video.optString("imgUrl");
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("//")) {
                            url = Uri.parse(host).getScheme() + ":" + url;
                        }
                        if (!url.startsWith("http")) {
                            if (url.startsWith("/")) {
                                url = host + url;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(imgUrl)) {
                        if (imgUrl.startsWith("//")) {
                            imgUrl = Uri.parse(host).getScheme() + ":" + imgUrl;
                        }
                        if (!imgUrl.startsWith("http")) {
                            if (imgUrl.startsWith("/")) {
                                imgUrl = host + imgUrl;
                            }
                        }
                    }
                    list.add(new Vod()
                            .setUrl(url)
                            .setRemarks(video.optString("remarks"))
                            .setSubtitle(video.optString("subtitle"))
                            .setScore(video.optString("score"))
                            .setImgUrl(imgUrl)
                            .setTitle(video.optString("title"))
                            .setHost(host));
                }
                // The title row is added only when there are videos to show under it.
                if (list.size() != 0) {
                    if (!jsonObject.isNull("title")) {
                        vodPlayers.add(new VodPlayer(null, null,  new Type_Title().setTitle(jsonObject.optString("title")), null, null, null, null, 3));
                    }
                    vodPlayers.add(new VodPlayer(null, null, null, list, null, null, null, 4));
                }
                // Inside the try, so a parse failure skips both the refresh and the Douban loads.
                runOnUiThread(() -> {
                    if (playerAdapter != null) {
                        playerAdapter.notifyDataSetChanged();
                    }
                    //获取信息
                    if (vod != null && !TextUtils.isEmpty(vod.getDoubanID())) {
                        MovieApi.loadTrailers(PlayerActivity.this, vod.getDoubanID(), doubanObserver);
                        MovieApi.loadComments(PlayerActivity.this, vod.getDoubanID(), doubanObserver);
                        MovieApi.loadSubjectInfo(PlayerActivity.this, vod.getDoubanID(), doubanObserver);
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler2;
    OnPlayListener cacheTaskHelper;

    Observer<Object> doubanObserver;
}
