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
 */
public class PlayerActivity extends BaseActivity implements OnPlayerEventListener {

    private static final long BACK_PRESS_INTERVAL_MS = 2000;

    @BindView(R.id.videoView)
    FrameLayout mVideoView;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.vod_player_recycler)
    RecyclerView vodPlayerRecycler;
    @BindView(R.id.videoViewFrameLayout)
    FrameLayout videoViewFrameLayout;
    @BindView(R.id.relativeLayout_web)
    RelativeLayout relativeLayout_web;

    private int currentIndex = 0;

    PluginWeb pluginWeb;
    private VideoInfoPlugin videoInfoPlugin;


    private ReceiverGroup receiverGroup;
    private FrameLayout.LayoutParams videoLayoutParams;
    private FrameLayout coverContainer;

    private VodPlayerAdapter playerAdapter;

    /**
     * Read by the back-press event (-100) to choose between leaving fullscreen and finishing.
     */
    private boolean fullscreen;
    private boolean isOrientationFixed;
    /**
     * Set by the cast events (-66001 and -96).
     */
    private boolean castLaunched;

    private RelationAssist relationAssist;
    private Vod vod;
    private Play play;

    private Player currentPlayer;
    private List<VodPlayer> vodPlayers = new ArrayList<>();
    private ProgressDialog loadingDialog;
    private String host;
    private String currentUrl;

    private Handler handler = new Handler();
    private Runnable pendingRunnable;
    private boolean isPrepared = false;

    private ClingUpnpService upnpService;
    private FloatViewWindow floatWindow;

    /**
     * While true, the auto-advance handler does not move to the next episode.
     */
    private boolean isInPip = false;

    /**
     * This has to stay a final field with a constant initializer, or it cannot be used as the case
     * label below.
     */
    private final int nextMessageWhat = 100;
    /**
     * Auto-advance handler. Message 100 moves to the next episode only while the auto_PlayerNext
     * preference is on (it defaults to on) and picture-in-picture is not active.
     */
    @SuppressLint("HandlerLeak")
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case nextMessageWhat:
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
    private boolean externalPlayerEnabled = false;


    /**
     * Raised only while externalPlayerEnabled is true, when a cast or external-player hand-off
     * starts.
     */
    private boolean castPending = false;
    private boolean externalPending = false;

    private u579au579au59e6u9c7bu730bu9ea4_2 xunleiHelper = u579au579au59e6u9c7bu730bu9ea4_2.垚垚姦鱻猋麤();

    private long lastBackPressTime = 0;

    /**
     * Maps receiver event codes to actions. The base handler runs first so its default handling is
     * kept; unknown codes fall through to default and do nothing.
     */
    private OnAssistPlayEventHandler assistEventHandler = new OnAssistPlayEventHandler() {
        @Override
        public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
            super.onAssistHandle(assist, eventCode, bundle);

            switch (eventCode) {
                case -66001:
                    castLaunched = true;
                    break;
                // Codes -114 to -119 each select one fixed aspect ratio.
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
                // Plays the first source of the first episode group (item type 2) and marks it
                // with click state 2. The break inside the loop means only that first group is
                // touched. A group without sources shows a retry toast instead.
                case -112:
                    if (vod != null) {
                        if (vodPlayers != null) {
                            for (VodPlayer player1 : vodPlayers) {
                                if (player1.getItemType() == 2) {
                                    if (player1.getPlay() != null && player1.getPlay().players != null
                                            && player1.getPlay().players.size() > 0) {
                                        player1.getPlay().players.get(0).setClick(2);
                                        if (player1.getPlay().getPlayerAdapter() != null) {
                                            player1.getPlay().getPlayerAdapter().notifyItemChanged(0);
                                        }
                                        cacheTaskHelper.onPlay(player1.getPlay(), 0);
                                    } else {
                                        Toast.makeText(PlayerActivity.this, "稍后重试", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                // -99 leaves fullscreen, -98 enters it, and -97 enters it with the second flag
                // set.
                case -99:
                    updateOrientation(false, false);
                    break;
                // Back press: it leaves fullscreen first and only finishes the activity when
                // already windowed.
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
                // Warns when less than 5000 ms (5 s) has played before casting. Missing url,
                // headers or title keys are passed on as empty strings.
                case -96: //castscreen
                    if (relationAssist != null) {
                        if (relationAssist.getCurrentPosition() < 5000) {
                            Toast.makeText(PlayerActivity.this, "缓冲5秒后投屏效果更佳", Toast.LENGTH_SHORT).show();
                        }
                        if (externalPlayerEnabled) {
                            castPending = true;
                        }
                        String url = bundle.getString("url", "");
                        String headers = bundle.getString("headers", "");
                        String title = bundle.getString("title", "");
                        castLaunched = true;
                        LeboPNPActivity.start(PlayerActivity.this, url, title, headers);
                    }
                    break;
                case -105:
                    // Playback speed defaults to 1.0 when the event carries no value.
                    float speed = bundle.getFloat("float_data", 1.0f);
                    relationAssist.setSpeed(speed);
                    break;
                case -94:
                    // Locks or unlocks orientation changes from the "look" flag; it defaults to
                    // unlocked.
                    isOrientationFixed = bundle.getBoolean("look", false);
                    break;
                case -95: //outside player
                    if (relationAssist != null) {
                        if (externalPlayerEnabled) {
                            externalPending = true;
                        }
                        String url = bundle.getString("url", "");
                        String headerString = bundle.getString("headers", "");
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
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(PlayerActivity.this, getString(R.string.no_player_tool), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Replays an episode by index. getInt yields 0 when "int_data" is absent, so a
                // bare event replays the first source.
                case -120:
                    int index = bundle.getInt("int_data");
                    Play updatePlay = (Play) bundle.getSerializable("serializable_data");
                    if (cacheTaskHelper != null) {
                        if (updatePlay != null) {
                            cacheTaskHelper.onPlay(updatePlay, index);
                        }
                    }
                    break;
                // Swaps the data source while keeping the current position, or position 0 when no
                // assist exists.
                case -121:
                    long currentPosition =
                            relationAssist == null ? 0 : relationAssist.getCurrentPosition();
                    DataSource data = (DataSource) bundle.getSerializable("serializable_data");
                    attachAndPlay(currentPosition, data, true, false);
                    break;
                //自动换源
                case -111:
                    if (vod != null && host.contains("m.vod-portal.example")) {
                        Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("vod_title", "id: " + vod.getUrl() + " " + vod.getTitle());
                        if (PlayerActivity.this.play != null) {
                            eventMap.put("vod_title", eventMap.get("vod_title") + "-" + PlayerActivity.this.play.getTitle());
                        }
                        if (currentPlayer != null) {
                            eventMap.put("vod_title", eventMap.get("vod_title") + "-" + currentPlayer.getTitle() + "播放失败");
                        }
                        MobclickAgent.onEvent(PlayerActivity.this, "playback_failed_v2", eventMap);
                        try {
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
     * Keeps the cast service, which onPlay checks before starting a magnet source (types 10 and
     * 11).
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
     * Entry point for episode selection. onPlay resolves a source for playback, onPlayChanged
     * resolves it for download, onDoubanVideo and onUrl play a single url.
     */
    OnPlayListener cacheTaskHelper = new OnPlayListener() {

        @Override
        public void onPlay(Play play, int index) {
            try {
                // Pausing happens before every branch, including the early returns for
                // download-only and browser modes.
                pauseForSniff();
                // A download-only group hands the url to the download app. An index past the end
                // does nothing.
                if (play.isDown()) {
                    if (play.players.size() > index) {
                        if (play.players.get(index) != null) {
                            openDownloadApp(play.players.get(index).getUrl());
                        }
                    }
                    return;
                }
                // With the other_WebPlayer preference on, the source opens as a web page instead.
                // Sniffer type 5 cannot be opened this way.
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
                // Publishes every episode group (item type 2) and the chosen one to the receivers
                // for the top controller's episode list.
                if (receiverGroup != null) {
                    receiverGroup.getGroupValue().putBoolean("image_hide", false);
                    List<Play> plays = new ArrayList<>();
                    for (VodPlayer temp : vodPlayers) {
                        if (temp.getItemType() == 2) {
                            plays.add(temp.getPlay());
                        }
                    }
                    receiverGroup.getGroupValue().putObject("controller_top_episode_plays", plays);
                    receiverGroup.getGroupValue().putObject("controller_top_episode_data", play);
                }
                try {
                    // Failures while releasing are only logged, so the new source still starts.
                    releasePlayer(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PlayerActivity.this.play = play;
                if (vod != null) {
                    // Stamps the vod's cover, title and url onto the chosen source.
                    PlayerActivity.this.play.players.get(index).setImgUrl(vod.getImgUrl()).setVodTitle(vod.getTitle()).setVodUrl(vod.getUrl());
                }
                currentPlayer = PlayerActivity.this.play.players.get(index);
                if (currentPlayer == null) {
                    return;
                }
                // Magnet sources (types 10 and 11) are refused while the cast service is playing a
                // magnet.
                if (currentPlayer.getSnifferType() == 10 || currentPlayer.getSnifferType() == 11) {
                    if (upnpService != null && upnpService.isPlayingMagent()) {
                        Toast.makeText(PlayerActivity.this, "请先到投屏页面结束投屏，再播放新资源", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                clearDoubanSelection();
                // A finished local copy is looked up by the player url with mode 3. greenDAO
                // unique() throws if more than one row matches; the outer catch then logs it and
                // nothing plays.
                MovieDown down = MyApplication.movieDownDao.queryBuilder().where(
                        MovieDownDao.Properties.VodUrl.eq(currentPlayer.getUrl()),
                        MovieDownDao.Properties.Mode.eq(3)
                ).build().unique();
                if (down != null) {
                    Toast.makeText(PlayerActivity.this, "使用下载文件播放", Toast.LENGTH_LONG).show();
                    List<SwitchVideoModel> models = new ArrayList<>();
                    // The DAO session has to be attached before getMovieM3U8 or getMovieFile,
                    // because those relation getters load through it.
                    down.__setDaoSession(DaoManager.getInstance().getDaoSession());
                    // This file must exist for every download type, even M3U8, whose playable path
                    // comes from the related MovieM3U8 row instead.
                    if (!new File(down.getFileSrc() + "/" + down.getFileName()).exists()) {
                        Toast.makeText(PlayerActivity.this, "下载文件丢失\n无法播放", Toast.LENGTH_LONG).show();
                        return;
                    }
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
                    // No model is built when the related M3U8 or file row is missing.
                    if (models.size() == 0) {
                        Toast.makeText(PlayerActivity.this, "已缓存的数据出错", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String videoTitle = PlayerActivity.this.vod.getTitle() + "-" + currentPlayer.getTitle();
                    // A true result means an external player took over, so internal playback is
                    // skipped.
                    if (launchOtherPlayer(models.get(0))) {
                        return;
                    }
                    if (PlayerActivity.this.play != null) {
                        if (currentPlayer != null) {
                            // Resumes from the saved position when it is set and nonzero;
                            // otherwise starts at 0.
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
            // Dispatch by sniffer type. 0/2 sniff the page, 1 is a direct url with a fixed
            // Referer, 3 and 6 use cloud parsing, 5 uses the local relay, 7 uses resolveVideo, 8
            // and 9 use remote lookups, 10 resolves a magnet and 11 plays the url directly. Any
            // exception dismisses the loading dialog and shows a generic error.
            try {
                switch (currentPlayer.getSnifferType()) {
                    case 0:
                    case 2: {
                        String videoTitle = PlayerActivity.this.vod.getTitle() +
                                "-" + currentPlayer.getTitle();
                        // The result is applied through applySniffResult once sniffing finishes.
                        sniffAndPlay(PlayerActivity.this.play, index, list -> applySniffResult(videoTitle, list), false);
                        break;
                    }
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
                        reportPlayerId("" + vod.getId(), vod.getTitle(), PlayerActivity.this.play.getTitle(), currentPlayer.getTitle());
                        if (currentPlayer.getCurrentPosition() != null && currentPlayer.getCurrentPosition() != 0) {
                            playSwitchModels(models, videoTitle, currentPlayer.getCurrentPosition(), false);
                        } else {
                            playSwitchModels(models, videoTitle, 0, false);
                        }
                        break;
                    }
                    case 3: {
                        // Type 3 answers with one flat map. Every key containing
                        // "meijuniao_playerURL" is a source, and its title sits under the same
                        // suffix with "meijuniao_playerTitle", e.g. "meijuniao_playerURL2" pairs
                        // with "meijuniao_playerTitle2". A missing title falls back to "高清". The
                        // whole map, titles included, becomes each model's headers.
                        MovieApi.requestHashMap(PlayerActivity.this, currentPlayer.getUrl(), new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object o) {
                                postSniffMap((HashMap<String, String>) o);
                            }

                            public void postSniffMap(HashMap<String, String> map) {
                                // Results are moved to the UI thread before any view or playback
                                // is touched.
                                runOnUiThread(() -> processSniffMap(map));
                            }

                            private void processSniffMap(HashMap map) {
                                // A null map, or a vod or source lost in the meantime, is reported
                                // for the portal host and shown as a failure.
                                if (map == null || vod == null || currentPlayer == null) {
                                    if (vod != null) {
                                        if (host.contains("m.vod-portal.example")) {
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
                                for (Object o : map.entrySet()) {
                                    Map.Entry entry = (Map.Entry) o;
                                    if (((String) entry.getKey()).contains("meijuniao_playerURL")) {
                                        String key = "meijuniao_playerTitle" + ((String) entry.getKey()).replace("meijuniao_playerURL", "");
                                        models.add(new SwitchVideoModel(map.containsKey(key) ? (String) map.get(key) : "高清",
                                                (String) entry.getValue(), currentPlayer != null ? currentPlayer.getUrl() : "").setHeaders(map));
                                    }
                                }
                                // The first model alone decides whether an external player takes
                                // over.
                                if (models.size() > 0) {
                                    if (launchOtherPlayer(models.get(0))) {
                                        return;
                                    }
                                    if (vod != null) {
                                        if (PlayerActivity.this.play != null) {
                                            if (currentPlayer != null) {
                                                reportPlayerId("" + vod.getId(), vod.getTitle(),
                                                        PlayerActivity.this.play.getTitle(), currentPlayer.getTitle());
                                            } else {
                                                // Playback stops here unless vod, episode and source
                                                // are all still present.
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
                            MyApplication.title_b = url.getBytes("GBK");
                            MyApplication.title_b2 = MyApplication.title_b;
                            MyApplication.getp2p().P2Pdoxadd(MyApplication.title_b);
                            MyApplication.tid = MyApplication.getp2p().P2Pdoxstart(MyApplication.title_b);
                            String playUrl = "http://127.0.0.1:8083/" +
                                    Uri.parse(url).getLastPathSegment();
                            List<SwitchVideoModel> models = new ArrayList<>();
                            models.add(new SwitchVideoModel("高清", playUrl, playUrl));
                            // Once set, this flag stays true for the rest of the activity, so
                            // later cast (-96) and external-player (-95) events also raise their
                            // pending flags.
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
                    case 7:
                        resolveVideo(null);
                        break;
                    case 6: {
                        // Type 6 answers with a list of maps, one per source, each keyed by
                        // "meijuniao_playerURL" and optionally "meijuniao_playerTitle". An empty
                        // list counts as failure.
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
                                        if (host.contains("m.vod-portal.example")) {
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
                                for (HashMap<String, String> map : (List<HashMap<String, String>>) list) {
                                    models.add(new SwitchVideoModel(
                                            map.containsKey("meijuniao_playerTitle") ? (String) map.get("meijuniao_playerTitle") : "高清",
                                            (String) map.get("meijuniao_playerURL"),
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
                    // RxLife ends the request with the activity lifecycle, and callbacks arrive on
                    // the main thread.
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
                    // No scheduler or RxLife binding is applied here, so the callback thread and
                    // disposal are whatever fetchVipVideos provides.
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
                    // The magnet is resolved on the IO scheduler. A null result or an error only
                    // shows a toast.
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
                // The inner try keeps a failure while reporting the error from escaping.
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

        // Adds a desktop User-Agent to each model's existing headers. Nothing plays for an empty
        // result, but the loading dialog is dismissed either way.
        private void applySniffResult(String videoTitle, List<SwitchVideoModel> models) {
            final String sniffUA = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36";
            for (SwitchVideoModel model : models) {
                model.getHeaders().put("User-Agent", sniffUA);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (models == null || models.size() == 0) {
                return;
            }
            // The play record is reported before the external-player check, so it is sent even
            // when another app takes over.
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

        // Download path. An index outside the group or a null source returns silently. Every
        // download route saves a play record before starting DownloadService.
        @Override
        public void onPlayChanged(Play playback, int index) {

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
                if (vod != null) {
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("vod_title", vod.getTitle());
                    eventMap.put("play_title", name);
                    if (playback.players.get(index) != null) {
                        eventMap.put("player_title", playback.players.get(index).getTitle());
                    }
                    // Every download attempt on a loaded vod is logged under "download", whatever
                    // its type.
                    MobclickAgent.onEvent(PlayerActivity.this, "download", eventMap);
                }
                try {
                    switch (playback.players.get(index).getSnifferType()) {
                        case 0:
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
                                    if (map == null) {
                                        if (vod != null) {
                                            if (host.contains("m.vod-portal.example")) {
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
                                            models.add(new SwitchVideoModel(map.containsKey(key) ? (String) map.get(key) :
                                                    "高清", (String) entry.getValue(), sniffPlayer.getUrl()).setHeaders(map));
                                        }
                                    }
                                    if (models.size() > 0) {
                                        if (launchOtherDownloader(models.get(0))) {
                                            return;
                                        }
                                        savePlayerRecord(sniffPlayer);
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
                                            if (host.contains("m.vod-portal.example")) {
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
                                                map.containsKey("meijuniao_playerTitle") ? (String) map.get("meijuniao_playerTitle") : "高清",
                                                (String) map.get("meijuniao_playerURL"),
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
                        case 1: {
                            Player linkPlayer = playback.players.get(index);
                            // Direct and offline links (types 1 and 11) are downloaded as-is with
                            // an empty header map, unless an external downloader accepts them
                            // first.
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
                        // Type 7 resolves the download through resolveDownload instead of the
                        // sniffer.
                        case 7:
                            resolveDownload(playback.players.get(index), null);
                            break;
                        // Magnet links go straight to the download app and are never saved as a
                        // play record.
                        case 10: {
                            String url = playback.players.get(index).getUrl();
                            openDownloadApp(url);
                            break;
                        }
                        case 5: {
                            Player vipPlayer = playback.players.get(index);
                            // Type 5 only works with the built-in downloader. When the
                            // other_Download preference routes downloads elsewhere, it is refused.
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

        // Replaces each model's headers entirely with a mobile User-Agent, whereas the play path
        // adds a desktop one. The parameter hides the currentPlayer field, so the record and file
        // belong to the chosen source.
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

        // A Douban result has no episode groups, so the receivers get empty lists before playback
        // is released.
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
                        // Spaces are stripped from the url, and playback always starts at 0 with
                        // the last flag set.
                        models.add(new SwitchVideoModel("高清", result.replace(" ", ""), video.getUrl()));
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

        // Both the url and the User-Agent are required; if either is empty, nothing is released or
        // played.
        @Override
        public void onUrl(String url, String PlayerUserAgent) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(PlayerUserAgent)) return;
            try {
                releasePlayer(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switchPlayUrl(url, PlayerUserAgent);
        }
    };


    /**
     * pendingRunnable reloads the current playback whenever it is posted.
     */
    public PlayerActivity() {
        pendingRunnable = () -> reloadPlay();
    }

    /**
     * Handles the extra Douban data: a List adds episode rows, and a String becomes description
     * text.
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
                // The list is extended on the callback thread. Only the adapter notification hops
                // to the UI thread, and it is skipped when no vod is loaded or the batch is empty.
                List<VodPlayer> players = (List<VodPlayer>) results;
                if (vod != null && players.size() > 0) {
                    PlayerActivity.this.vodPlayers.addAll(players);
                    runOnUiThread(() -> notifyPlayersAdded(players));
                }
            } else if (results instanceof String) {
                // A String result replaces, not extends, the content of every type 1 item. With
                // imgUrl "c.jpg" and text "Plot", the content becomes "<img  src='c.jpg'/>Plot".
                // With no image url it is just the text.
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
                // With 5 rows before and 3 appended, this notifies from position 5 with an item
                // count of 8 (the full list size).
                PlayerActivity.this.playerAdapter.notifyItemRangeChanged(PlayerActivity.this.vodPlayers.size() -
                        players.size(), PlayerActivity.this.vodPlayers.size());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
        }
    };

}
