package com.selbenix.app.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.log.PLog;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.VodPlayerAdapter;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.db.DaoManager;
import com.selbenix.app.douban.bean.DoubanVideo;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.download.file.bean.MovieFile;
import com.selbenix.app.download.m3u8.bean.MovieM3U8;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.plugin.bean.VideoInfoPlugin;
import com.selbenix.app.service.DownloadService;
import com.selbenix.app.tool.MagnetDownloader;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.video.float_window.FloatViewWindow;
import com.selbenix.app.view.fragment.vip.VipVideoRepository;
import com.selbenix.app.view.view.PluginWeb;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.downloadlib.logger.u579au579au59e6u9c7bu730bu9ea4_2;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import butterknife.ButterKnife;
import com.androidnetworking.AndroidNetworking;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kk.taurus.playerbase.window.FloatWindowParams;
import com.selbenix.app.event.CollectionEvent;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.greendao.gen.PluginDao;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.video.cover.CloseCover;
import com.selbenix.app.video.cover.DanmakuCover;
import com.selbenix.app.video.cover.GestureCover;
import com.selbenix.app.video.cover.ImageViewCover;
import com.selbenix.app.video.player.TorrentTask;
import com.selbenix.app.view.dialog.ALLEpisodeDialog;
import com.selbenix.app.view.dialog.ContentHtmlDialog;
import com.selbenix.app.view.dialog.DownLoadEpisodeDialog;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import org.greenrobot.eventbus.EventBus;
import android.content.DialogInterface;
import android.util.Log;
import com.selbenix.app.callback.OnSwitchVideoListener;
import com.selbenix.app.tool.DialogUtils;
import com.selbenix.app.video.helper.VideoResultHelper;
import com.selbenix.app.view.view.SnifferWeb;
import com.cyvolio.downloadlib.log.u8d51u59e6u9c7bu730bu9ea4u9a89;
import com.cyvolio.downloadlib.u9ea4u9a89u7fb4u7287u6bf3u8831;
import com.cyvolio.downloadlib.logger.u9a89u7fb4u7287u6bf3u8831u63b1_2;
import androidx.lifecycle.LifecycleOwner;
import com.selbenix.app.network.ResponseConverter.ApiException;
import com.selbenix.app.view.fragment.vip.AesHexCodec;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.selbenix.app.event.RecordEvent;
import com.selbenix.app.tool.DensityUtil;
import com.selbenix.app.tool.FileCacheUtils;
import com.selbenix.app.tool.resolver.VideoSourceResolver;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import android.webkit.JavascriptInterface;
import androidx.annotation.Keep;
import com.selbenix.app.bean.Type_Title;
import org.json.JSONArray;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a Vod's episodes through RelationAssist and turns receiver events into orientation,
 * aspect, cast, external-player and source changes. cacheTaskHelper resolves each source by its
 * sniffer type, either for playback (onPlay) or for download (onPlayChanged).
 * <p>
 * Hosts the player through RelationAssist and listens to its events, so the same playback can move
 * between the inline container and a floating window.
 */
public class PlayerActivity extends BaseActivity implements OnPlayerEventListener {

    private static final long BACK_PRESS_INTERVAL_MS = 2000;

    /**
     * Inline container the player attaches to. setLandscape moves this same view into the
     * activity's content root for fullscreen, and setPortrait moves it back into
     * videoViewFrameLayout.
     */
    @BindView(R.id.videoView)
    FrameLayout mVideoView;
    /**
     * initPlayer gives it a fixed height: a third of the screen height when the screen is wider
     * than tall, otherwise 9/16 of the width.
     */
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    /**
     * Detail rows use a 12-span grid, and each row's width in spans comes from
     * VodPlayer.getSpanSize through spanSizeAt.
     */
    @BindView(R.id.vod_player_recycler)
    RecyclerView vodPlayerRecycler;
    /**
     * Portrait parent of mVideoView. Its child count tells setLandscape and setPortrait whether
     * the video view is inside it, so repeated orientation calls do not move the view twice.
     */
    @BindView(R.id.videoViewFrameLayout)
    FrameLayout videoViewFrameLayout;
    /**
     * Holds web views the user never sees: the plugin page view at size 0x0, and one SnifferWeb
     * that each sniffAndPlay call adds.
     */
    @BindView(R.id.relativeLayout_web)
    RelativeLayout relativeLayout_web;

    /**
     * Start position for rePlay when there is no saved position. attachAndPlay uses the larger of
     * this and the skip_time preference. The icinephile branch of loadVideo sets 10000 for movies
     * flagged isMHMovie, and the xiaoxiaoapps branch sets 30000 whenever a detail row exists.
     */
    private int currentIndex = 0;

    /**
     * Created in onCreate only for hosts outside the built-in API list, and only when a plugin
     * with video-info settings exists. loadVideo's HTML branch returns early while it is null, and
     * releasePlayer(false) destroys it.
     */
    PluginWeb pluginWeb;//解析视频的
    /**
     * Supplies the scripts that injectPlayerScripts appends to the fetched page and the optional
     * analysis script for sniffers. It stays null for the built-in API hosts, so their sniffers
     * run without an analysis script.
     */
    private VideoInfoPlugin videoInfoPlugin;


    /**
     * Taken from TorrentTask in initPlayer. Its group value works as a key-value channel to the
     * covers and controller: image_hide, image_show, isCanRotate, isLandscape, episode lists and
     * the picture-quality list are all published here.
     */
    private ReceiverGroup receiverGroup;
    /**
     * One MATCH_PARENT instance, reused when mVideoView moves between containers and when sniffer
     * web views are added.
     */
    private FrameLayout.LayoutParams videoLayoutParams;
    /**
     * The player attaches here while the floating window is shown and moves back to mVideoView
     * when the window closes.
     */
    private FrameLayout coverContainer;

    /**
     * Wraps vodPlayers by reference, so every add or clear on that list has to be followed by a
     * notify call on this adapter.
     */
    private VodPlayerAdapter playerAdapter;

    /**
     * Set to true by setLandscape and to false by setPortrait. Back press and event -100 leave
     * fullscreen first and only finish the activity when it is false.
     */
    private boolean fullscreen;
    /**
     * Set from the "look" flag of event -94. While it is true, updateOrientation(false, ...) does
     * not return to portrait, although landscape requests still apply.
     */
    private boolean isOrientationFixed;
    /**
     * Set when casting starts (event -66001 or -96). While it is true, onResume does not resume
     * local playback.
     */
    private boolean castLaunched;

    private boolean isPaused;
    /**
     * restoreFromFloat reads it: when it is false, playback pauses after the video returns from
     * the floating window.
     */
    private boolean keepPlayingInBackground;
    private boolean isResumed;

    /**
     * Created in initPlayer and set to null by releasePlayer(false) in onDestroy, which is why
     * onResume and onPause check it for null before use.
     */
    private RelationAssist relationAssist;
    /**
     * Detail of the shown video, taken from the first type-1 row of a loaded list or built by
     * VideoInfo.info. Its title prefixes every episode title passed to the player and to
     * downloads.
     */
    private Vod vod;
    /**
     * Source group that is playing now. onPlay sets it after releasePlayer clears it, and
     * playNextEpisode walks its players.
     */
    private Play play;

    /**
     * Episode being played. Its URL keys the progress rows in playerDao, and its saved position is
     * the resume point passed to playSwitchModels.
     */
    private Player currentPlayer;
    /**
     * Rows for the adapter, appended by the bridge methods in the order the page calls them. The
     * last VodPlayer argument tags the row kind: 1 details, 2 play source group, 3 section title,
     * 4 related videos, 5 banner ad.
     * <p>
     * vodPlayers starts empty rather than null.
     */
    private List<VodPlayer> vodPlayers = new ArrayList<>();
    /**
     * Assigned only by sniffAndPlay when showLoadding is true. Each dismiss call checks it for
     * null first.
     */
    private ProgressDialog loadingDialog;
    /**
     * Selects the loader branch in loadVideo and resolves relative URLs from the page bridge: a
     * value starting with two slashes gets the host's scheme and a colon, and a value starting
     * with one slash gets the whole host prepended.
     */
    private String host;
    /**
     * The vod_url extra. For the built-in APIs it is the video id, parsed as a long for two of
     * them; for plugin hosts it is the page URL and the key VideoInfo.info uses to look up a
     * stored Vod.
     */
    private String currentUrl;

    /**
     * Main-thread handler for deferred work: the first load, the 300 ms delayed source switch and
     * the 2000 ms delayed start of helper playback. onDestroy removes all its callbacks so none of
     * them runs after teardown.
     */
    private Handler handler = new Handler();
    /**
     * Set to reloadPlay in the constructor and posted once from onCreate after the first layout
     * pass.
     */
    private Runnable pendingRunnable;
    /**
     * True when the screen was wider than tall at initPlayer. setPortrait then leaves the
     * requested orientation alone instead of forcing portrait.
     */
    private boolean isPrepared = false;

    /**
     * Set when clingConnection connects. onPlay checks it before starting a new source of type 10
     * or 11, and stopDownloadIfIdle checks it before stopping the helper.
     */
    private ClingUpnpService upnpService;
    /**
     * Guards unbindService, so an activity that returned early in onCreate, before bindUpnpService
     * ran, does not unbind.
     */
    private boolean upnpBound = false;
    /**
     * Overlay window built in initPlayer at 80% of the screen width with a 16:9 height.
     * showFloatWindow and closeFloatWindow open and close it.
     */
    private FloatViewWindow floatWindow;

    /**
     * Mirrors the flag of the last setWindowMode call. It blocks auto-advance, keeps playback
     * running in onPause and onResume, and switches back press to the double-press exit.
     */
    private boolean isInPip = false;

