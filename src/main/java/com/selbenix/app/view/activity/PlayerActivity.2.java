package com.selbenix.app.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.window.FloatWindowParams;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.VodPlayerAdapter;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.db.DaoManager;
import com.selbenix.app.event.CollectionEvent;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.greendao.gen.PluginDao;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.VideoInfoPlugin;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.video.cover.CloseCover;
import com.selbenix.app.video.cover.DanmakuCover;
import com.selbenix.app.video.cover.GestureCover;
import com.selbenix.app.video.cover.ImageViewCover;
import com.selbenix.app.video.float_window.FloatViewWindow;
import com.selbenix.app.video.player.TorrentTask;
import com.selbenix.app.view.dialog.ALLEpisodeDialog;
import com.selbenix.app.view.dialog.ContentHtmlDialog;
import com.selbenix.app.view.dialog.DownLoadEpisodeDialog;
import com.selbenix.app.view.view.PluginWeb;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayerActivity extends BaseActivity implements OnPlayerEventListener {

    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.videoView)
    FrameLayout mVideoView;

    private RelationAssist relationAssist;
    private FrameLayout coverContainer;

    private boolean isPaused;
    private boolean fullscreen;
    private boolean isInPip;

    @BindView(R.id.relativeLayout_web)
    RelativeLayout relativeLayout_web;

    private boolean isPrepared;
    @BindView(R.id.vod_player_recycler)
    RecyclerView vodPlayerRecycler;
    private VodPlayerAdapter playerAdapter;
    private List<VodPlayer> vodPlayers = new ArrayList<>();

    private Handler handler = new Handler();
    private Runnable pendingRunnable;


    private String currentUrl;

    private Vod vod;

    private Player currentPlayer;
    private String host;
    private FrameLayout.LayoutParams videoLayoutParams;
    private ReceiverGroup receiverGroup;


    private FloatViewWindow floatWindow;

    PluginWeb pluginWeb;
    private VideoInfoPlugin videoInfoPlugin;

    @SuppressLint("HandlerLeak")
    Handler messageHandler;
    private OnAssistPlayEventHandler assistEventHandler;
    private boolean externalPlayerEnabled;
    private boolean castPending;
    private boolean externalPending;
    OnPlayListener cacheTaskHelper;
    Observer<Object> pluginObserver;




    @Override
    protected String getTagName() {
        return this.getClass().getCanonicalName();
    }

    /**
     * start PlayerActivity
     */
    public static void start(Context context, String host, String vod) {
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            try {
                if (Build.VERSION.SDK_INT >= 28) {

                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Lets the video draw into the short-edge cutout area. The field only exists
                    // from API 28, hence the version check.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }
            } catch (Exception e) {
            }
        }

        setContentView(R.layout.activity_player);

        ButterKnife.bind(PlayerActivity.this);
        Intent intent = getIntent();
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

        // This builds the player and the receiver group that switchPlayUrl and onPlayerEvent use,
        // so it must run before either.
        initRecyclerView();

        // The first four hosts match by substring; the last must match the whole host, ignoring
        // case. Any other host needs a stored Plugin whose host is exactly equal.
        if (!host.contains("m.meijuxia.com") && !host.contains("m.mahua.com") && !host.contains("api.icinephile.com")
                && !host.contains("android.xiaoxiaoapps.com") && !host.equalsIgnoreCase("api.imqtyik.com")) {

            Plugin plugin = MyApplication.pluginDao.queryBuilder().where(PluginDao.Properties.hostProperty.eq(host)).build().unique();
            if(plugin==null){
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),"没有该插件",Snackbar.LENGTH_LONG).show();
                // Returning here skips the pending-task post and the UPnP bind below, so nothing
                // plays for this host.
                return ;
            }
            // greenDAO needs the session attached before a relation getter like
            // getVideoInfoPluginfo() can load its target row.
            plugin.__setDaoSession(DaoManager.getInstance().getDaoSession());
            videoInfoPlugin = plugin.getVideoInfoPluginfo();

            if(videoInfoPlugin==null){

                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),"没有该信息插件",Snackbar.LENGTH_LONG).show();
                return ;
            }else {
                pluginWeb = new PluginWeb(getApplicationContext());
                // The PluginWeb is added at 0x0, so it does its work without taking any space on
                // screen.
                relativeLayout_web.addView(pluginWeb,new FrameLayout.LayoutParams(0,0));
            }
        }

        // Posting to the decor view defers pendingRunnable until the view hierarchy has handled
        // its queue after setContentView.
        getWindow().getDecorView().post(()->postPendingTask());



        bindUpnpService();
    }


    private void postPendingTask() {
        handler.post(pendingRunnable);
    }


    private void reloadPlay() {
        switchPlayUrl(host, currentUrl);
    }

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

        // The list is emptied before loading so old items never mix with items for the new URL.
        vodPlayers.clear();
        playerAdapter.notifyDataSetChanged();

        loadVideo(this, url);
    }


    private void initRecyclerView() {
        videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 初始化播放器
        initPlayer();


        playerAdapter = new VodPlayerAdapter(vodPlayers, cacheTaskHelper);
        vodPlayerRecycler.setLayoutManager(new WrapContentGridLayoutManager(this, 12));
        vodPlayerRecycler.setAdapter(playerAdapter);
        playerAdapter.setSpanSizeLookup((gridLayoutManager, position) -> getSpanSize2(gridLayoutManager, position));
        playerAdapter.setOnItemChildClickListener((adapter, view, position)-> onItemChildClick(adapter, view, position));

    }


    /**
     * Spans are out of the 12 set on the grid manager: 12 fills a row and 3 gives four items per
     * row.
     */
    private int getSpanSize2(GridLayoutManager gridLayoutManager, int position) {
        return vodPlayers.get(position).getSpanSize();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks can arrive for a position no longer in the list after a reload, so they are
        // bounds-checked first.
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
                case R.id.collection_button:
                    // The in-memory flag is flipped first; both database branches below read the
                    // new value from it.
                    vodPlayers.get(position).getVod().setCollection(!vodPlayers.get(position).getVod().isCollection());

                    Vod dbVod = MyApplication.vodDao.queryBuilder().where(VodDao.Properties.url.eq(vodPlayers.get(position).getVod().getUrl())).build().unique();
                    if (vodPlayers.get(position).getVod().isCollection()) {
                        // A new row is saved only when collecting. Un-collecting an unsaved vod
                        // writes nothing, and an existing row is updated, never deleted.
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
                    // Both events fire on collect and un-collect alike.
                    EventBus.getDefault().post(new UserEvent(-801));
                    EventBus.getDefault().post(new CollectionEvent());
                    break;
                case R.id.content_button:
                case R.id.content_img:
                    ContentHtmlDialog contentDialog = new ContentHtmlDialog();
                    contentDialog.setContent(vodPlayers.get(position).getVod().getContent());
                    contentDialog.show(getSupportFragmentManager(), contentDialog.getTag());
                    break;
                case R.id.all_download:
                    DownLoadEpisodeDialog downLoadEpisodeDialog = new DownLoadEpisodeDialog();
                    downLoadEpisodeDialog.setData(vodPlayers.get(position).getPlay(), cacheTaskHelper);
                    downLoadEpisodeDialog.show(getSupportFragmentManager(), downLoadEpisodeDialog.getTag());
                    break;
                case R.id.all_button:
                case R.id.all_img:
                    ALLEpisodeDialog episodeDialog = new ALLEpisodeDialog();
                    List<Play> episodes = new ArrayList<>();
                    // Only items of type 2 go into the full episode list handed to the dialog.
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

    private void initPlayer() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        if (screenWidth > 0 && screenHeight > 0) {

            int height;
            // In landscape the player bar is a third of the height, for example 1080 / 3 = 360. In
            // portrait it is 16:9 of the width, for example 1080 * 9 / 16 = 607.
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


        relationAssist = new RelationAssist(this);
        relationAssist.setOnPlayerEventListener(this);
        relationAssist.setEventAssistHandler(assistEventHandler);
        // 绑定封面
        receiverGroup = TorrentTask.getInstance().getReceiverGroup(this);
        // Group values are set before the group is attached, so receivers see them as soon as they
        // bind.
        receiverGroup.getGroupValue().putBoolean("network_resource", true);
        receiverGroup.getGroupValue().putBoolean("is_has_next", true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            relationAssist.setRenderType(1);
        }
        // 设置组织者
        relationAssist.setReceiverGroup(receiverGroup);
        relationAssist.attachContainer(mVideoView);

        // Must run after receiverGroup exists, since it adds and removes covers on it.
        setWindowMode(false);
        // The float window is 80% of the screen width at 16:9. On a 1080 px screen that is 864 x
        // 486.
        int floatWindowWidth = (int) (screenWidth * 0.8f);


        int windowType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is only
            // used on older versions.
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
     * Float mode swaps the gesture, image and danmaku covers for the close cover. Normal mode does
     * the reverse, so the two sets never coexist.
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



    private ClingUpnpService upnpService;


    @Override
    public void onPlayerEvent(int i, Bundle bundle) {
        // Several cases below fall through on purpose; the shared tail is either saving progress
        // or keeping the screen on.
        switch (i) {
            case -99015:
                receiverGroup.getGroupValue().putBoolean("isCanRotate", true);
                // falls through
            case -99051:
                savePlayProgress();
                break;
            case -99016:
                // store the finished episode with its full duration as position
                if (currentPlayer != null && relationAssist != null && relationAssist.getDuration() != 0) {
                    // Records are keyed by episode URL. An existing row is updated and also gets
                    // the vod's image, title and URL, while a new row is saved as currentPlayer
                    // holds it.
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
                // Message 100 is sent 2.5 s later whether or not a record was written.
                messageHandler.sendEmptyMessageDelayed(100, 2500L);
                break;
            case -99007:
            case -99005:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // P2P pausing needs title_b2, the external player switch, and neither a cast nor
                // an external launch pending. The inner if belongs to this one, and both sit
                // inside this case only.
                if(MyApplication.title_b2!=null&&externalPlayerEnabled)
                    if(!castPending&& !externalPending) {
                        MyApplication.getp2p().P2Pdoxpause(MyApplication.title_b2);
                    }
                // falls through
            case -99014:
            case -99011:
            case -99010:
                savePlayProgress();
                break;
            case -99006:
                // Both pending flags are cleared here, so a later pause event can pause P2P again.
                castPending = false;
                externalPending = false;
                isPaused = false;
                if(MyApplication.title_b!=null) {
                    // The id returned by P2Pdoxstart replaces MyApplication.tid each time this
                    // event fires with title_b set.
                    MyApplication.tid= MyApplication.getp2p().P2Pdoxstart(MyApplication.title_b);
                }
                // falls through
            case -99004:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            default:
                break;
        }
    }

}