    /**
     * Message code that ties the completion delay sent in onPlayerEvent to the switch in
     * autoAdvanceHandler.
     */
    private final int nextMessageWhat = 100;
    /**
     * Receives the delayed message that onPlayerEvent sends 2500 ms after
     * PLAYER_EVENT_ON_PLAY_COMPLETE, and advances to the next episode from there.
     */
    @SuppressLint("HandlerLeak")
    Handler autoAdvanceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case nextMessageWhat:
                    // The auto_PlayerNext preference defaults to true. In the floating window the
                    // next episode is not started even when the preference allows it.
                    if ((boolean) PreferenceUtils.get(PlayerActivity.this, "auto_PlayerNext", true)) {
                        if (!isInPip) {
                            playNextEpisode();
                        }
                    }
                    break;
            }
        }
    };

    private boolean autoPlay = true;
    /**
     * Set to true only by sniffer type 5, which plays through the local P2P task. While it is
     * true, pause events pause that task, and releasePlayer may delete an unfinished ftp task.
     * releasePlayer resets it to false.
     */
    private boolean externalPlayerEnabled = false;


    /**
     * Both flags are set when playback is handed to a cast page or an external app while
     * externalPlayerEnabled is true. They keep the pause that follows from pausing the P2P task,
     * and the resume event and releasePlayer clear them.
     */
    private boolean castPending = false;
    private boolean externalPending = false;

    /**
     * Single instance from the download library's static accessor, shared by playHighQuality,
     * downloadMagnetAndPlay, playEd2kSources and stopDownloadIfIdle. Its members are called by
     * their names as they stand.
     */
    private u579au579au59e6u9c7bu730bu9ea4_2 xunleiHelper = u579au579au59e6u9c7bu730bu9ea4_2.垚垚姦鱻猋麤();

    /**
     * Time of the last back press while in the floating window. A second press within 2000 ms
     * closes the window; for example, presses at t and t+1500 close it, while a press at t+2500
     * shows the hint again.
     */
    private long lastBackPressTime = 0;

    /**
     * Receives controller and cover events. super.onAssistHandle runs first, and the codes below
     * add this activity's own handling; codes not listed do nothing more.
     */
    private OnAssistPlayEventHandler assistEventHandler = new OnAssistPlayEventHandler() {
        @Override
        public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
            super.onAssistHandle(assist, eventCode, bundle);

            switch (eventCode) {
                // Casting has started, so onResume will not resume local playback.
                case -66001:
                    castLaunched = true;
                    break;
                case -114: //AspectRatio_16_9
                    relationAssist.setAspectRatio(AspectRatio.AspectRatio_16_9);
                    break;
                case -115: //AspectRatio_4_3
                    relationAssist.setAspectRatio(AspectRatio.AspectRatio_4_3);
                    break;
                case -116: //AspectRatio_FILL_PARENT
                    relationAssist.setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT);
                    break;
                case -117://AspectRatio_MATCH_PARENT
                    relationAssist.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
                    break;
                case -118://AspectRatio_FIT_PARENT
                    relationAssist.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
                    break;
                case -119: //AspectRatio_ORIGIN
                    relationAssist.setAspectRatio(AspectRatio.AspectRatio_ORIGIN);
                    break;
                // Plays the first episode of the first source-group row (type 2): the episode is
                // marked selected (click 2) and its cell refreshed. The loop stops at that first
                // type-2 row even when it has no episodes, in which case only a retry toast
                // appears.
                case -112:
                    if (vod != null) {
                        if (vodPlayers != null) {
                            for (VodPlayer vodPlayer : vodPlayers) {
                                if (vodPlayer.getItemType() == 2) {
                                    if (vodPlayer.getPlay() != null && vodPlayer.getPlay().players != null
                                            && vodPlayer.getPlay().players.size() > 0) {
                                        vodPlayer.getPlay().players.get(0).setClick(2);
                                        if (vodPlayer.getPlay().getPlayerAdapter() != null) {
                                            vodPlayer.getPlay().getPlayerAdapter().notifyItemChanged(0);
                                        }
                                        cacheTaskHelper.onPlay(vodPlayer.getPlay(), 0);
                                    } else {
                                        Toast.makeText(PlayerActivity.this, "稍后重试", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                // -99 leaves fullscreen. -100 leaves fullscreen when in it and otherwise finishes
                // the activity. -98 and -97 enter landscape, normal and reversed.
                case -99:
                    updateOrientation(false, false);
                    break;
                case -100:
                    if (fullscreen) {
                        updateOrientation(false, false);
                    } else {
                        finish();
                    }
                    break;
                case -98:
                    updateOrientation(true, false);
                    break;
                case -97:
                    updateOrientation(true, true);
                    break;
                // Opens the cast page with the URL, headers and title from the bundle. A position
                // under 5000 first shows a hint to cast after more buffering.
                case -96: //castscreen
                    if (relationAssist != null) {
                        if (relationAssist.getCurrentPosition() < 5000) {
                            Toast.makeText(PlayerActivity.this, "缓冲5秒后投屏效果更佳", Toast.LENGTH_SHORT).show();
                        }
                        // Marks the pause caused by leaving for the cast page, so onPlayerEvent
                        // does not pause the P2P task.
                        if (externalPlayerEnabled) {
                            castPending = true;
                        }
                        String url = bundle.getString("url", "");
                        String headers = bundle.getString("headers", "");
                        String title = bundle.getString("title", "");
                        castLaunched = true;
                        LeboPNPActivity.start4(PlayerActivity.this, url, title, headers);
                    }
                    break;
                case -105:
                    // Playback speed from float_data, 1.0 when the key is missing.
                    float speed = bundle.getFloat("float_data", 1.0f);
                    relationAssist.setSpeed(speed);
                    break;
                case -94:
                    isOrientationFixed = bundle.getBoolean("look", false);
                    break;
                case -95: //outside player
                    if (relationAssist != null) {
                        if (externalPlayerEnabled) {
                            externalPending = true;
                        }
                        String url = bundle.getString("url", "");
                        String headerString = bundle.getString("headers", "");
                        // Headers arrive as a JSON string in the bundle and are turned back into a
                        // map here; a null or empty map adds no headers extra.
                        HashMap<String, String> headers = Utils.jsonToMap(headerString);
                        String title = bundle.getString("title", "");
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.parse(url), "video/*");
                        if (url.startsWith("http://127.0.0.1:8083")) {
                            intent.putExtra("decode_mode", (byte) 2);
                        } else if (headers != null && headers.size() > 0) {
                            List<Object> headerList = new ArrayList<>();
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                headerList.add(header.getKey());
                                headerList.add(header.getValue());
                            }
                            intent.putExtra("headers", headerList.toArray(new String[headerList.size()]));
                        }
                        intent.putExtra("title", title);
                        // Without an app that handles the intent, a toast appears and nothing
                        // starts.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(PlayerActivity.this, getString(R.string.no_player_tool), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Plays an episode chosen in the controller's episode picker: the bundle carries
                // the Play and the index within it.
                case -120:
                    int index = bundle.getInt("int_data");
                    Play updatePlay = (Play) bundle.getSerializable("serializable_data");
                    if (cacheTaskHelper != null) {
                        if (updatePlay != null) {
                            cacheTaskHelper.onPlay(updatePlay, index);
                        }
                    }
                    break;
                // Quality switch: the new DataSource replays at the current position (0 when there
                // is no player), and the switchDecoder flag makes attachAndPlay show the quality
                // toast.
                case -121:
                    long currentPosition =
                            relationAssist == null ? 0 : relationAssist.getCurrentPosition();
                    DataSource data = (DataSource) bundle.getSerializable("serializable_data");
                    attachAndPlay(currentPosition, data, true, false);
                    break;
                //自动换源
                case -111:
                    if (vod != null && host.contains("m.vod.example")) {
                        Map<String, String> eventMap = new HashMap<String, String>();
                        // The event value grows step by step: id and title, then the group title,
                        // then the episode title with the failure suffix, each part added only
                        // when its object is set.
                        eventMap.put("vod_title", "id: " + vod.getUrl() + " " + vod.getTitle());
                        if (PlayerActivity.this.play != null) {
                            eventMap.put("vod_title", eventMap.get("vod_title") + "-" + PlayerActivity.this.play.getTitle());
                        }
                        if (currentPlayer != null) {
                            eventMap.put("vod_title", eventMap.get("vod_title") + "-" + currentPlayer.getTitle() + "播放失败");
                        }
                        MobclickAgent.onEvent(PlayerActivity.this, "playback_failed_v2", eventMap);
                        try {
                            // The 300 ms delay lets relationAssist.stop below run before
                            // switchToNextSource starts the next source. Exceptions from the
                            // switch are logged so they do not escape the handler.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        switchToNextSource();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 300);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    relationAssist.stop();
                    break;
                //自动下一集
                case -106:
                    playNextEpisode();
                    break;
                // Toggles between fullscreen and portrait.
                case -104:
                    updateOrientation(!fullscreen, false);
                    break;
                //浮动窗口播放
                case -93:
                    showFloatWindow();
                    break;

                // 从悬浮窗点击后返回播放
                case -101:
                    restoreFromFloat();
                    break;

                case -113: //stop
                    relationAssist.stop();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Keeps a reference to the cast service once it connects. On disconnect it only logs, so
     * upnpService keeps its last value.
     */
    private ServiceConnection clingConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PLog.d("LeboPNPActivity", "onServiceConnected");
            upnpService = ((ClingUpnpService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PLog.d("LeboPNPActivity", "onServiceDisconnected");
        }
    };

    /**
     * Listener shared by the adapter and the episode dialogs. onPlay plays an episode,
     * onPlayChanged downloads one, onDoubanVideo plays a trailer, and onUrl reloads the page for a
     * new host and URL.
     */
    OnPlayListener cacheTaskHelper = new OnPlayListener() {

        @Override
        public void onPlay(Play play, int index) {
            // Setup before type resolution. Any exception here is logged and ends onPlay without
            // playing.
            try {
                // Pauses the current video so it does not keep playing while the new source is
                // resolved.
                pauseForSniff();
                // Download-only groups are not played: the episode URL goes to an external app,
                // and only when the index is in range.
                if (play.isDown()) {
                    if (play.players.size() > index) {
                        if (play.players.get(index) != null) {
                            openDownloadApp(play.players.get(index).getUrl());
                        }
                    }
                    return;
                }
                // With the other_WebPlayer preference, episodes open in a browser instead of the
                // player. Sniffer type 5 cannot open that way and gets a snackbar instead.
                boolean jumpToWeb = (boolean) PreferenceUtils.get(PlayerActivity.this, "other_WebPlayer", false);
                if (jumpToWeb) {
                    if (play.players.get(index).getSnifferType() == 5) {
                        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
                                "此资源不支持浏览方式打开", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    if (play.players.get(index) != null) {
                        openUri(play.players.get(index).getUrl());
                    }
                    return;
                }
                // Publishes every source group, plus the group being played, so the controller's
                // episode picker lists the same sources as the page.
                if (receiverGroup != null) {
                    receiverGroup.getGroupValue().putBoolean("image_hide", false);
                    List<Play> plays = new ArrayList<>();
                    for (VodPlayer vodPlayer : vodPlayers) {
                        if (vodPlayer.getItemType() == 2) {
                            plays.add(vodPlayer.getPlay());
                        }
                    }
                    receiverGroup.getGroupValue().putObject("controller_top_episode_plays", plays);
                    receiverGroup.getGroupValue().putObject("controller_top_episode_data", play);
                }
                try {
                    // Saves the previous episode's progress and clears play and currentPlayer.
                    // That is why the new values are assigned only after this call; assigned
                    // earlier, they would be cleared.
                    releasePlayer(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PlayerActivity.this.play = play;
                if (vod != null) {
                    // Copies the video's image, title and URL onto the episode, so its progress
                    // row in playerDao can be shown later without the Vod.
                    PlayerActivity.this.play.players.get(index).setImgUrl(vod.getImgUrl()).setVodTitle(vod.getTitle()).setVodUrl(vod.getUrl());
                }
                currentPlayer = PlayerActivity.this.play.players.get(index);
                if (currentPlayer == null) {
                    return;
                }
                // Types 10 and 11 share the download helper with the cast page, so they are
                // refused while the cast service reports a magnet playing.
                if (currentPlayer.getSnifferType() == 10 || currentPlayer.getSnifferType() == 11) {
                    if (upnpService != null && upnpService.isPlayingMagent()) {
                        Toast.makeText(PlayerActivity.this, "请先到投屏页面结束投屏，再播放新资源", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                clearDoubanSelection();
                // Looks for a completed download whose VodUrl equals this episode's URL.
                // greenDAO's unique() throws when more than one row matches, and the surrounding
                // catch then ends onPlay.
                MovieDown down = MyApplication.movieDownDao.queryBuilder().where(
                        MovieDownDao.Properties.VodUrl.eq(currentPlayer.getUrl()),
                        MovieDownDao.Properties.Mode.eq(MovieDown.COMPLETE)
                ).build().unique();
                if (down != null) {
                    Toast.makeText(PlayerActivity.this, "使用下载文件播放", Toast.LENGTH_LONG).show();
                    List<SwitchVideoModel> models = new ArrayList<>();
                    // Attaches the DAO session that the to-one getters getMovieM3U8 and
                    // getMovieFile below need.
                    down.__setDaoSession(DaoManager.getInstance().getDaoSession());
                    // The recorded download file must still exist on disk; otherwise the episode
                    // is not played at all.
                    if (!new File(down.getFileSrc() + "/" + down.getFileName()).exists()) {
                        Toast.makeText(PlayerActivity.this, "下载文件丢失\n无法播放", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Where the local file is depends on the download type: M3U8 uses its
                    // MovieM3U8 record, XIGUA uses the download's own path, and other types use
                    // their MovieFile record.
                    if (down.getType() == MovieDown.TYPE_M3U8) {
                        MovieM3U8 m3U8 = down.getMovieM3U8();
                        if (m3U8 != null) {
                            models.add(new SwitchVideoModel(down.getFileName(),
                                    m3U8.getFilePath() + "/" + m3U8.getFileName()));
                        }
                    } else if (down.getType() == MovieDown.TYPE_XIGUA) {
                        models.add(new SwitchVideoModel(down.getFileName(),
                                down.getFileSrc() + "/" + down.getFileName()));
                    } else {
                        MovieFile file = down.getMovieFile();
                        if (file != null) {
                            models.add(new SwitchVideoModel(down.getFileName(),
                                    file.getFileSrc() + "/" + file.getFileName()));
                        }
                    }
                    // A missing MovieM3U8 or MovieFile record leaves no model, which is reported
                    // as corrupt cached data.
                    if (models.size() == 0) {
                        Toast.makeText(PlayerActivity.this, "已缓存的数据出错", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String videoTitle = PlayerActivity.this.vod.getTitle() + "-" + currentPlayer.getTitle();
                    // With the other_Player preference, an external app can take the stream; when
                    // it does, nothing plays here.
                    if (launchOtherPlayer(models.get(0))) {
                        return;
                    }
                    if (PlayerActivity.this.play != null) {
                        if (currentPlayer != null) {
                            // Resumes from the saved position when it is set and nonzero;
                            // otherwise attachAndPlay chooses the start point.
                            if (currentPlayer.getCurrentPosition() != null && currentPlayer.getCurrentPosition() != 0) {
                                playSwitchModels(models, videoTitle, currentPlayer.getCurrentPosition(), false);
                            } else {
                                playSwitchModels(models, videoTitle, 0, false);
                            }
                        }
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Resolution by sniffer type. Any exception dismisses the loading dialog, if one
            // exists, and shows a generic error toast.
            try {
                switch (currentPlayer.getSnifferType()) {
                    case 0:
                    // Types 0 and 2 load the episode page in a hidden web view and play the first
                    // stream it finds, through applySniffResult.
                    case 2: {
                        String videoTitle = PlayerActivity.this.vod.getTitle() +
                                "-" + currentPlayer.getTitle();
                        sniffAndPlay(PlayerActivity.this.play, index, list -> applySniffResult(videoTitle, list), false);
                        break;
                    }
                    // Type 1 is a direct stream URL, played as a single model with a fixed Referer
                    // header.
                    case 1: {
                        List<SwitchVideoModel> models = new ArrayList<>();
                        String videoTitle = PlayerActivity.this.vod.getTitle() + "-" + currentPlayer.getTitle();
                        SwitchVideoModel model = new SwitchVideoModel("高清", currentPlayer.getUrl(), currentPlayer.getUrl());
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Referer", "referer-site.example");
                        model.setHeaders(headers);
                        models.add(model);
                        if (launchOtherPlayer(models.get(0))) {
                            return;
                        }
                        if (PlayerActivity.this.play == null || currentPlayer == null) {
                            return;
                        }
                        // Reports which resolver served this episode before playback starts.
                        reportPlayerId("" + vod.getId(), vod.getTitle(), PlayerActivity.this.play.getTitle(), currentPlayer.getTitle());
                        if (currentPlayer.getCurrentPosition() != null && currentPlayer.getCurrentPosition() != 0) {
                            playSwitchModels(models, videoTitle, currentPlayer.getCurrentPosition(), false);
                        } else {
                            playSwitchModels(models, videoTitle, 0, false);
                        }
                        break;
                    }
                    // Type 3 asks the server for a map of stream URLs and titles. The result is
                    // handled on the UI thread, because onNext may not arrive there.
                    case 3: {
                        MovieApi.requestHashMap(PlayerActivity.this, currentPlayer.getUrl(), new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                postSniffMap((HashMap<String, String>) o);
                            }

                            public void postSniffMap(HashMap<String, String> map) {
                                runOnUiThread(() -> processSniffMap(map));
                            }

                            private void processSniffMap(HashMap map) {
                                // A null map, or vod or currentPlayer cleared in the meantime,
                                // counts as a failure: analytics for one host, then a snackbar.
                                if (map == null || vod == null || currentPlayer == null) {
                                    if (vod != null) {
                                        if (host.contains("m.vod.example")) {
                                            Map<String, String> eventMap = new HashMap<String, String>();
                                            eventMap.put("vod_title", vod.getTitle());
                                            if (PlayerActivity.this.play != null) {
                                                eventMap.put("vod_title", eventMap.get("vod_title") + "-" + PlayerActivity.this.play.getTitle());
                                            }
                                            if (currentPlayer != null) {
                                                eventMap.put("vod_title", eventMap.get("vod_title") + "-" + currentPlayer.getTitle() + "云端解析失败");
                                            }
                                            MobclickAgent.onEvent(PlayerActivity.this, "playback_failed", eventMap);
                                        }
                                    }
                                    Snackbar.make(getWindow().getDecorView()
                                                    .findViewById(android.R.id.content),
                                            "云端解析失败1", Snackbar.LENGTH_LONG)
                                            .show();
                                    return;
                                }
                                List<SwitchVideoModel> models = new ArrayList<>();
                                String videoTitle = vod.getTitle() + "-" + currentPlayer.getTitle();
                                // Each key containing the URL marker makes one model. Its title
                                // comes from the title key with the same suffix, so the URL key
                                // with suffix 2 pairs with the title key with suffix 2, and a
                                // missing title becomes the default quality label.
                                for (Object o : map.entrySet()) {
                                    Map.Entry entry = (Map.Entry) o;
                                    if (((String) entry.getKey()).contains("meijuniao_playerURL")) {
                                        String key = "meijuniao_playerTitle" + ((String) entry.getKey()).replace("meijuniao_playerURL", "");
                                        // Every model receives the whole response map as its
                                        // headers, not only header entries.
                                        models.add(new SwitchVideoModel(map.containsKey(key) ? (String) map.get(key) : "高清",
                                                (String) entry.getValue(), currentPlayer != null ? currentPlayer.getUrl() : "").setHeaders(map));
                                    }
                                }
                                if (models.size() > 0) {
                                    if (launchOtherPlayer(models.get(0))) {
                                        return;
                                    }
                                    // Reporting and playback both need vod, play and
                                    // currentPlayer; if any of them is null, nothing plays.
                                    if (vod != null) {
                                        if (PlayerActivity.this.play != null) {
                                            if (currentPlayer != null) {
                                                reportPlayerId("" + vod.getId(), vod.getTitle(),
                                                        PlayerActivity.this.play.getTitle(), currentPlayer.getTitle());
                                            } else {
                                                return;
                                            }
                                        } else {
                                            return;
                                        }
                                    } else {
                                        return;
                                    }
                                    if (currentPlayer.getCurrentPosition() != null && currentPlayer.getCurrentPosition() != 0) {
                                        playSwitchModels(models, videoTitle, currentPlayer.getCurrentPosition(), false);
                                    } else {
                                        playSwitchModels(models, videoTitle, 0, false);
                                    }
                                } else {
                                    Snackbar.make(getWindow().getDecorView()
                                                    .findViewById(android.R.id.content),
                                            "云端解析失败2", Snackbar.LENGTH_LONG)
                                            .show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                runOnUiThread(() -> showCloudParseError());
                            }

                            private void showCloudParseError() {
                                Snackbar.make(getWindow().getDecorView()
                                                .findViewById(android.R.id.content),
                                        "云端解析错误", Snackbar.LENGTH_LONG)
                                        .show();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                        break;
                    }
                    // Type 5 decodes the URL and starts a local P2P task for it, then plays that
                    // task's stream from the local proxy, addressed by the URL's last path
                    // segment. For example, a decoded path ending in movie.mp4 plays from the
                    // proxy at /movie.mp4.
                    case 5: {
                        String url;
                        try {
                            url = URLDecoder.decode(currentPlayer.getUrl(), "UTF-8");
                            if (TextUtils.isEmpty(url)) {
                                Snackbar.make(getWindow().getDecorView()
                                                .findViewById(android.R.id.content),
                                        "XG解析失败", Snackbar.LENGTH_LONG)
                                        .show();
                                return;
                            }
                            // Both fields hold the same GBK bytes: title_b restarts the task on
                            // the resume event, and title_b2 pauses or deletes it.
                            MyApplication.title_b = url.getBytes("GBK");
                            MyApplication.title_b2 = MyApplication.title_b;
                            MyApplication.getp2p().P2Pdoxadd(MyApplication.title_b);
                            MyApplication.tid = MyApplication.getp2p().P2Pdoxstart(MyApplication.title_b);
                            String playUrl = "http://127.0.0.1:8083/" +
                                    Uri.parse(url).getLastPathSegment();
                            List<SwitchVideoModel> models = new ArrayList<>();
                            models.add(new SwitchVideoModel("高清", playUrl, playUrl));
                            // Marks the P2P playback, so the pause event and releasePlayer handle
                            // the task.
                            externalPlayerEnabled = true;
                            if (launchOtherPlayer(models.get(0))) {
                                return;
                            }
                            if (PlayerActivity.this.play != null) {
                                if (currentPlayer != null) {
                                    if (currentPlayer.getCurrentPosition() != null && currentPlayer.getCurrentPosition() != 0) {
                                        playSwitchModels(models, vod.getTitle() + "-" + currentPlayer.getTitle(), currentPlayer.getCurrentPosition(), false);
                                    } else {
                                        playSwitchModels(models, vod.getTitle() + "-" + currentPlayer.getTitle(), 0, false);
                                    }
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Snackbar.make(getWindow().getDecorView()
                                            .findViewById(android.R.id.content),
                                    "XG解析异常", Snackbar.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        break;
                    }
                    // Type 7 uses VideoSourceResolver with no source yet, which begins
                    // resolveVideo's retry chain.
                    case 7:
                        resolveVideo(null);
                        break;
                    // Type 6 is like type 3, but the server returns a list of maps, each becoming
                    // one model.
                    case 6: {
                        MovieApi.requestWithDeviceInfo(PlayerActivity.this, currentPlayer.getUrl(), new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                postSniffList((List<HashMap<String, String>>) o);
                            }

                            public void postSniffList(List<HashMap<String, String>> l) {
                                runOnUiThread(() -> processSniffList(l));
                            }

                            private void processSniffList(List list) {
                                if (list == null || list.size() == 0) {
                                    if (vod != null) {
                                        if (host.contains("m.vod.example")) {
                                            Map<String, String> eventMap = new HashMap<String, String>();
                                            eventMap.put("vod_title", vod.getTitle());
                                            if (PlayerActivity.this.play != null) {
                                                eventMap.put("vod_title", eventMap.get("vod_title") + "-" + PlayerActivity.this.play.getTitle());
                                            }
                                            if (currentPlayer != null) {
                                                eventMap.put("vod_title", eventMap.get("vod_title") + "-" + currentPlayer.getTitle() + "云端解析2失败");
                                            }
                                            MobclickAgent.onEvent(PlayerActivity.this, "playback_failed", eventMap);
                                        }
                                    }
                                    Snackbar.make(getWindow().getDecorView()
                                                    .findViewById(android.R.id.content),
                                            "云端解析2失败1", Snackbar.LENGTH_LONG)
                                            .show();
                                    return;
                                }
                                List<SwitchVideoModel> models = new ArrayList<>();
                                String videoTitle = vod.getTitle() + "-" + currentPlayer.getTitle();
                                // Each map yields one model from its URL and title entries, and
                                // the whole map serves as that model's headers.
                                for (HashMap<String, String> map : (List<HashMap<String, String>>) list) {
                                    models.add(new SwitchVideoModel(
                                            map.containsKey("meijuniao_playerTitle") ? map.get("meijuniao_playerTitle") : "高清",
                                            map.get("meijuniao_playerURL"),
                                            currentPlayer != null ? currentPlayer.getUrl() : "").setHeaders(map));
                                }
                                if (models.size() > 0) {
                                    if (launchOtherPlayer(models.get(0))) {
                                        return;
                                    }
                                    if (PlayerActivity.this.play != null) {
                                        if (currentPlayer != null) {
                                            if (currentPlayer.getCurrentPosition() != null && currentPlayer.getCurrentPosition() != 0) {
                                                playSwitchModels(models, videoTitle, currentPlayer.getCurrentPosition(), false);
                                            } else {
                                                playSwitchModels(models, videoTitle, 0, false);
                                            }
                                        }
                                    }

                                } else {
                                    Snackbar.make(getWindow().getDecorView()
                                                    .findViewById(android.R.id.content),
                                            "云端解析2失败2", Snackbar.LENGTH_LONG)
                                            .show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                runOnUiThread(() -> showCloudParseError());
                            }

                            private void showCloudParseError() {
                                Snackbar.make(getWindow().getDecorView()
                                                .findViewById(android.R.id.content),
                                        "云端解析2错误", Snackbar.LENGTH_LONG)
                                        .show();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                        break;
                    }
                    // Type 8 gets a single model from the API. RxLife ties the request to this
                    // activity's lifecycle, and results arrive on the main thread.
                    case 8: {
                        ApiClient.INSTANCE.getXiaoXiaoApi()
                                .getPlayUrl(vod.getUrl(), currentPlayer.getUrl())
                                .compose(ApiClient.INSTANCE.<SwitchVideoModel>Io(AndroidSchedulers.mainThread()))
                                .as(RxLife.as(PlayerActivity.this))
                                .subscribe(new Observer<SwitchVideoModel>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(SwitchVideoModel model) {
                                        playModel(model);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Snackbar.make(getWindow().getDecorView()
                                                        .findViewById(android.R.id.content),
                                                "云端解析2错误", Snackbar.LENGTH_LONG)
                                                .show();
                                    }

                                    public void playModel(SwitchVideoModel model) {
                                        String videoTitle = PlayerActivity.this.vod.getTitle() +
                                                "-" + currentPlayer.getTitle();
                                        List<SwitchVideoModel> models = new ArrayList<>();
                                        models.add(model);
                                        playSwitchModels(models, videoTitle,
                                                currentPlayer != null && currentPlayer.getCurrentPosition() != null ?
                                                        currentPlayer.getCurrentPosition() : 0, false);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                        break;
                    }
                    // Type 9 also yields single models, but here the subscription is made without
                    // RxLife or scheduler composition, unlike type 8.
                    case 9: {
                        VipVideoRepository.fetchVipVideos(currentPlayer.getUrl())
                                .subscribe(new Observer<SwitchVideoModel>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(SwitchVideoModel model) {
                                        playModel(model);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Snackbar.make(getWindow().getDecorView()
                                                        .findViewById(android.R.id.content),
                                                "VIP解析错误", Snackbar.LENGTH_LONG)
                                                .show();
                                    }

                                    public void playModel(SwitchVideoModel model) {
                                        String videoTitle = PlayerActivity.this.vod.getTitle() +
                                                "-" + currentPlayer.getTitle();
                                        List<SwitchVideoModel> models = new ArrayList<>();
                                        models.add(model);
                                        playSwitchModels(models, videoTitle,
                                                currentPlayer != null && currentPlayer.getCurrentPosition() != null ?
                                                        currentPlayer.getCurrentPosition() : 0, false);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                        break;
                    }
                    // Type 10 fetches the magnet on the IO thread and passes the returned string
                    // to playHighQuality on the main thread; a null result or an error shows a
                    // failure toast.
                    case 10:
                        MagnetDownloader.downloadMagnet(currentPlayer.getUrl())
                                .subscribeOn(Schedulers.io()) //指定subscribe()发生在IO线程
                                .observeOn(AndroidSchedulers.mainThread()) //指定Subscriber的回调发生在主线程
                                .as(RxLife.as(PlayerActivity.this))
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Object result) {
                                        if (result != null) {
                                            playHighQuality((String) result);

                                        } else {
                                            Toast.makeText(PlayerActivity.this, "解析失败", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(PlayerActivity.this, "解析失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                        break;
                    // Type 11 passes the episode URL straight to playHighQuality.
                    case 11:
                        playHighQuality(currentPlayer.getUrl());
                        break;
                    default:
                        Snackbar.make(getWindow().getDecorView()
                                        .findViewById(android.R.id.content),
                                "此版本不支持此链接播放", Snackbar.LENGTH_LONG)
                                .show();
                        break;
                }
            } catch (Exception e) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(PlayerActivity.this, getString(R.string.error_message1), Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        // Final step of a sniff for playback. A desktop User-Agent is added to each model's
        // existing headers, the resolver is reported when vod, play and currentPlayer are all set,
        // and then the first model plays, here or in an external app.
        private void applySniffResult(String videoTitle, List<SwitchVideoModel> models) {
            final String sniffUA = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36";
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // A sniff that found nothing ends quietly, with no message.
            if (models == null || models.size() == 0) {
                return;
            }
            for (SwitchVideoModel model : models) {
                model.getHeaders().put("User-Agent", sniffUA);
            }
            if (vod != null && currentPlayer != null && play != null) {
                reportPlayerId("" + vod.getId(), vod.getTitle(), play.getTitle(), currentPlayer.getTitle());
            }
            if (launchOtherPlayer(models.get(0))) {
                return;
            }
            if (play == null || currentPlayer == null) {
                return;
            }
            if (currentPlayer.getCurrentPosition() != null && currentPlayer.getCurrentPosition() != 0) {
                playSwitchModels(models, videoTitle, currentPlayer.getCurrentPosition(), false);
            } else {
                playSwitchModels(models, videoTitle, 0, false);
            }
        }

        // Download counterpart of onPlay. The episode's link is resolved by sniffer type, and the
        // first result is handed to an external downloader or to DownloadService; the player
        // itself is never touched.
        @Override
        public void onPlayChanged(Play playback, int index) {

            // An out-of-range index or a null episode ends the call before any analytics or
            // resolution.
            if (playback == null || playback.players.size() <= index || playback.players.get(index) == null) {
                return;
            }
            String name = playback.getTitle();
            if (playback.isDown()) {
                openDownloadApp(playback.players.get(index).getUrl());
            } else {
                if (vod != null) {
                    playback.players.get(index).setImgUrl(vod.getImgUrl()).setVodTitle(vod.getTitle()).setVodUrl(vod.getUrl());
                }
                // Records a download analytics event with the video, group and episode titles.
                if (vod != null) {
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("vod_title", vod.getTitle());
                    eventMap.put("play_title", name);
                    if (playback.players.get(index) != null) {
                        eventMap.put("player_title", playback.players.get(index).getTitle());
                    }
                    MobclickAgent.onEvent(PlayerActivity.this, "download", eventMap);
                }
                try {
                    switch (playback.players.get(index).getSnifferType()) {
                        case 0:
                        // The download title joins video, group and episode, for example
                        // "Show-Source A-Ep 3". The sniffed stream goes to downloadSniffResult.
                        case 2: {
                            Player playerTemp = playback.players.get(index);
                            String videoTitle = PlayerActivity.this.vod.getTitle() + "-" + playback.getTitle() + "-" + playerTemp.getTitle();
                            sniffAndPlay(playback, index, list -> downloadSniffResult(playerTemp, videoTitle, list), false);
                            break;
                        }
                        case 3:
                            Player sniffPlayer = playback.players.get(index);
                            MovieApi.requestHashMap(PlayerActivity.this, sniffPlayer.getUrl(), new Observer() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Object o) {
                                    postSniffMap((HashMap<String, String>) o);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    runOnUiThread(() -> showParseError());
                                }

                                private void showParseError() {
                                    Toast.makeText(PlayerActivity.this, "解析错误", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onComplete() {
                                }

                                public void postSniffMap(HashMap<String, String> map) {
                                    runOnUiThread(() -> processSniffMap(map, sniffPlayer, name));
                                }

                                private void processSniffMap(HashMap<String, String> map, Player sniffPlayer, String name) {
                                    // Only a null map counts as failure here. A map without URL
                                    // keys yields no models and reaches the snackbar branch below.
                                    if (map == null) {
                                        if (vod != null) {
                                            if (host.contains("m.vod.example")) {
                                                Map<String, String> eventMap = new HashMap<String, String>();
                                                eventMap.put("vod_title", vod.getTitle());
                                                eventMap.put("play_title", name);
                                                eventMap.put("player_title", "解析失败" + sniffPlayer.getTitle());
                                                MobclickAgent.onEvent(PlayerActivity.this, "playback_failed", eventMap);
                                            }
                                        }
                                        Toast.makeText(PlayerActivity.this, "解析失败", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    List<SwitchVideoModel> models = new ArrayList<>();
                                    for (Object o : map.entrySet()) {
                                        Map.Entry entry = (Map.Entry) o;
                                        if (((String) entry.getKey()).contains("meijuniao_playerURL")) {
                                            String key = "meijuniao_playerTitle" + ((String) entry.getKey()).replace("meijuniao_playerURL", "");
                                            models.add(new SwitchVideoModel(map.containsKey(key) ? map.get(key) :
                                                    "高清", (String) entry.getValue(), sniffPlayer.getUrl()).setHeaders(map));
                                        }
                                    }
                                    if (models.size() > 0) {
                                        if (launchOtherDownloader(models.get(0))) {
                                            return;
                                        }
                                        // Saves a history row for the episode before the download
                                        // starts, so it appears in history even when it was never
                                        // played.
                                        savePlayerRecord(sniffPlayer);
                                        // Download keyed by the episode URL, fetching the first
                                        // model's stream, with that model's headers serialized as
                                        // JSON.
                                        DownloadService.startDownload2(PlayerActivity.this, sniffPlayer.getUrl(),
                                                models.get(0).getUrl(),
                                                PlayerActivity.this.vod.getTitle() + "-" + name + "-" + sniffPlayer.getTitle(),
                                                Utils.toJsonMap(models.get(0).getHeaders()),
                                                sniffPlayer.getImgUrl());
                                    } else {
                                        Snackbar.make(getWindow().getDecorView()
                                                        .findViewById(android.R.id.content),
                                                "云端解析失败2", Snackbar.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            });
                            break;
                        case 6:
                            Player sniffPlayer2 = playback.players.get(index);
                            MovieApi.requestWithDeviceInfo(PlayerActivity.this, sniffPlayer2.getUrl(), new Observer() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Object o) {
                                    postSniffList((List<HashMap<String, String>>) o);
                                }

                                public void postSniffList(List<HashMap<String, String>> l) {
                                    runOnUiThread(() -> processSniffList(l, sniffPlayer2, name));
                                }

                                private void processSniffList(List list, Player sniffPlayer2, String name) {
                                    if (list == null || list.size() == 0) {
                                        if (vod != null) {
                                            if (host.contains("m.vod.example")) {
                                                Map<String, String> eventMap = new HashMap<String, String>();
                                                eventMap.put("vod_title", vod.getTitle());
                                                eventMap.put("play_title", name);
                                                eventMap.put("player_title", "解析失败" + sniffPlayer2.getTitle());
                                                MobclickAgent.onEvent(PlayerActivity.this, "playback_failed", eventMap);
                                            }
                                        }
                                        Toast.makeText(PlayerActivity.this, "解析失败", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    List<SwitchVideoModel> models = new ArrayList<>();
                                    for (HashMap<String, String> map : (List<HashMap<String, String>>) list) {
                                        models.add(new SwitchVideoModel(
                                                map.containsKey("meijuniao_playerTitle") ? map.get("meijuniao_playerTitle") : "高清",
                                                map.get("meijuniao_playerURL"),
                                                sniffPlayer2.getUrl()).setHeaders(map));
                                    }
                                    if (models.size() > 0) {
                                        if (launchOtherDownloader(models.get(0))) {
                                            return;
                                        }
                                        savePlayerRecord(sniffPlayer2);
                                        DownloadService.startDownload2(PlayerActivity.this, sniffPlayer2.getUrl(),
                                                models.get(0).getUrl(),
                                                PlayerActivity.this.vod.getTitle() + "-" + name + "-" + sniffPlayer2.getTitle(),
                                                Utils.toJsonMap(models.get(0).getHeaders()), sniffPlayer2.getImgUrl());
                                    } else {
                                        Snackbar.make(getWindow().getDecorView()
                                                        .findViewById(android.R.id.content),
                                                "云端解析失败2", Snackbar.LENGTH_LONG)
                                                .show();
                                    }
                                }
                                @Override
                                public void onError(Throwable e) {
                                    runOnUiThread(() -> showParseError());
                                }

                                private void showParseError() {
                                    Snackbar.make(getWindow().getDecorView()
                                                    .findViewById(android.R.id.content),
                                            "云端解析2错误", Snackbar.LENGTH_LONG)
                                            .show();
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                            break;
                        case 8:
                            ApiClient.INSTANCE.getXiaoXiaoApi()
                                    .getPlayUrl(vod.getUrl(), playback.players.get(index).getUrl())
                                    .compose(ApiClient.INSTANCE.<SwitchVideoModel>Io(AndroidSchedulers.mainThread()))
                                    .as(RxLife.as(PlayerActivity.this))
                                    .subscribe(new Observer<SwitchVideoModel>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onNext(SwitchVideoModel model) {
                                            downloadModel(model);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Snackbar.make(getWindow().getDecorView()
                                                            .findViewById(android.R.id.content),
                                                    "云端解析2错误", Snackbar.LENGTH_LONG)
                                                    .show();
                                        }

                                        public void downloadModel(SwitchVideoModel model) {
                                            List<SwitchVideoModel> models = new ArrayList<>();
                                            models.add(model);
                                            // The list always holds the single model from onNext,
                                            // so the else branch is not reached from here.
                                            if (models.size() > 0) {
                                                if (launchOtherDownloader(models.get(0))) {
                                                    return;
                                                }
                                                Player playerTemp = playback.players.get(index);
                                                savePlayerRecord(playerTemp);
                                                DownloadService.startDownload2(PlayerActivity.this, playerTemp.getUrl(),
                                                        models.get(0).getUrl(),
                                                        PlayerActivity.this.vod.getTitle() + "-" + name + "-" + playerTemp.getTitle(),
                                                        Utils.toJsonMap(models.get(0).getHeaders()), playerTemp.getImgUrl());
                                            } else {
                                                Snackbar.make(getWindow().getDecorView()
                                                                .findViewById(android.R.id.content),
                                                        "云端解析失败2", Snackbar.LENGTH_LONG)
                                                        .show();
                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                            break;
                        // Type 1 downloads the direct URL, which serves as both key and source,
                        // with no headers.
                        case 1: {
                            Player linkPlayer = playback.players.get(index);
                            if (launchOtherDownloader(new SwitchVideoModel(vod.getTitle() + "-" + name + "-" + linkPlayer.getTitle(), linkPlayer.getUrl()))) {
                                return;
                            }
                            savePlayerRecord(linkPlayer);
                            DownloadService.startDownload2(PlayerActivity.this, linkPlayer.getUrl(),
                                    linkPlayer.getUrl(),
                                    PlayerActivity.this.vod.getTitle() + "-" + name + "-" + linkPlayer.getTitle(),
                                    Utils.toJsonConcurrentMap(null), linkPlayer.getImgUrl());
                            break;
                        }
                        case 11: {
                            Player lixianPlayer = playback.players.get(index);
                            if (launchOtherDownloader(new SwitchVideoModel(vod.getTitle() + "-" + name + "-" + lixianPlayer.getTitle(), lixianPlayer.getUrl()))) {
                                return;
                            }
                            savePlayerRecord(lixianPlayer);
                            DownloadService.startDownload2(PlayerActivity.this, lixianPlayer.getUrl(),
                                    lixianPlayer.getUrl(),
                                    PlayerActivity.this.vod.getTitle() + "-" + name + "-" + lixianPlayer.getTitle(),
                                    Utils.toJsonConcurrentMap(null), lixianPlayer.getImgUrl());
                            break;
                        }
                        // Type 7 resolves the download through resolveAndDownload instead of the
                        // sniffer.
                        case 7:
                            resolveAndDownload(playback.players.get(index), null);
                            break;
                        // Type 10 magnets are not downloaded here; the link opens in whatever app
                        // handles it.
                        case 10: {
                            String url = playback.players.get(index).getUrl();
                            openDownloadApp(url);
                            break;
                        }
                        // Type 5 is refused when the other_Download preference is on. Otherwise
                        // the raw link is queued with DownloadService without resolution.
                        case 5: {
                            Player vipPlayer = playback.players.get(index);
                            if ((boolean) PreferenceUtils.get(PlayerActivity.this, "other_Download", false)) {
                                Toast.makeText(PlayerActivity.this, "此资源不支持第三方下载", Toast.LENGTH_LONG).show();
                                return;
                            }
                            savePlayerRecord(vipPlayer);
                            DownloadService.startDownload2(PlayerActivity.this, vipPlayer.getUrl(),
                                    vipPlayer.getUrl(),
                                    PlayerActivity.this.vod.getTitle() + "-" + name + "-" + vipPlayer.getTitle(),
                                    Utils.toJsonConcurrentMap(null), vipPlayer.getImgUrl());
                            break;
                        }
                        // Type 9 queues the fetched model's URL with null headers, unlike the
                        // other resolved types, which pass serialized headers.
                        case 9: {
                            Player vipPlayer = playback.players.get(index);
                            VipVideoRepository.fetchVipVideos(vipPlayer.getUrl())
                                    .subscribe(new Observer<SwitchVideoModel>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onNext(SwitchVideoModel model) {
                                            downloadModel(model);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Snackbar.make(getWindow().getDecorView()
                                                            .findViewById(android.R.id.content),
                                                    "VIP解析错误", Snackbar.LENGTH_LONG)
                                                    .show();
                                        }

                                        public void downloadModel(SwitchVideoModel model) {
                                            List<SwitchVideoModel> models = new ArrayList<>();
                                            models.add(model);
                                            if (launchOtherDownloader(models.get(0))) {
                                                return;
                                            }
                                            Player playerTemp = playback.players.get(index);
                                            savePlayerRecord(playerTemp);
                                            DownloadService.startDownload2(PlayerActivity.this, playerTemp.getUrl(),
                                                    models.get(0).getUrl(),
                                                    PlayerActivity.this.vod.getTitle() + "-" + name + "-" + playerTemp.getTitle(),
                                                    null, playerTemp.getImgUrl());
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                            break;
                        }
                        default:
                            Toast.makeText(PlayerActivity.this, "此版本不支持此链接下载", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (Exception e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(PlayerActivity.this, getString(R.string.error_message1), Toast.LENGTH_LONG).show();
                }
            }
        }

        // Final step of a sniff for download. Each model's headers are replaced by a new map
        // holding only a mobile User-Agent (applySniffResult adds to the existing map instead),
        // and then the first model is downloaded under the given title.
        private void downloadSniffResult(Player currentPlayer, String videoTitle, List<SwitchVideoModel> models) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (models == null || models.size() == 0) {
                return;
            }
            for (SwitchVideoModel model : models) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; SM-C7000 Build/R16NW; wv) AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Version/4.0 Chrome/66.0.3359.126 Mobile Safari/537.36");
                model.setHeaders(headers);
            }
            if (launchOtherDownloader(models.get(0))) {
                return;
            }
            savePlayerRecord(currentPlayer);
            DownloadService.startDownload2(PlayerActivity.this,
                    currentPlayer.getUrl(),
                    models.get(0).getUrl(),
                    videoTitle,
                    Utils.toJsonMap(models.get(0).getHeaders()),
                    currentPlayer.getImgUrl());
        }

        // Plays a Douban trailer. The controller gets an empty episode list and an empty Play, so
        // its picker shows no episodes; the current episode is released; then the resolved URL
        // plays.
        @Override
        public void onDoubanVideo(DoubanVideo video, int code) {
            if (receiverGroup != null) {
                receiverGroup.getGroupValue().putBoolean("image_hide", false);
                receiverGroup.getGroupValue().putObject("controller_top_episode_plays", new ArrayList<Play>());
                receiverGroup.getGroupValue().putObject("controller_top_episode_data", new Play());
            }
            try {
                releasePlayer(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MovieApi.loadVideoUrl(PlayerActivity.this, video, new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    playDoubanUrl((String) o);
                }

                public void playDoubanUrl(String result) {
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(PlayerActivity.this, "解析失败", Toast.LENGTH_LONG).show();
                    } else {
                        List<SwitchVideoModel> models = new ArrayList<>();
                        String videoTitle = video.getTitle();
                        // Spaces are removed from the resolved URL before it is used as the stream
                        // address.
                        models.add(new SwitchVideoModel("高清", result.replace(" ", ""), video.getUrl()));
                        // Passing true takes attachAndPlay's notReplay branch, which calls play()
                        // without a start position and without a toast.
                        playSwitchModels(models, videoTitle, 0, true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(PlayerActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {

                }
            });
        }

        // Both the host and the page url are required; if either is empty, nothing is released or
        // played.
        @Override
        public void onUrl(String host, String url) {
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) return;
            try {
                releasePlayer(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears the rows and loads the new page; receiverGroup and playerAdapter must already
            // exist, which initRecyclerView ensures.
            switchPlayUrl(host, url);
        }
    };


    public PlayerActivity() {
        // Assigns the first-load task; onCreate posts it once the decor view has been laid out.
        pendingRunnable = () -> reloadPlay();
    }

    /**
     * Shared by the trailer, comment and subject-info loads. List results are appended as new
     * rows. String results become the content of every detail row, placed after an img tag of the
     * row's image when it has one; for example, image a.jpg and text T give the img tag for a.jpg
     * followed by T.
     */
    Observer<Object> doubanObserver = new Observer<Object>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(Object results) {
            if (results == null) {
                return;
            }
            if (results instanceof List) {
                // The list is extended and the adapter notified together on the UI thread; nothing
                // happens when no vod is loaded or the batch is empty.
                List<VodPlayer> players = (List<VodPlayer>) results;
                if (vod != null && players.size() > 0) {
                    runOnUiThread(() -> {
                        PlayerActivity.this.vodPlayers.addAll(players);
                        notifyPlayersAdded(players);
                    });
                }
            } else if (results instanceof String) {
                // This branch changes content in place without runOnUiThread and without notifying
                // the adapter, so the new text shows only when the row is bound again.
                for (VodPlayer player : vodPlayers) {
                    if (player.getItemType() == 1 && player.getVod() != null) {
                        String content = !TextUtils.isEmpty(player.getVod().getImgUrl()) ?
                                "<img  src='" + player.getVod().getImgUrl() + "'/>" : "";
                        player.getVod().setContent(content + results);
                    }

                }
            }
        }

        private void notifyPlayersAdded(List<VodPlayer> players) {
            if (PlayerActivity.this.playerAdapter != null) {
                // With 5 rows before and 3 appended, this notifies an insertion at position 5 with
                // an item count of 3.
                PlayerActivity.this.playerAdapter.notifyItemRangeInserted(PlayerActivity.this.vodPlayers.size() -
                        players.size(), players.size());
            }
        }

        // Load errors are ignored, so a failed Douban request only leaves its rows missing.
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
        }
    };


    @Override
    protected String getPageName() {
        // Page name for the base class, taken from this class's canonical name.
        return this.getClass().getCanonicalName();
    }

    /**
     * start PlayerActivity
     */
    public static void start(Context context, String host, String vod) {
        // The vod_url and host extras set here are the only inputs onCreate reads. Any exception,
        // such as a failed startActivity, is swallowed.
        try {
            Intent starter = new Intent(context, PlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("vod_url", vod);
            bundle.putString("host", host);
            starter.putExtras(bundle);
            context.startActivity(starter);

        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets content draw under the status bar. From API 28 the window also extends into the
        // display cutout along its short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            try {
                if (Build.VERSION.SDK_INT >= 28) {

                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }
            } catch (Exception e) {
            }
        }

        setContentView(R.layout.activity_player);

        // Views have to be bound before initRecyclerView and initPlayer touch them.
        ButterKnife.bind(PlayerActivity.this);
        Intent intent = getIntent();
        // A missing intent, missing extras or empty vod_url ends onCreate here. No load is posted
        // and no service is bound, so upnpBound stays false and onDestroy skips unbinding.
        if (intent == null) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }

        currentUrl = intent.getExtras().getString("vod_url");
        host = intent.getExtras().getString("host");

        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }

        // Builds the player and the row grid before the host check, so a host without a plugin
        // still gets an empty player screen.
        initRecyclerView();

        // Any host outside the built-in API list needs a plugin row matching the host. When there
        // is none, or it has no video-info part, a snackbar appears and onCreate returns before
        // the first load and before binding the cast service.
        if (!host.contains("m.vod.example") && !host.contains("m.mahua.com") && !host.contains("api.icinephile.com")
                && !host.contains("android.xiaoxiaoapps.com") && !host.equalsIgnoreCase("api.imqtyik.com")) {

            Plugin plugin = MyApplication.pluginDao.queryBuilder().where(PluginDao.Properties.hostProperty.eq(host)).build().unique();
            if(plugin==null){
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),"没有该插件",Snackbar.LENGTH_LONG).show();
                return ;
            }
            plugin.__setDaoSession(DaoManager.getInstance().getDaoSession());
            videoInfoPlugin = plugin.getVideoInfoPluginfo();

            if(videoInfoPlugin==null){

                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),"没有该信息插件",Snackbar.LENGTH_LONG).show();
                return ;
            }else {
                pluginWeb = new PluginWeb(getApplicationContext());
                // The plugin page runs in a 0x0 view, so its scripts execute without anything
                // showing.
                relativeLayout_web.addView(pluginWeb,new FrameLayout.LayoutParams(0,0));
            }
        }

        // Posting through the decor view runs the first load after the first layout pass, and then
        // it goes through handler.
        getWindow().getDecorView().post(()->postPendingTask());

        // Binding here lets onPlay check upnpService for an active magnet cast.
        bindUpnpService();
    }

    private void postPendingTask() {
        handler.post(pendingRunnable);
    }

    private void reloadPlay() {
        switchPlayUrl(host, currentUrl);
    }

    /**
     * Resets the page for a new URL. Pending AndroidNetworking requests for this activity are
     * cancelled, and rotation is disabled until PLAYER_EVENT_ON_VIDEO_RENDER_START enables it
     * again.
     */
    private void switchPlayUrl(final String host, final String url) {
        // 取消正在请求的
        AndroidNetworking.cancel(this);
        //不能旋转
        receiverGroup.getGroupValue().putBoolean("isCanRotate", false);
        if (fullscreen) {
            updateOrientation(false, false);
        }
        currentUrl = url;
        this.host = host;

        // Rows are cleared and the adapter notified before the load, so rows from the old page are
        // not bound against the new list.
        vodPlayers.clear();
        playerAdapter.notifyDataSetChanged();

        loadVideo(this, url);
    }

    private void initRecyclerView() {
        // Needed before anything moves mVideoView or adds sniffer web views, which all reuse these
        // parameters.
        videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 初始化播放器
        initPlayer();

        playerAdapter = new VodPlayerAdapter(vodPlayers, cacheTaskHelper);
        // A 12-span grid: a row with span size 12 fills the width, and rows with span size 4 sit
        // three to a line.
        vodPlayerRecycler.setLayoutManager(new WrapContentGridLayoutManager(this, 12));
        vodPlayerRecycler.setAdapter(playerAdapter);
        playerAdapter.setSpanSizeLookup((gridLayoutManager, position) -> spanSizeAt(gridLayoutManager, position));
        // Child-view clicks go to onItemChildClick, which checks the position before indexing
        // vodPlayers.
        playerAdapter.setOnItemChildClickListener((adapter, view, position)-> onItemChildClick(adapter, view, position));

    }

    private int spanSizeAt(GridLayoutManager gridLayoutManager, int position) {
        return vodPlayers.get(position).getSpanSize();
    }

    /**
     * Handles the buttons inside rows. Positions outside vodPlayers are ignored.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (-1 < position && null != vodPlayers && vodPlayers.size() > position) {
            switch (view.getId()) {
                case R.id.share_button:
                    Utils.shareAppImage(PlayerActivity.this);
                    if (null != vod) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("vod_title", vod.getTitle());
                        MobclickAgent.onEvent(PlayerActivity.this, "share_vod", params);
                    }
                    break;
                // Flips the collection flag in memory, then persists it. When collecting, a new
                // row is saved with the collection time, or the existing row is updated. When
                // un-collecting, only an existing row is updated. Both paths post UserEvent(-801)
                // and CollectionEvent.
                case R.id.collection_button:
                    vodPlayers.get(position).getVod().setCollection(!vodPlayers.get(position).getVod().isCollection());

                    Vod dbVod = MyApplication.vodDao.queryBuilder().where(VodDao.Properties.url.eq(vodPlayers.get(position).getVod().getUrl())).build().unique();
                    if (vodPlayers.get(position).getVod().isCollection()) {
                        if (null == dbVod) {
                            vodPlayers.get(position).getVod().setSaveCollectionTime(System.currentTimeMillis());
                            MyApplication.vodDao.save(vodPlayers.get(position).getVod());
                        } else {
                            dbVod.setCollection(vodPlayers.get(position).getVod().isCollection());
                            dbVod.setSaveCollectionTime(System.currentTimeMillis());
                            MyApplication.vodDao.update(dbVod);
                        }
                        ((AppCompatImageView) view).setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.ic_collection_red));

                        HashMap<String, String> params = new HashMap<>();
                        params.put("vod_title", vod.getTitle());
                        MobclickAgent.onEvent(this, "collection", params);
                    } else {
                        if (null != dbVod) {
                            dbVod.setCollection(vodPlayers.get(position).getVod().isCollection());
                            MyApplication.vodDao.update(dbVod);
                        }
                        ((AppCompatImageView) view).setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.ic_collection));
                    }
                    // Collection pages elsewhere refresh from these two events.
                    EventBus.getDefault().post(new UserEvent(-801));
                    EventBus.getDefault().post(new CollectionEvent());
                    break;
                case R.id.content_button:
                case R.id.content_img:
                    ContentHtmlDialog contentDialog = new ContentHtmlDialog();
                    contentDialog.setContent(vodPlayers.get(position).getVod().getContent());
                    contentDialog.show(getSupportFragmentManager(), contentDialog.getTag());
                    break;
                // The download dialog gets cacheTaskHelper, whose onPlayChanged starts the
                // downloads.
                case R.id.all_download:
                    DownLoadEpisodeDialog downLoadEpisodeDialog = new DownLoadEpisodeDialog();
                    downLoadEpisodeDialog.setData(vodPlayers.get(position).getPlay(), cacheTaskHelper);
                    downLoadEpisodeDialog.show(getSupportFragmentManager(), downLoadEpisodeDialog.getTag());
                    break;
                case R.id.all_button:
                case R.id.all_img:
                    // The all-episodes dialog receives the tapped group plus every source group,
                    // gathered in row order.
                    ALLEpisodeDialog episodeDialog = new ALLEpisodeDialog();
                    List<Play> episodes = new ArrayList<>();
                    for (VodPlayer vodPlayer : vodPlayers) {
                        if (vodPlayer.getItemType() == 2) {
                            episodes.add(vodPlayer.getPlay());
                        }
                    }
                    episodeDialog.setData(vodPlayers.get(position).getPlay(), episodes, cacheTaskHelper);
                    episodeDialog.show(getSupportFragmentManager(), episodeDialog.getTag());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sizes the header, builds the player and its covers, and prepares the floating window. At
     * 1080x1920 in portrait the header is 1080*9/16 = 607 px; at 1920x1080 in landscape it is
     * 1080/3 = 360 px, using integer division.
     */
    private void initPlayer() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // When the display reports a zero size, the header keeps its layout height and isPrepared
        // stays false.
        if (screenWidth > 0 && screenHeight > 0) {

            int height;
            if (screenHeight < screenWidth) {
                isPrepared = true;
                height = screenHeight / 3;
            } else {
                isPrepared = false;
                height = screenWidth * 9 / 16;
            }
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            appBar.setLayoutParams(lp);
        }

        // Player events go to onPlayerEvent and receiver events go to assistEventHandler.
        relationAssist = new RelationAssist(this);
        relationAssist.setOnPlayerEventListener(this);
        relationAssist.setEventAssistHandler(assistEventHandler);
        // 绑定封面
        receiverGroup = TorrentTask.getInstance().getReceiverGroup(this);
        // Initial flags for the covers: the source comes from the network, and a next episode
        // exists.
        receiverGroup.getGroupValue().putBoolean("network_resource", true);
        receiverGroup.getGroupValue().putBoolean("is_has_next", true);

        // Below Lollipop, render type 1 is selected in place of the default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            relationAssist.setRenderType(1);
        }
        // 设置组织者
        relationAssist.setReceiverGroup(receiverGroup);
        // Playback starts in the inline container; the floating window later moves it to
        // coverContainer.
        relationAssist.attachContainer(mVideoView);

        // Must run after receiverGroup is assigned, since it adds the inline covers to that group.
        setWindowMode(false);
        // The floating window is 80% of the screen width with a 16:9 height; at 1080 px that gives
        // 864x486.
        int floatWindowWidth = (int) (screenWidth * 0.8f);

        int windowType;
        // Overlays use TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        coverContainer = new FrameLayout(this);
        floatWindow = new FloatViewWindow(this,
                coverContainer,
                new FloatWindowParams()
                        .setWindowType(windowType)
                        .setX(100)
                        .setY(400)
                        .setWidth(floatWindowWidth)
                        .setHeight(floatWindowWidth * 9 / 16));
        floatWindow.setBackgroundColor(Color.BLACK);
    }

    /**
     * Swaps the covers for the given mode. The floating window keeps only the close cover; inline
     * mode removes it and adds the image, gesture and danmaku covers again. The controller flags
     * are then updated to match.
     */
    private void setWindowMode(boolean flag) {
        isInPip = flag;
        if (flag) {
            // 悬浮
            receiverGroup.removeReceiver("gesture_cover");
            receiverGroup.removeReceiver("image_cover");
            receiverGroup.removeReceiver("danmaku_cover");
            receiverGroup.addReceiver("close_cover", new CloseCover(this));
        } else {
            //非悬浮
            receiverGroup.removeReceiver("close_cover");
            receiverGroup.addReceiver("image_cover", new ImageViewCover(this));
            receiverGroup.addReceiver("gesture_cover", new GestureCover(this));
            receiverGroup.addReceiver("danmaku_cover", new DanmakuCover(this));
        }

        // 控制面板在悬浮下不显示
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", !flag);
        receiverGroup.getGroupValue().putBoolean("controller_is_window", flag);
    }

    @Override
    public void onPlayerEvent(int i, Bundle bundle) {
        switch (i) {
            // Render start enables rotation, which switchPlayUrl disabled, and then saves
            // progress.
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
                receiverGroup.getGroupValue().putBoolean("isCanRotate", true);
                // falls through
            case -99051:
                savePlayProgress();
                break;
            // The watched position is recorded as the full duration, so a 1380000 duration saves
            // position 1380000. The row is inserted when missing, or updated along with the video
            // info.
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                // store the finished episode with its full duration as position
                if (currentPlayer != null && relationAssist != null && relationAssist.getDuration() != 0) {
                    Player dbPlayer = MyApplication.playerDao.queryBuilder().where(PlayerDao.Properties.urlProperty.eq(currentPlayer.getUrl())).build().unique();
                    if (null == dbPlayer) {
                        currentPlayer.setCurrentPosition((long) relationAssist.getDuration()).setDuration((long) relationAssist.getDuration());
                        currentPlayer.setRecordTime(System.currentTimeMillis());
                        MyApplication.playerDao.save(currentPlayer);
                    } else {
                        if (null != vod) {
                            dbPlayer.setImgUrl(vod.getImgUrl()).setVodTitle(vod.getTitle()).setVodUrl(vod.getUrl());
                        }
                        dbPlayer.setCurrentPosition((long) relationAssist.getDuration()).setDuration((long) relationAssist.getDuration());
                        dbPlayer.setRecordTime(System.currentTimeMillis());
                        MyApplication.playerDao.update(dbPlayer);
                    }
                }
                // Auto-advance runs 2500 ms later through autoAdvanceHandler, which checks the
                // preference and the floating window first.
                autoAdvanceHandler.sendEmptyMessageDelayed(nextMessageWhat, 2500L);
                break;
            // Stop and pause release the keep-screen-on flag. They pause the P2P task only during
            // local P2P playback with no cast or external hand-off pending, then save progress.
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if(MyApplication.title_b2!=null&&externalPlayerEnabled)
                    if(!castPending&& !externalPending) {
                        MyApplication.getp2p().P2Pdoxpause(MyApplication.title_b2);
                    }
                // falls through
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
                savePlayProgress();
                break;
            // Resume clears the hand-off flags and restarts the P2P task from the stored bytes
            // when they exist, then keeps the screen on.
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                castPending = false;
                externalPending = false;
                isPaused = false;
                if(MyApplication.title_b!=null) {
                    MyApplication.tid= MyApplication.getp2p().P2Pdoxstart(MyApplication.title_b);
                }
                // falls through
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of the overlay permission request is handled by VideoResultHelper.
        VideoResultHelper.handleOverlayPermissionResult(this, requestCode, resultCode, data, null);
    }

    /**
     * Moves playback into the floating window. Without overlay permission nothing happens.
     * Fullscreen is left first so mVideoView returns to its portrait parent before the player
     * moves to coverContainer.
     */
    private void showFloatWindow() {
        // 判断是否开启悬浮窗功能
        if (!VideoResultHelper.checkOverlayPermission(this)) {
            return;
        }

        if (!floatWindow.isWindowShow()) {
            if (fullscreen) {
                updateOrientation(false, false);
            }
            setWindowMode(true);
            floatWindow.setElevationShadow(20.0F);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                floatWindow.setRoundRectShape(15.0F);
            }
            floatWindow.show();
            relationAssist.attachContainer(coverContainer);
        }
    }

    private void closeFloatWindow() {
        if (floatWindow.isWindowShow()) {
            floatWindow.close();
        }
    }

    /**
     * Order matters: covers are restored and the player reattached inline before the window
     * closes. Playback then pauses unless keepPlayingInBackground is set, and the screen goes to
     * landscape.
     */
    private void restoreFromFloat() {
        setWindowMode(false);
        relationAssist.attachContainer(mVideoView);
        closeFloatWindow();
        if (!keepPlayingInBackground) {
            relationAssist.pause();
        }
        updateOrientation(true, false);
    }

    /**
     * Finds the selected episode (click 2), or index 0 when none is selected, and compares the
     * digits of neighbouring titles. For titles 10, 11, 12 with 11 selected, index 2 is next
     * because 12 > 11. For a descending list 12, 11, 10, the next number 10 is not larger, so
     * index 0 (12) plays.
     */
    private void playNextEpisode() {
        if (play == null || play.players == null || play.players.size() < 1) return;
        int currentPosition = 0;
        for (int i = 0; i < play.players.size(); i++) {
            if (play.players.get(i).getClick() == 2) {
                currentPosition = i;
                break;
            }
        }
        String regEx = "[^0-9]";//只保留数字
        // Keeps only the digits, so "第 12 集" becomes 12. A title without digits ends the method
        // with no message.
        String currentTitleNumText = play.players.get(currentPosition).getTitle().replace(" ", "").replaceAll(regEx, "");
        if (TextUtils.isEmpty(currentTitleNumText)) return;
        int currentTitleNum = Integer.parseInt(currentTitleNumText);
        int nextNum = -1;
        int beforeNum = -1;
        int nextPosition = currentPosition + 1;
        int beforePosition = currentPosition - 1;
        if (play.players.size() > nextPosition && nextPosition > -1) {
            String nextTitleNumText = play.players.get(nextPosition).getTitle().replace(" ", "").replaceAll(regEx, "");
            if (!TextUtils.isEmpty(nextTitleNumText)) {
                nextNum = Integer.parseInt(nextTitleNumText);
            }
        }
        if (play.players.size() > beforePosition && beforePosition > -1) {
            String beforeTitleNumText = play.players.get(beforePosition).getTitle().replace(" ", "").replaceAll(regEx, "");
            if (!TextUtils.isEmpty(beforeTitleNumText)) {
                beforeNum = Integer.parseInt(beforeTitleNumText);
            }
        }
        // Returns when the next title has no number and the current episode is the first one.
        if (nextNum == -1 && beforePosition == -1) return;
        if (nextNum > currentTitleNum) {
            // Selection marks and scrolling change only when the target is not already selected;
            // playback starts in either case.
            if (play.players.get(nextPosition).getClick() != 2) {
                play.players.get(currentPosition).setClick(1);
                play.players.get(nextPosition).setClick(2);
                play.scrollPosition = nextPosition;
                if (play.getPlayerAdapter() != null)
                    play.getPlayerAdapter().notifyDataSetChanged();
                if (play.getRecyclerView() != null)
                    play.getRecyclerView().scrollToPosition(nextPosition);
            }
            Toast.makeText(this, getString(R.string.play_next), Toast.LENGTH_SHORT).show();
            if (cacheTaskHelper != null) {
                cacheTaskHelper.onPlay(play, nextPosition);
            }
            return;
        } else if (beforeNum > currentTitleNum) {
            if (play.players.get(beforePosition).getClick() != 2) {
                play.players.get(currentPosition).setClick(1);
                play.players.get(beforePosition).setClick(2);
                play.scrollPosition = beforePosition;
                if (play.getPlayerAdapter() != null)
                    play.getPlayerAdapter().notifyDataSetChanged();
                if (play.getRecyclerView() != null)
                    play.getRecyclerView().scrollToPosition(beforePosition);
            }
            Toast.makeText(this, getString(R.string.play_next), Toast.LENGTH_SHORT).show();
            if (cacheTaskHelper != null) {
                cacheTaskHelper.onPlay(play, beforePosition);
            }
            return;
        }
        // With no neighbour numbered higher than the current episode, the final-episode toast
        // appears.
        Toast.makeText(this, getString(R.string.final_episode), Toast.LENGTH_LONG).show();
    }
    /**
     * Plays the same episode from the next source-group row, which must directly follow the
     * current one. Fewer than two rows ends it immediately.
     */
    private void switchToNextSource() {
        if (vodPlayers == null || vodPlayers.size() < 2) return;
        boolean isOnePlayer = false;
        // only the first source with episodes decides
        for (VodPlayer vodPlayer : vodPlayers) {
            // Only the first source group with episodes decides whether episodes are matched by
            // title number or, for single-episode groups, by index.
            if (vodPlayer.getItemType() != 2 || vodPlayer.getPlay() == null || vodPlayer.getPlay().players == null || vodPlayer.getPlay().players.size() <= 0)
                continue;
            if (vodPlayer.getPlay().players.size() == 1) {
                isOnePlayer = true;
            }
            break;
        }

        int currentSourcePosition = -1;
        int currentEpisodePosition = -1;
        int nextPlayPosition = -1;
        if (!isOnePlayer) {
            int currentTitleNum = -1;
            // The outer loop keeps going after a match, so the last row that has a selected
            // episode decides the current source.
            for (int i = 0; i < vodPlayers.size(); i++) {
                VodPlayer item = vodPlayers.get(i);
                if (item.getItemType() != 2 || item.getPlay() == null || item.getPlay().players == null || item.getPlay().players.size() <= 0)
                    continue;
                List<Player> players = item.getPlay().players;
                for (int episodeIndex = 0; episodeIndex < players.size(); episodeIndex++) {
                    Player player = players.get(episodeIndex);
                    if (player.getClick() == 2) {
                        String regEx = "[^0-9]";//只保留数字
                        String currentTitleNumText = player.getTitle().replace(" ", "").replaceAll(regEx, "");
                        // Extracts the episode number from the selected title. Titles without
                        // digits make parseInt throw, which the caller's catch in the -111 handler
                        // logs.
                        currentTitleNum = Integer.parseInt(currentTitleNumText);
                        currentSourcePosition = i;
                        currentEpisodePosition = episodeIndex;
                        break;
                    }
                }
            }
            if (currentSourcePosition == -1 || currentEpisodePosition == -1) {
                return;
            }
            if (currentSourcePosition + 1 >= vodPlayers.size()) return;
            VodPlayer itemNextSource = vodPlayers.get(currentSourcePosition + 1);
            if (itemNextSource.getItemType() != 2) return;
            Play nextPlay = itemNextSource.getPlay();
            // Searches the next row for the same title number. For example, number 5 matching the
            // title at index 4 there plays index 4; no match ends without switching.
            for (int i = 0; i < nextPlay.players.size(); i++) {
                Player nextPlayer = nextPlay.players.get(i);
                String regEx = "[^0-9]";//只保留数字
                String currentTitleNumText = nextPlayer.getTitle().replace(" ", "").replaceAll(regEx, "");
                int nextTitleNum = Integer.parseInt(currentTitleNumText);
                if (currentTitleNum == nextTitleNum) {
                    nextPlayPosition = i;
                    break;
                }
            }
            if (nextPlayPosition == -1) {
                return;
            }
        } else {
            // Single-episode mode keeps the same index in the next row.
            for (int i = 0; i < vodPlayers.size(); i++) {
                VodPlayer item = vodPlayers.get(i);
                if (item.getItemType() != 2 || item.getPlay() == null || item.getPlay().players == null || item.getPlay().players.size() <= 0)
                    continue;
                List<Player> players = item.getPlay().players;
                for (int episodeIndex = 0; episodeIndex < players.size(); episodeIndex++) {
                    Player player = players.get(episodeIndex);
                    if (player.getClick() == 2) {
                        currentSourcePosition = i;
                        currentEpisodePosition = episodeIndex;
                        nextPlayPosition = currentEpisodePosition;
                        break;
                    }
                }
            }
        }
        // Both modes check again that the following row is a source group before switching.
        VodPlayer itemNextSource = vodPlayers.get(currentSourcePosition + 1);
        if (itemNextSource.getItemType() != 2) return;
        Play nextPlay = itemNextSource.getPlay();
        Toast.makeText(this, "正在切换下一个资源", Toast.LENGTH_SHORT).show();
        // Moves the selection mark from the old episode to the new one and refreshes both groups'
        // adapters before playback starts.
        nextPlay.players.get(nextPlayPosition).setClick(2);
        nextPlay.getPlayerAdapter().notifyDataSetChanged();
        Play currentPlay = vodPlayers.get(currentSourcePosition).getPlay();
        currentPlay.players.get(currentEpisodePosition).setClick(1);
        currentPlay.getPlayerAdapter().notifyDataSetChanged();

        if (cacheTaskHelper != null) {
            cacheTaskHelper.onPlay(nextPlay, nextPlayPosition);
        }
    }

    /**
     * Pauses what is playing while a new source is resolved; onPlay calls it first.
     */
    private void pauseForSniff() {
        if (relationAssist != null && relationAssist.isInPlaybackState()) {
            relationAssist.pause();
        }
    }

    /**
     * Each call adds a new SnifferWeb at full size to the hidden layout and loads the episode page
     * in it; the listener receives whatever streams it finds. The plugin's analysis script is set
     * first only when one exists.
     */
    private void sniffAndPlay(Play play, int currentItem, OnSwitchVideoListener listener, boolean showLoadding) throws Exception {
        SnifferWeb snifferWeb = new SnifferWeb(this);
        relativeLayout_web.addView(snifferWeb, videoLayoutParams);
        // The loading dialog is optional; cancelling it destroys this sniffer.
        if (showLoadding)
            loadingDialog = DialogUtils.showLoadingDialog(this, getString(R.string.loading2), true, true, (dialog -> destroySniffer(snifferWeb, dialog)));

        if (videoInfoPlugin == null || TextUtils.isEmpty(videoInfoPlugin.getAnalysisJS())) {
            snifferWeb.sniffer(play.players.get(currentItem).getUrl(), listener);
        } else {
            snifferWeb.setAnalysisJS(videoInfoPlugin.getAnalysisJS());
            snifferWeb.sniffer(play.players.get(currentItem).getUrl(), listener);
        }
    }

    /**
     * Matches the dialog cancel listener's signature; only the sniffer is used.
     */
    private static void destroySniffer(SnifferWeb snifferWeb, DialogInterface dialog) {
        snifferWeb.destroy();
    }

    /**
     * Releases the current episode and plays a fixed URL from position 0 through the normal
     * playSwitchModels path.
     */
    private void playTestVideo() {
        if (receiverGroup != null)
            receiverGroup.getGroupValue().putBoolean("image_hide",false);
        try {
            releasePlayer(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SwitchVideoModel switchVideoModel = new SwitchVideoModel("测试视频", "http://203.0.113.10/w/d1b9e1e6498758b00e3b76d799d7af33.mp4?type=web.cloudplay&k=05eb2d229e2ca492453a5677f1a3fd2d-4817-1587566087%26segment%3D2c229bfa_2c22987e_1587551687");
        ArrayList<SwitchVideoModel> models = new ArrayList<>();
        models.add(switchVideoModel);
        playSwitchModels(models, "测试视频", 0L, false);
    }

    /**
     * Sniffs a fixed page URL and, when it finds streams, releases the current episode and plays
     * the first one from position 0. The two branches differ only in setting the plugin's analysis
     * script.
     */
    private void sniffTestPage() {
        SnifferWeb snifferWeb = new SnifferWeb(this);
        relativeLayout_web.addView(snifferWeb, videoLayoutParams);
        if (videoInfoPlugin == null || TextUtils.isEmpty(videoInfoPlugin.getAnalysisJS())) {
            snifferWeb.sniffer("https://m.taijuwang.com/player/11282-1-1.html", new OnSwitchVideoListener() {
                @Override
                public void onSiffer(List<SwitchVideoModel> models) {
                    if (models != null && models.size() > 0) {
                        Log.d("play", models.get(0).getUrl());
                        if (receiverGroup != null)
                            receiverGroup.getGroupValue().putBoolean("image_hide",false);
                        try {
                            releasePlayer(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        playSwitchModels(models, "测试视频", 0L, false);
                    }
                }
            });
        } else {
            snifferWeb.setAnalysisJS(videoInfoPlugin.getAnalysisJS());
            snifferWeb.sniffer("https://m.taijuwang.com/player/11282-1-1.html", new OnSwitchVideoListener() {
                @Override
                public void onSiffer(List<SwitchVideoModel> models) {
                    if (models != null && models.size() > 0) {
                        Log.d("play", models.get(0).getUrl());
                        if (receiverGroup != null)
                            receiverGroup.getGroupValue().putBoolean("image_hide",false);
                        try {
                            releasePlayer(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        playSwitchModels(models, "测试视频", 0L, false);
                    }
                }
            });
        }
    }

    /**
     * Prepares the magent folder in the cache directory, passes a fixed magnet with that folder
     * and file name to the library call and logs its result, then hands the torrent path to the
     * helper. Playback starts only when the helper's boolean call is true and its string call
     * returns a non-empty URL.
     */
    private void downloadMagnetAndPlay() {
        if (receiverGroup != null)
            receiverGroup.getGroupValue().putBoolean("image_hide",false);
        try {
            releasePlayer(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cacheDirPath = Utils.getCacheDirPath(getApplicationContext());
        String torrentPath = cacheDirPath + "/magent";
        File torrentFile = new File(torrentPath);
        if (!torrentFile.exists()) {
            torrentFile.mkdirs();
        }
        String torrentName = "7b1b1c46b9d9e0f3baa6b11ee098053e0e9c7436.torrent";
        try {
            String magnet="magnet:?xt=urn:btih:94d775fdc3f66bb90ad160ea3121d165e7e6164a&dn=The.Strain.S04E01.720p.HDTV.x264-FLEET%5Brartv%5D&tr=http%3A%2F%2Ftracker.trackerfix.com%3A80%2Fannounce&tr=udp%3A%2F%2F9.rarbg.me%3A2710&tr=udp%3A%2F%2F9.rarbg.to%3A2710";
            u8d51u59e6u9c7bu730bu9ea4u9a89.骉羴犇毳蠱掱("result", "" + u9ea4u9a89u7fb4u7287u6bf3u8831.垚垚姦鱻猋麤().骉羴犇毳蠱掱(magnet, torrentPath, torrentName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        xunleiHelper.骉羴犇毳蠱掱().垚垚姦鱻猋麤(torrentPath + "/" + torrentName);
        // The same string call is read twice; the second empty check repeats the condition already
        // tested here.
        if (xunleiHelper.骉羴犇毳蠱掱().麤骉羴犇毳蠱() && !TextUtils.isEmpty(xunleiHelper.骉羴犇毳蠱掱().羴犇毳蠱掱赑())) {
            String playUrl = xunleiHelper.骉羴犇毳蠱掱().羴犇毳蠱掱赑();
            if (TextUtils.isEmpty(playUrl)) {
                Toast.makeText(this, "没有播放资源地址，退出播放任务。", Toast.LENGTH_LONG).show();
                return;
            }
            SwitchVideoModel switchVideoModel = new SwitchVideoModel("测试视频", playUrl);
            ArrayList<SwitchVideoModel> models = new ArrayList<>();
            models.add(switchVideoModel);
            playSwitchModels(models, "测试视频", 0L, false);
        } else {
            Toast.makeText(this, "无法运行资源下载任务，退出播放任务.", Toast.LENGTH_LONG).show();
            Log.e("TAG", "无法运行资源下载任务，退出播放任务.");
        }
    }

    // 测试用的 ed2k 资源
    private void playEd2kSources() {
        // Gives the helper a fixed ed2k link, plays the URL it returns from position 0, and then
        // creates three more library tasks for fixed links, calling the same two methods on each.
        xunleiHelper.骉羴犇毳蠱掱().垚垚姦鱻猋麤("ed2k://|file|%E8%89%AF%E5%8C%BB.The.Good.Doctor.S03E07.%E4%B8%AD%E8%8B%B1%E5%AD%97%E5%B9%95.HDTVrip.720P-%E4%BA%BA%E4%BA%BA%E5%BD%B1%E8%A7%86.mp4|507738504|1878fbe425092005e2a9b750fd5a1f8f|h=7wz2fp7kmquj5yx3eqi4pha4jdoija5m|/");

        if (xunleiHelper.骉羴犇毳蠱掱().麤骉羴犇毳蠱() && !TextUtils.isEmpty(xunleiHelper.骉羴犇毳蠱掱().羴犇毳蠱掱赑())) {
            String url = xunleiHelper.骉羴犇毳蠱掱().羴犇毳蠱掱赑();
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this, "没有播放资源地址，退出播放任务。", Toast.LENGTH_LONG).show();
                return;
            }
            SwitchVideoModel model = new SwitchVideoModel("测试视频", url);
            List<SwitchVideoModel> switchVideoModels = new ArrayList<>();
            switchVideoModels.add(model);
            playSwitchModels(switchVideoModels, "测试视频", 0, false);//播放电驴视频

            u9a89u7fb4u7287u6bf3u8831u63b1_2 task = new u9a89u7fb4u7287u6bf3u8831u63b1_2();
            task.垚垚姦鱻猋麤("ed2k://|file|%E5%8F%8D%E6%81%90%E7%89%B9%E8%AD%A6%E9%98%9F.S.W.A.T.2017.S03E14.%E4%B8%AD%E8%8B%B1%E5%AD%97%E5%B9%95.WEB.1080P-%E4%BA%BA%E4%BA%BA%E5%BD%B1%E8%A7%86.mp4|635160237|0c433ce35ea143f6e6ad11e5313eeadb|h=r32om4makryy2q6xx26t6ueqijvy5rfk|/");
            task.麤骉羴犇毳蠱();

            u9a89u7fb4u7287u6bf3u8831u63b1_2 task2 = new u9a89u7fb4u7287u6bf3u8831u63b1_2();
            task2.垚垚姦鱻猋麤("ed2k://|file|%E8%89%AF%E5%8C%BB.The.Good.Doctor.S03E07.%E4%B8%AD%E8%8B%B1%E5%AD%97%E5%B9%95.HDTVrip.720P-%E4%BA%BA%E4%BA%BA%E5%BD%B1%E8%A7%86.mp4|507738504|1878fbe425092005e2a9b750fd5a1f8f|h=7wz2fp7kmquj5yx3eqi4pha4jdoija5m|/");
            task2.麤骉羴犇毳蠱();

            u9a89u7fb4u7287u6bf3u8831u63b1_2 task3 = new u9a89u7fb4u7287u6bf3u8831u63b1_2();
            task3.垚垚姦鱻猋麤("ed2k://|file|%E8%89%AF%E5%8C%BB.The.Good.Doctor.S03E13.%E4%B8%AD%E8%8B%B1%E5%AD%97%E5%B9%95.HDTVrip.720P-%E4%BA%BA%E4%BA%BA%E5%BD%B1%E8%A7%86.mp4|520140398|e95889f178f03dbc7b055c013b5fbc42|h=yz2mjotndpkks46gbav245dqn4p7uav2|/");
            task3.麤骉羴犇毳蠱();
        } else {
            Toast.makeText(this, "无法运行资源下载任务，退出播放任务.", Toast.LENGTH_LONG).show();
            Log.e("TAG", "无法运行资源下载任务，退出播放任务.");
        }
    }

    // 解析磁力链接，并以得到的地址启动下载任务
    private void resolveAndPlay(String path) {
        // Fetches the magnet on the IO thread and, on the main thread, gives the result string to
        // a new library task, calling its methods in a fixed order. Errors are ignored.
        MagnetDownloader.downloadMagnet(path).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object result) {
                        u9a89u7fb4u7287u6bf3u8831u63b1_2 task = new u9a89u7fb4u7287u6bf3u8831u63b1_2();
                        task.垚垚姦鱻猋麤((String) result);
                        task.麤骉羴犇毳蠱();
                        task.垚姦鱻垚姦鱻();
                        task.骉羴犇毳蠱掱();
                        task.羴犇毳蠱掱赑();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Calls the helper's stop only when the cast service is connected and not playing a magnet;
     * with no service connected, nothing is called.
     */
    private void stopDownloadIfIdle() {
        if (upnpService != null && !upnpService.isPlayingMagent()) {
            xunleiHelper.骉羴犇毳蠱掱().掱赑鱻猋麤骉();
        }
    }

    /**
     * Gives the URL to the helper and, when it produces a playable address, plays it 2000 ms later
     * through handler. The title and resume position are read from vod and currentPlayer when the
     * runnable runs, not when it is posted.
     */
    private void playHighQuality(String url) {
        xunleiHelper.骉羴犇毳蠱掱().垚垚姦鱻猋麤(url);
        if (xunleiHelper.骉羴犇毳蠱掱().麤骉羴犇毳蠱() && !TextUtils.isEmpty(xunleiHelper.骉羴犇毳蠱掱().羴犇毳蠱掱赑())) {
            String playUrl = xunleiHelper.骉羴犇毳蠱掱().羴犇毳蠱掱赑();
            if (TextUtils.isEmpty(playUrl)) {
                Toast.makeText(this, "没有播放资源地址，退出播放任务。", Toast.LENGTH_LONG).show();
                return;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SwitchVideoModel model = new SwitchVideoModel("高清", playUrl);
                    List<SwitchVideoModel> switchVideoModels = new ArrayList<>();
                    switchVideoModels.add(model);
                    playSwitchModels(switchVideoModels, vod.getTitle() + "-" + currentPlayer.getTitle(), currentPlayer != null && currentPlayer.getCurrentPosition() != null ? currentPlayer.getCurrentPosition() : 0, false);
                }
            }, 2000L);
        } else {
            Toast.makeText(this, "无法运行资源下载任务，退出播放任务.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the first model plays. It is marked selected, and the full list is published as the
     * controller's quality options. The decoder is 100 for every URL when the isIJKPlayer
     * preference is set; otherwise it is 100 for local loopback or xigua download paths and 200
     * for everything else.
     */
    private void playSwitchModels(List<SwitchVideoModel> list, String title, long position, boolean external) {
        list.get(0).setClick(true);
        if (null != receiverGroup) {
            receiverGroup.getGroupValue().putObject("controller_top_picture_quality_data", list);
        }

        if (((boolean) PreferenceUtils.get(this, "isIJKPlayer", false))) {
            relationAssist.switchDecoder(100);
        } else {
            if (!TextUtils.isEmpty(list.get(0).getUrl()) && (list.get(0).getUrl().startsWith("http://127.0.0.1") || list.get(0).getUrl().contains("/xigua/Downloads/"))) {
                relationAssist.switchDecoder(100);
            } else {
                relationAssist.switchDecoder(200);
            }
        }

        // The model's URL, tag and headers go into the DataSource; the headers travel as its
        // extra.
        DataSource dataSource = new DataSource();
        dataSource.setData(list.get(0).getUrl());
        dataSource.setTag(list.get(0).getTag());
        dataSource.setTitle(title);
        dataSource.setExtra(list.get(0).getHeaders());
        attachAndPlay(position, dataSource, false, external);
    }

    /**
     * Starts playback with this precedence: notReplay calls play(); switchDecoder replays at the
     * position with a quality toast; a positive position replays there with a resume toast;
     * otherwise it replays at the larger of skip_time and currentIndex. For example, skip_time
     * 90000 with currentIndex 30000 starts at 90000, and skip_time 0 starts at 30000.
     */
    private void attachAndPlay(long position, DataSource dataSource, boolean switchDecoder, boolean notReplay) {
        int time = (int) PreferenceUtils.get(this, "skip_time", 0);
        // Reattaches to the inline container before the new source is set.
        relationAssist.attachContainer(mVideoView);
        relationAssist.setDataSource(dataSource);
        if (notReplay) {
            relationAssist.play();
        } else if (switchDecoder) {
            Toast.makeText(this, getString(R.string.picture_quality), Toast.LENGTH_LONG).show();
            relationAssist.rePlay((int) position);
        } else if (position > 0 ) {
            Toast.makeText(this, getString(R.string.to_play_position), Toast.LENGTH_LONG).show();
            relationAssist.rePlay((int) position);
        } else {
            relationAssist.rePlay(time < currentIndex ? currentIndex : time);
        }
    }

    /**
     * Adds a history row for a downloaded episode, and only when it has an image URL and a host
     * and no row exists for its URL yet. Duration -1 marks it as never played, and VideoInfo.plays
     * skips such rows when it restores watched state.
     */
    private void savePlayerRecord(Player player) {
        if (null == player || TextUtils.isEmpty(player.getImgUrl()) || TextUtils.isEmpty(player.getHost())) {
            return;
        }
        Player savedPlayer = MyApplication.playerDao.queryBuilder().where(PlayerDao.Properties.urlProperty.eq(player.getUrl())).build().unique();
        if (null == savedPlayer) {
            player.setCurrentPosition(0L).setDuration(-1L);
            player.setRecordTime(System.currentTimeMillis());
            MyApplication.playerDao.save(player);
        }
    }

    /**
     * Opens the link in any app that handles it, in a new task; when none does, nothing happens.
     */
    private void openUri(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Returns true only when the other_Player preference is on and an app accepted the stream, and
     * callers then skip internal playback. When no app matches, a toast appears and false lets the
     * caller play internally.
     */
    private boolean launchOtherPlayer(SwitchVideoModel model) {
        if ((boolean) PreferenceUtils.get(this, "other_Player", false)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(model.getUrl()), "video/*");
            // Headers go as one flat array of alternating names and values, so two headers give
            // four strings.
            if (model.getHeaders() != null && model.getHeaders().size() > 0) {
                List<String> headers = new ArrayList<>();
                for (Map.Entry<String, String> entry : model.getHeaders().entrySet()) {
                    headers.add(entry.getKey());
                    headers.add(entry.getValue());
                }
                intent.putExtra("headers", headers.toArray(new String[headers.size()]));
            }
            // Local loopback and xigua download URLs are compared in lower case and get
            // decode_mode byte 2.
            if (!TextUtils.isEmpty(model.getUrl()) && (model.getUrl().toLowerCase().startsWith("http://127.0.0.1:8083") || model.getUrl().toLowerCase().contains("/xigua/downloads/"))) {
                intent.putExtra("decode_mode", (byte) 2);
            }
            intent.putExtra("title", model.getName());
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Marks the pause caused by leaving for the external app, so the P2P task keeps
                // running.
                if (externalPlayerEnabled) {
                    externalPending = true;
                }
                startActivity(intent);
                return true;
            } else {
                Toast.makeText(PlayerActivity.this, getString(R.string.no_player_tool), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    private boolean launchOtherDownloader(SwitchVideoModel model) {
        if ((boolean) PreferenceUtils.get(this, "other_Download", false)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(model.getUrl()), "*/*");
            if (model.getHeaders() != null && model.getHeaders().size() > 0) {
                List<String> headers = new ArrayList<>();
                for (Map.Entry<String, String> entry : model.getHeaders().entrySet()) {
                    headers.add(entry.getKey());
                    headers.add(entry.getValue());
                }
                intent.putExtra("headers", headers.toArray(new String[headers.size()]));
            }
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                return true;
            } else {
                Toast.makeText(this, getString(R.string.no_download_tool), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Opens download-only and magnet links in an external app; when none can handle them, a toast
     * says there is no download tool.
     */
    private void openDownloadApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.no_download_tool), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the selection on every trailer in rows of type 7 and refreshes their adapters, so no
     * trailer appears selected once an episode starts.
     */
    private void clearDoubanSelection() {
        if (vodPlayers != null) {
            for (VodPlayer vodPlayer : vodPlayers) {
                if (vodPlayer.getItemType() == 7) {
                    if (vodPlayer.getDoubanVideos() != null && vodPlayer.getDoubanVideos().size() > 0) {
                        for (DoubanVideo theDoubanVideo : vodPlayer.getDoubanVideos()) {
                            theDoubanVideo.setClick(false);
                        }
                        if (vodPlayer.getDoubanVideoAdapter() != null) {
                            vodPlayer.getDoubanVideoAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills vodPlayers for the page. Four built-in API hosts each have a branch, and every other
     * host loads its page into pluginWeb. Synchronous exceptions, such as a non-numeric id for the
     * branches that parse a long, are caught and logged.
     */
    private void loadVideo(LifecycleOwner owner, String vod_id) {
        try {
            if (host.contains("m.vod.example")) {
                ApiClient.INSTANCE.getMeijuniaoApi()
                        .getVideo("App.Vod.Video", Long.parseLong(vod_id))
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .as(RxLife.as(this))
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                // The response is treated as a ready list of rows.
                                List<VodPlayer> list = (List<VodPlayer>) o;
                                handleList(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // Network errors and timeouts show a network snackbar,
                                // ApiException shows its message, and other errors are only
                                // logged.
                                if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                                } else if (e instanceof ApiException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                            }

                            // Takes the Vod from the first detail row, adds a banner ad row ahead
                            // of the API rows when the app's ad config asks for one, then records
                            // analytics, sets the cover image, notifies the adapter and starts the
                            // Douban loads when the Vod has a Douban id.
                            public void handleList(List<VodPlayer> vodPlayerList) {
                                if (vodPlayerList == null) return;
                                if (vodPlayerList.size() != 0) {
                                    //取出影片信息
                                    for (VodPlayer vodPlayer : vodPlayerList) {
                                        if (vodPlayer.getItemType() == 1) {
                                            vod = vodPlayer.getVod();
                                            break;
                                        }
                                    }
                                    if (MyApplication.app != null && MyApplication.app.getAdBean() != null && MyApplication.app.getAdBean().isBanner()) {
                                        vodPlayers.add(new VodPlayer(null, null, null, null, MyApplication.app.getAdBean(), null, null, 5));
                                    }
                                    vodPlayers.addAll(vodPlayerList);
                                    if (vod != null) {
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put("vod_title", vod.getTitle());
                                        MobclickAgent.onEvent(PlayerActivity.this, "browse", params);
                                    }
                                    if (receiverGroup != null) {
                                        if (vod != null) {
                                            receiverGroup.getGroupValue().putString("image_show", vod.getImgUrl());
                                        }
                                    }
                                    if (playerAdapter != null) {
                                        playerAdapter.notifyDataSetChanged();
                                    }
                                    if (vod != null && !TextUtils.isEmpty(vod.getDoubanID())) {
                                        MovieApi.loadTrailers(owner, vod.getDoubanID(), doubanObserver);
                                        MovieApi.loadComments(owner, vod.getDoubanID(), doubanObserver);
                                        MovieApi.loadSubjectInfo(owner, vod.getDoubanID(), doubanObserver);
                                    }
                                } else {
                                    // An empty list is treated as the server being busy.
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "服务器繁忙，稍后再试", Snackbar.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } else if (host.contains("api.icinephile.com")) {
                // The id is parsed as a long here, and the app name and version strings are sent
                // with it.
                ApiClient.INSTANCE.getNemoApi()
                        .getNemoVideo(Long.parseLong(vod_id), "nemo", "1.2.2")
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .as(RxLife.as(this))
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                List<VodPlayer> list = (List<VodPlayer>) o;
                                handleList(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                                } else if (e instanceof ApiException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                            }

                            public void handleList(List<VodPlayer> vodPlayerList) {
                                if (vodPlayerList == null) return;
                                // Same as the first branch, except that an empty list shows the
                                // busy snackbar and returns.
                                if (vodPlayerList.size() == 0) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "服务器繁忙，稍后再试", Snackbar.LENGTH_LONG).show();
                                    return;
                                }
                                //取出影片信息
                                for (VodPlayer vodPlayer : vodPlayerList) {
                                    if (vodPlayer.getItemType() == 1) {
                                        vod = vodPlayer.getVod();
                                        // Movies flagged isMHMovie start at 10000 through
                                        // attachAndPlay when no saved position applies.
                                        if (vod != null && vod.isMHMovie())
                                            currentIndex = 10000;
                                        break;
                                    }
                                }
                                if (MyApplication.app != null && MyApplication.app.getAdBean() != null && MyApplication.app.getAdBean().isBanner()) {
                                    vodPlayers.add(new VodPlayer(null, null, null, null, MyApplication.app.getAdBean(), null, null, 5));
                                }
                                vodPlayers.addAll(vodPlayerList);
                                if (vod != null) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("vod_title", vod.getTitle());
                                    MobclickAgent.onEvent(PlayerActivity.this, "browse", params);
                                }
                                if (receiverGroup != null) {
                                    if (vod != null) {
                                        receiverGroup.getGroupValue().putString("image_show", vod.getImgUrl());
                                    }
                                }
                                if (playerAdapter != null) {
                                    playerAdapter.notifyDataSetChanged();
                                }
                                if (vod != null && !TextUtils.isEmpty(vod.getDoubanID())) {
                                    MovieApi.loadTrailers(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadComments(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadSubjectInfo(owner, vod.getDoubanID(), doubanObserver);
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } else if (host.contains("android.xiaoxiaoapps.com")) {
                // This branch sends the id as a string, without parsing it.
                ApiClient.INSTANCE.getXiaoXiaoApi()
                        .getPlayer(vod_id)
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .as(RxLife.as(this))
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                List<VodPlayer> list = (List<VodPlayer>) o;
                                handleList(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                                } else if (e instanceof ApiException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                            }

                            public void handleList(List<VodPlayer> vodPlayerList) {
                                // Here only a null list is reported as busy. An empty list goes on
                                // to append nothing, or only the banner row.
                                if (vodPlayerList == null) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "服务器繁忙，稍后再试", Snackbar.LENGTH_LONG).show();
                                    return;
                                }
                                //取出影片信息
                                for (VodPlayer vodPlayer : vodPlayerList) {
                                    if (vodPlayer.getItemType() == 1) {
                                        vod = vodPlayer.getVod();
                                        // Every video from this host gets a default start of 30000
                                        // once a detail row is found.
                                        currentIndex = 30000;
                                        break;
                                    }
                                }
                                if (MyApplication.app != null && MyApplication.app.getAdBean() != null && MyApplication.app.getAdBean().isBanner()) {
                                    vodPlayers.add(new VodPlayer(null, null, null, null, MyApplication.app.getAdBean(), null, null, 5));
                                }
                                vodPlayers.addAll(vodPlayerList);
                                if (vod != null) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("vod_title", vod.getTitle());
                                    MobclickAgent.onEvent(PlayerActivity.this, "browse", params);
                                }
                                if (receiverGroup != null) {
                                    if (vod != null) {
                                        receiverGroup.getGroupValue().putString("image_show", vod.getImgUrl());
                                    }
                                }
                                if (playerAdapter != null) {
                                    playerAdapter.notifyDataSetChanged();
                                }
                                if (vod != null && !TextUtils.isEmpty(vod.getDoubanID())) {
                                    MovieApi.loadTrailers(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadComments(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadSubjectInfo(owner, vod.getDoubanID(), doubanObserver);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else if (host.equalsIgnoreCase("api.imqtyik.com")) {
                // The request body is the JSON {"vod_id": id}, passed through AesHexCodec.encrypt
                // before sending.
                JSONObject paramsJSONObject = new JSONObject();
                try {
                    paramsJSONObject.put("vod_id", vod_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiClient.INSTANCE.getGuaApi().videoInfo(
                        AesHexCodec.encrypt(paramsJSONObject.toString()))
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .as(RxLife.as(this))
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                List<VodPlayer> list = (List<VodPlayer>) o;
                                handleList(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                                } else if (e instanceof ApiException) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                                }
                            }

                            public void handleList(List<VodPlayer> vodPlayerList) {
                                if (vodPlayerList == null) {
                                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "服务器繁忙，稍后再试", Snackbar.LENGTH_LONG).show();
                                    return;
                                }
                                //取出影片信息
                                for (VodPlayer vodPlayer : vodPlayerList) {
                                    if (vodPlayer.getItemType() == 1) {
                                        vod = vodPlayer.getVod();
                                        break;
                                    }
                                }
                                if (MyApplication.app != null && MyApplication.app.getAdBean() != null && MyApplication.app.getAdBean().isBanner()) {
                                    vodPlayers.add(new VodPlayer(null, null, null, null, MyApplication.app.getAdBean(), null, null, 5));
                                }
                                vodPlayers.addAll(vodPlayerList);
                                if (vod != null) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("vod_title", vod.getTitle());
                                    MobclickAgent.onEvent(PlayerActivity.this, "browse", params);
                                }
                                if (receiverGroup != null) {
                                    if (vod != null) {
                                        receiverGroup.getGroupValue().putString("image_show", vod.getImgUrl());
                                    }
                                }
                                if (playerAdapter != null) {
                                    playerAdapter.notifyDataSetChanged();
                                }
                                if (vod != null && !TextUtils.isEmpty(vod.getDoubanID())) {
                                    MovieApi.loadTrailers(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadComments(owner, vod.getDoubanID(), doubanObserver);
                                    MovieApi.loadSubjectInfo(owner, vod.getDoubanID(), doubanObserver);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                //html解析
                if (pluginWeb == null) return;
                // Fetches the page and injects the plugin scripts on the IO thread, then loads the
                // result into pluginWeb on the UI thread. The page's scripts call VideoInfo, which
                // appends the rows, and errors are ignored.
                MovieApi.fetchDecodedString(vod_id)
                        .subscribeOn(Schedulers.io())
                        .map(html -> injectPlayerScripts(html))
                        .observeOn(Schedulers.io())
                        .as(RxLife.as(owner))
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @SuppressLint("SetJavaScriptEnabled")
                            @Override
                            public void onNext(String s) {
                                postHtml(s);
                            }

                            @SuppressLint("SetJavaScriptEnabled")
                            public void postHtml(String s) {
                                runOnUiThread(() -> loadHtml(s));
                            }

                            private void loadHtml(String html) {
                                if (pluginWeb == null) return;
                                // The bridge is registered before loading, because WebView exposes
                                // added interfaces only to pages loaded afterwards.
                                pluginWeb.addJavascriptInterface(new VideoInfo(), "feifeivideo");
                                pluginWeb.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a jQuery script tag and the plugin's info, players and downloads scripts to the
     * parsed page. The related-videos script is added only when the page does not already call the
     * bridge's videosLike. An empty page gives null.
     */
    private String injectPlayerScripts(String htlm) throws Exception {
        //注入JS，获取视频播放地址
        if (!TextUtils.isEmpty(htlm)) {
            Document doc = Jsoup.parse(htlm);
            doc.append("<script type=\"text/javascript\" src=\"https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js\"></script>");
            doc.append("<script type=\"text/javascript\">" + videoInfoPlugin.getVideoInfoJS() + "</script>");
            doc.append("<script type=\"text/javascript\">" + videoInfoPlugin.getPlayersJS() + "</script>");
            doc.append("<script type=\"text/javascript\">" + videoInfoPlugin.getDownloadsJS() + "</script>");
            if (!htlm.contains("feifeivideo.videosLike")) {//注入一个喜欢的接口
                doc.append("<script type=\"text/javascript\">" + videoInfoPlugin.getVideolikeJS() + "</script>");
            }
            return doc.html();
        } else {
            return null;
        }
    }

    //SWITCH_VIDEO
    private void resolveVideo(String source) {
        // The title is computed now and reused when the result arrives, even if currentPlayer has
        // changed in the meantime.
        String videoTitle = vod.getTitle() + "-" + currentPlayer.getTitle();
        VideoSourceResolver.resolveSources(this, currentPlayer.getUrl(), currentPlayer.getPlayerID(), currentPlayer.getSource(), source, new Observer<List<SwitchVideoModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<SwitchVideoModel> models) {
                if (models != null && models.size() > 0) {
                    boolean second = false;
                    if (launchOtherPlayer(models.get(0))) {
                        second = true;
                    }
                    // Internal playback needs play and currentPlayer to still be set when the
                    // result arrives.
                    if (!second && play != null) {
                        if (currentPlayer != null) {
                            if (currentPlayer.getCurrentPosition() != null && currentPlayer.getCurrentPosition() != 0L) {
                                playSwitchModels(models, videoTitle, currentPlayer.getCurrentPosition(), false);
                            } else {//第一次播放
                                playSwitchModels(models, videoTitle, 0L, false);
                            }
                        }
                    }
                } else {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "解析失败1", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                if (t instanceof ApiException) {
                    if (source == null) {
                        resolveVideo("dl");
                        return;
                    } else if (source.equalsIgnoreCase("dl")) {
                        resolveVideo("yun");
                        return;
                    }
                }
                if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                } else if (t instanceof ApiException) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), t.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Download counterpart of resolveVideo, with the same none, "dl", "yun" retry chain on
     * ApiException. The first model goes to an external downloader or to DownloadService under the
     * video and episode titles.
     */
    private void resolveAndDownload(Player player, String source) {
        VideoSourceResolver.resolveSources(this, player.getUrl(), player.getPlayerID(), player.getSource(), source, new Observer<List<SwitchVideoModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<SwitchVideoModel> models) {
                if (models != null && models.size() > 0) {
                    boolean second = false;
                    if (launchOtherDownloader(models.get(0))) {
                        second = true;
                    }
                    //播放器记录
                    if (!second) {
                        savePlayerRecord(player);
                        DownloadService.startDownload2(PlayerActivity.this, player.getUrl(), models.get(0).getUrl(), vod.getTitle() + "-" + player.getTitle(), Utils.toJsonMap(models.get(0).getHeaders()), player.getImgUrl());
                    }
                } else {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "解析失败1", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                if (t instanceof ApiException) {
                    if (source == null) {
                        resolveAndDownload(player, "dl");
                        return;
                    } else if (source.equalsIgnoreCase("dl")) {
                        resolveAndDownload(player, "yun");
                        return;
                    }
                }
                if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                } else if (t instanceof ApiException) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), t.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the base handling runs; orientation changes are driven by updateOrientation
        // instead.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 更新全屏和半屏状态_Landscape
     *
     * @param fullscreen 是否全屏或者半屏
     */
    private void updateOrientation(boolean fullscreen, boolean tosensor) {
        // Landscape is always applied, but portrait only when the orientation is not locked.
        if (fullscreen) {
            setLandscape(tosensor);
        } else if (!isOrientationFixed) {
            setPortrait();
        }
    }

    /**
     * 横屏
     *
     * @param tosensor 为 true 时反向横屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setLandscape(boolean tosensor) {
        // The video view leaves its portrait parent only while it is still there, so a second call
        // does not add it twice. tosensor picks reverse landscape.
        fullscreen = true;
        if (videoViewFrameLayout.getChildCount() > 0) {
            //隐藏状态栏和虚拟按钮
            DensityUtil.hideStatusBar(this);
            DensityUtil.hideNavigationBar(this);
            //将布局从竖屏容器中移除
            ViewGroup contentView = findViewById(android.R.id.content);
            if (contentView != null) {
                videoViewFrameLayout.removeView(mVideoView);
                contentView.addView(mVideoView, videoLayoutParams);
            }
        }
        //反向横屏处理
        if (tosensor) {
            DensityUtil.getActivity(this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else { //普通横屏处理
            DensityUtil.getActivity(this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        //同步全屏状态
        receiverGroup.getGroupValue().putBoolean("isLandscape", fullscreen);
    }

    /**
     * 竖屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setPortrait() {
        // Returns the video view only when the portrait parent is empty. On devices that started
        // wider than tall (isPrepared), the requested orientation is left unchanged.
        fullscreen = false;
        if (videoViewFrameLayout.getChildCount() == 0) {
            DensityUtil.showStatusBar(this);
            DensityUtil.showNavigationBar(this);
            ViewGroup contentView = findViewById(android.R.id.content);
            if (contentView != null) {
                contentView.removeView(mVideoView);
                videoViewFrameLayout.addView(mVideoView, videoLayoutParams);
            }
        }
        //同步全屏状态
        receiverGroup.getGroupValue().putBoolean("isLandscape", fullscreen);
        if (!isPrepared) {
            DensityUtil.getActivity(this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * In the floating window, the first press shows a hint and a second press within 2000 ms
     * closes the window. In fullscreen, the ad cover, if present, receives event -104 and the
     * screen returns to portrait. Otherwise the activity finishes.
     */
    @Override
    public void onBackPressedSupport() {
        if (isInPip) {
            if (System.currentTimeMillis() - lastBackPressTime >= 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), getString(R.string.exit3), Snackbar.LENGTH_LONG).show();
            } else {//退出浮窗
                setWindowMode(false);
                relationAssist.attachContainer(mVideoView);
                closeFloatWindow();
            }
        } else {
            //如果为全屏
            if (fullscreen) {
                IReceiver receiver = receiverGroup.getReceiver("ad_cover");
                if (receiver != null) {
                    receiver.onReceiverEvent(-104, null);
                }
                updateOrientation(false, false);
                return;
            }
            //退出本页面
            finish();
        }
    }

    /**
     * Saves progress first, while currentPlayer is still set. It then deletes an unfinished ftp
     * P2P task when no XIGUA download row exists for the URL, and resets the hand-off flags, play
     * and currentPlayer.
     */
    private void releasePlayer(boolean stop) throws Exception {
        //保存播放记录
        savePlayProgress();
        //删除未下载完成电影
        if (currentPlayer != null && !TextUtils.isEmpty(currentPlayer.getUrl()) && currentPlayer.getUrl().startsWith("ftp://") && externalPlayerEnabled) {
            // A stored XIGUA download for the URL means the file is kept, so the task is neither
            // paused nor deleted.
            MovieDown movieDown = MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.VodUrl.eq(currentPlayer.getUrl())).where(MovieDownDao.Properties.Type.eq(MovieDown.TYPE_XIGUA)).build().unique();
            //看看是不是ftp下载的要删除正在进行的任务！
            if (movieDown == null && MyApplication.title_b2 != null) {
                MyApplication.getp2p().P2Pdoxpause(MyApplication.title_b2);
                MyApplication.getp2p().P2Pdoxdel(MyApplication.title_b2);
            }
        }

        externalPlayerEnabled = false;
        castPending = false;
        externalPending = false;
        play = null;
        currentPlayer = null;
        // With stop true, relationAssist is kept for reuse. Otherwise it is destroyed and set to null, so
        // neither this method nor savePlayProgress may run again afterwards.
        if (stop) {
            relationAssist.stop();
        } else {
            // The covers get the fullscreen state as onDestroy, and the stored P2P bytes are
            // cleared so the resume event does not restart the task.
            if (receiverGroup != null)
                receiverGroup.getGroupValue().putBoolean("onDestroy", fullscreen);
            MyApplication.title_b = null;
            MyApplication.title_b2 = null;
            relationAssist.reset();
            relationAssist.destroy();
            relationAssist = null;
            if (pluginWeb != null)
                pluginWeb.destroy();
        }
    }

    /**
     * Upserts the position and duration for currentPlayer's URL, and only when the duration is
     * positive. For example, 600000 of 2400000 is saved as position 600000 with duration 2400000,
     * and a later VideoInfo.plays call restores that position.
     */
    private void savePlayProgress() {
        int duration = relationAssist.getDuration();
        if (duration > 0 && currentPlayer != null && !TextUtils.isEmpty(currentPlayer.getUrl())) {
            Player player = MyApplication.playerDao.queryBuilder().where(PlayerDao.Properties.urlProperty.eq(currentPlayer.getUrl())).build().unique();
            if (player == null) {
                currentPlayer.setCurrentPosition((long) relationAssist.getCurrentPosition()).setDuration((long) relationAssist.getDuration());
                currentPlayer.setRecordTime(System.currentTimeMillis());
                MyApplication.playerDao.save(currentPlayer);
            } else {
                player.setCurrentPosition((long) relationAssist.getCurrentPosition()).setDuration((long) relationAssist.getDuration());
                player.setRecordTime(System.currentTimeMillis());
                MyApplication.playerDao.update(player);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending load, source switch and delayed helper playback, so none of them
        // runs after teardown.
        handler.removeCallbacksAndMessages(null);
        // Leaves the floating window before releasing, so the overlay does not outlive the
        // activity.
        if (isInPip) {
            setWindowMode(false);
            relationAssist.attachContainer(mVideoView);
            closeFloatWindow();
        }
        try {
            stopDownloadIfIdle();
            releasePlayer(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The xigua download folder in the cache is emptied only when no XIGUA download rows
            // exist.
            if (MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.Type.eq(MovieDown.TYPE_XIGUA)).count() <= 0) {
                FileCacheUtils.removeFilesInDirectory(new File(Utils.getCacheDirPath(this) + "/xigua/Downloads/"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //断开dlan service
        unbindUpnpService();
        // The other screens refresh history and user data from these two events.
        EventBus.getDefault().post(new RecordEvent());//播放页回传
        EventBus.getDefault().post(new UserEvent(-800));//播放页回传
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume restarts the local player from position 0 when it is not in a playback state,
        // and otherwise resumes it unless casting or in the floating window.
        isResumed = true;
        if (relationAssist != null) {
            if (relationAssist.isInPlaybackState()) {
                if (!castLaunched && !isInPip)//非投屏且非小窗口模式下，恢复播放
                    relationAssist.resume();
            } else {//没加载或者已结束
                relationAssist.rePlay(0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses unless in the floating window, where playback continues in the overlay; a player
        // not in a playback state is stopped.
        isResumed = false;
        if (relationAssist != null) {
            if (relationAssist.isInPlaybackState()) {
                if (!isInPip)//非小窗口模式下，暂停播放器
                    relationAssist.pause();
            } else {//停止或则未初始化
                relationAssist.stop();
            }
        }
    }

    /**
     * 上报播放时使用哪个解析地址
     */
    private void reportPlayerId(String key, String url, String description, String headers) {
        // Joins the non-empty parts with spaces. Callers pass the vod id, vod title, group title
        // and episode title in that order, so 42, Show, Src, Ep1 gives "id:42 Show Src Ep1". When
        // every part is empty, nothing is sent.
        String message = TextUtils.isEmpty(key) ? "" : "id:" + key;
        if (!TextUtils.isEmpty(url)) message += (" " + url);
        if (!TextUtils.isEmpty(description)) message += (" " + description);
        if (!TextUtils.isEmpty(headers)) message += (" " + headers);
        if (!TextUtils.isEmpty(message)) {
            MobclickAgent.onEvent(this, "player_id_v2", message);
        }
    }

    /**
     * 绑定远程连接
     */
    private void bindUpnpService() {
        // upnpBound is set right after bindService, whatever bindService returns.
        Intent serviceIntent = new Intent(this, ClingUpnpService.class);
        bindService(serviceIntent, clingConnection, Context.BIND_AUTO_CREATE);
        upnpBound = true;
    }

    /**
     * 取消远程服务绑定
     */
    private void unbindUpnpService() {
        // Unbinds only when the service was bound.
        if (clingConnection != null && upnpBound) {
            unbindService(clingConnection);
            upnpBound = false;
        }
    }


    // Bridge object the embedded web page calls to hand back video details, play sources and related videos.
    @Keep
    class VideoInfo {
        /**
         * Called from the page's scripts off the UI thread. It parses the detail JSON, looks up a
         * Douban id by title and then by the cleaned title, and builds the detail row. A parse
         * failure leaves only the banner row, if there is one.
         */
        @JavascriptInterface
        public void info(String param) {
            List<VodPlayer> rows = new ArrayList<>();
            if (MyApplication.app != null && MyApplication.app.getAdBean() != null && MyApplication.app.getAdBean().isBanner()) {
                rows.add(new VodPlayer(null, null, null, null, MyApplication.app.getAdBean(), null, null, 5));
            }
            try {
                JSONObject jsonObject = new JSONObject(param);
                String title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
                String doubanID = MovieApi.searchDoubanId(title);
                if (TextUtils.isEmpty(doubanID)) {
                    doubanID = MovieApi.searchDoubanId(Utils.cleanTitle(title));
                }
                String info = jsonObject.isNull("info") ? "" : jsonObject.getString("info");
                String imgUrl = jsonObject.isNull("imgUrl") ? "" : jsonObject.getString("imgUrl");
                if (!TextUtils.isEmpty(imgUrl)) {
                    // Image paths starting with two slashes get the host's scheme and a colon;
                    // paths starting with one slash get the host prepended; other forms stay as
                    // they are.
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
                // A stored Vod for this page URL keeps its collected state: the new Vod is flagged
                // as collected, and the stored row is updated with the fresh content, info and
                // time.
                Vod vod = MyApplication.vodDao.queryBuilder()
                        .where(VodDao.Properties.url.eq(currentUrl)).build().unique();
                PlayerActivity.this.vod = new Vod().setTitle(title).setUrl(currentUrl)
                        .setHost(host).setInfo(info.trim()).setImgUrl(imgUrl).setContent("<p>" + infoHtml + "</p>").setDoubanID(doubanID);

                if (vod != null && vod.isCollection()) {
                    PlayerActivity.this.vod.setCollection(true);
                    vod.setContent("<p>" + infoHtml + "</p>");
                    vod.setInfo(info);
                    vod.setSaveCollectionTime(System.currentTimeMillis());
                    MyApplication.vodDao.update(vod);
                }
                rows.add(new VodPlayer(PlayerActivity.this.vod, null,  null, null, null, null, null, 1));
            } catch (Exception ignore) {
            }
            // Rows are appended on the UI thread. Inside the lambda, vod is the activity field,
            // since the local from the try block is out of scope there.
            runOnUiThread(() -> {
                vodPlayers.addAll(rows);
                if (receiverGroup != null && vod != null) {
                    receiverGroup.getGroupValue().putString("image_show", vod.getImgUrl());
                }
                if (playerAdapter != null) {
                    playerAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Each entry in plays that has a players array becomes a type-2 row. When plays is
         * missing, the method returns before posting anything.
         */
        @JavascriptInterface
        public void plays(String param) {
            List<VodPlayer> rows = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(param);
                if (jsonObject.optJSONArray("plays") == null) {
                    return;
                }
                JSONArray plays = jsonObject.optJSONArray("plays");
                for (int j = 0; j < plays.length(); j++) {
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
                            // Download groups decode their links with decodeThunderLink, xg links
                            // are rewritten to ftp and given sniffer type 5, and other links are
                            // resolved against the host the same way as images.
                            if (isDown) {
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
                            // A saved row with a real duration (not -1) marks the episode as
                            // watched (click 1) and restores its position. A completed download
                            // then sets click 3, overriding that mark. Lookup errors are ignored
                            // for that episode.
                            Player savedPlayer = MyApplication.playerDao.queryBuilder().where(PlayerDao.Properties.urlProperty.eq(url), PlayerDao.Properties.durationProperty.notEq(-1L)).build().unique();
                            if (savedPlayer != null) {
                                player.setClick(1);
                                player.setCurrentPosition(savedPlayer.getCurrentPosition());
                                player.setDuration(savedPlayer.getDuration());
                            }
                            MovieDown movieDown = MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.VodUrl.eq(url), MovieDownDao.Properties.Mode.eq(MovieDown.COMPLETE)).build().unique();
                            if (movieDown != null) {
                                player.setClick(3);
                            }
                        } catch (Exception ignored) {
                        }
                        list.add(player);
                    }
                    Play play = new Play().setTitle(title).setDown(isDown);
                    play.players.addAll(list);
                    rows.add(new VodPlayer(null, play,  null, null, null, null, null, 2));
                }
            } catch (Exception ignored) {
            }
            runOnUiThread(() -> {
                vodPlayers.addAll(rows);
                if (playerAdapter != null) {
                    playerAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Builds a row of related videos (type 4), preceded by a title row (type 3) only when the
         * JSON has a title, and then starts the Douban loads for plugin pages. Any exception
         * appends nothing.
         */
        @JavascriptInterface
        public void videosLike(String param) {
            try {
                List<VodPlayer> rows = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(param);
                if (jsonObject.optJSONArray("videos") == null) {
                    return;
                }
                JSONArray videos = jsonObject.optJSONArray("videos");
                List<Vod> list = new ArrayList<>();
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.optJSONObject(i);
                    String url = video.optString("url");
                    String imgUrl = video.optString("imgUrl");
                    // Both the link and the image URL are resolved against the host the same way:
                    // two leading slashes get the scheme, and one leading slash gets the whole
                    // host.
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
                if (list.size() != 0) {
                    if (!jsonObject.isNull("title")) {
                        rows.add(new VodPlayer(null, null,  new Type_Title().setTitle(jsonObject.optString("title")), null, null, null, null, 3));
                    }
                    rows.add(new VodPlayer(null, null, null, list, null, null, null, 4));
                }
                runOnUiThread(() -> {
                    vodPlayers.addAll(rows);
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

}
