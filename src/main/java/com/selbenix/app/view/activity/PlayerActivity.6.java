package com.selbenix.app.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import com.google.android.material.snackbar.Snackbar;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.event.RecordEvent;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.network.ResponseConverter;
import com.selbenix.app.plugin.bean.VideoInfoPlugin;
import com.selbenix.app.service.DownloadService;
import com.selbenix.app.tool.DensityUtil;
import com.selbenix.app.tool.FileCacheUtils;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.resolver.VideoSourceResolver;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.view.view.PluginWeb;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PlayerActivity extends BaseActivity implements OnPlayerEventListener {

    @BindView(R.id.videoView)
    FrameLayout mVideoView;
    @BindView(R.id.videoViewFrameLayout)
    FrameLayout videoViewFrameLayout;
    private RelationAssist mAssist;
    private ReceiverGroup mReceiverGroup;
    private Handler handler = new Handler();
    PluginWeb pluginWeb;//解析视频的
    private VideoInfoPlugin videoInfoPlugin;
    private Player currentPlayer;
    private FrameLayout.LayoutParams videoLayoutParams;
    private boolean isOrientationFixed;
    private Vod vod;
    private Play play;
    private boolean isPrepared;
    OnPlayListener playListener;

    /**
     * Appends the library script and the plugin scripts after the page content, in this order.
     * Returns null for empty or null input.
     */
    private String injectPlayerScripts(String htlm) throws Exception {
        //注入JS，获取视频播放地址
        if (!TextUtils.isEmpty(htlm)) {
            Document doc = Jsoup.parse(htlm);
            doc.append("<script type=\"text/javascript\" src=\"https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js\"></script>");
            doc.append("<script type=\"text/javascript\">" + videoInfoPlugin.getVideoInfoJS() + "</script>");
            doc.append("<script type=\"text/javascript\">" + videoInfoPlugin.getPlayersJS() + "</script>");
            doc.append("<script type=\"text/javascript\">" + videoInfoPlugin.getDownloadsJS() + "</script>");
            // The like script is added only when the page does not already define it.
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
        // The title is captured before the async call, so it names the episode that was requested.
        String videoTitle = vod.getTitle() + "-" + currentPlayer.getTitle();
        VideoSourceResolver.resolveSources(this, currentPlayer.getUrl(), currentPlayer.getPlayerID(), currentPlayer.getSource(), source, new Observer<List<SwitchVideoModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<SwitchVideoModel> models) {
                if (models != null && models.size() > 0) {
                    // If an external player takes the first model, in-app playback is skipped.
                    boolean second = false;
                    if (launchOtherPlayer(models.get(0))) {
                        second = true;
                    }
                    // A null play means the player was released while resolving, so the result is
                    // dropped.
                    if (!second && play != null) {
                        if (currentPlayer != null) {
                            // Resumes from the saved position. A null or zero position counts as a
                            // first play and starts at 0.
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
                // Fallback chain on API errors: no source, then "dl", then "yun". A failure on
                // "yun" or any other source is not retried and falls through to the message below.
                if (t instanceof ResponseConverter.ApiException) {
                    if (source == null) {
                        resolveVideo("dl");
                        return;
                    } else if (source.equalsIgnoreCase("dl")) {
                        resolveVideo("yun");
                        return;
                    }
                }
                // Errors that are neither network nor API errors are only printed, with no message
                // shown.
                if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                } else if (t instanceof ResponseConverter.ApiException) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), t.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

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
                // Same fallback chain as resolveVideo: no source, then "dl", then "yun", then the
                // error message.
                if (t instanceof ResponseConverter.ApiException) {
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
                } else if (t instanceof ResponseConverter.ApiException) {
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
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 更新全屏和半屏状态_Landscape
     *
     * @param fullscreen 是否全屏或者半屏
     */
    private void updateOrientation(boolean fullscreen, boolean tosensor) {
        if (fullscreen) {
            setLandscape(tosensor);
        } else if (!isOrientationFixed) {
            setPortrait();
        }
    }

    private boolean fullscreen;

    /**
     * 横屏
     *
     * @param tosensor 为 true 时反向横屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setLandscape(boolean tosensor) {
        fullscreen = true;
        // The video view is moved only while it still sits in the portrait container, so repeated
        // calls do not add it twice. The same layout params are used in both directions.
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
        mReceiverGroup.getGroupValue().putBoolean("isLandscape", fullscreen);
    }

    /**
     * 竖屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setPortrait() {
        fullscreen = false;
        // A child count of zero means the view is in the content root, so it is moved back only in
        // that case.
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
        mReceiverGroup.getGroupValue().putBoolean("isLandscape", fullscreen);
        // Portrait is forced only before the video is prepared.
        if (!isPrepared) {
            DensityUtil.getActivity(this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private long lastBackPressTime;

    @Override
    public void onBackPressedSupport() {
        if (isInPip) {
            // In floating-window mode the first back press only shows a hint and records the time.
            // A second press within 2000 ms leaves the window, reattaches the video view, then
            // closes the window.
            if (System.currentTimeMillis() - lastBackPressTime >= 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), getString(R.string.exit3), Snackbar.LENGTH_LONG).show();
            } else {//退出浮窗
                setWindowMode(false);
                mAssist.attachContainer(mVideoView);
                closeFloatWindow();
            }
        } else {
            //如果为全屏
            if (fullscreen) {
                // The ad cover receiver is told before fullscreen is left, if it is registered.
                IReceiver receiver = mReceiverGroup.getReceiver("ad_cover");
                if (receiver != null) {
                    receiver.onReceiverEvent(-104, null);
                }
                // In fullscreen, back only returns to portrait and does not finish the page.
                updateOrientation(false, false);
                return;
            }
            //退出本页面
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler2;

    private Runnable pendingRunnable;

    private void releasePlayer(boolean stop) throws Exception {
        //保存播放记录
        savePlayProgress();
        //删除未下载完成电影
        if (currentPlayer != null && !TextUtils.isEmpty(currentPlayer.getUrl()) && currentPlayer.getUrl().startsWith("ftp://") && externalPlayerEnabled) {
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
        // With stop true, mAssist is kept for reuse. Otherwise it is destroyed and set to null, so
        // neither this method nor savePlayProgress may run again afterwards.
        if (stop) {
            mAssist.stop();
        } else {
            if (mReceiverGroup != null)
                mReceiverGroup.getGroupValue().putBoolean("onDestroy", fullscreen);
            MyApplication.title_b = null;
            MyApplication.title_b2 = null;
            mAssist.reset();
            mAssist.destroy();
            mAssist = null;
            if (pluginWeb != null)
                pluginWeb.destroy();
        }
    }

    private void savePlayProgress() {
        int duration = mAssist.getDuration();
        // A duration of 0 or less means nothing was loaded, so no record is written.
        if (duration > 0 && currentPlayer != null && !TextUtils.isEmpty(currentPlayer.getUrl())) {
            // Records are keyed by URL and unique() expects at most one row. An existing row is
            // updated; otherwise currentPlayer itself is saved.
            Player player = MyApplication.playerDao.queryBuilder().where(PlayerDao.Properties.urlProperty.eq(currentPlayer.getUrl())).build().unique();
            if (player == null) {
                currentPlayer.setCurrentPosition((long) mAssist.getCurrentPosition()).setDuration((long) mAssist.getDuration());
                currentPlayer.setRecordTime(System.currentTimeMillis());
                MyApplication.playerDao.save(currentPlayer);
            } else {
                player.setCurrentPosition((long) mAssist.getCurrentPosition()).setDuration((long) mAssist.getDuration());
                player.setRecordTime(System.currentTimeMillis());
                MyApplication.playerDao.update(player);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The floating window is left first so the video view is back in its container before
        // release.
        if (isInPip) {
            setWindowMode(false);
            mAssist.attachContainer(mVideoView);
            closeFloatWindow();
        }
        // Release errors are caught so that cache cleanup, unbinding and the events below still
        // run.
        try {
            stopDownloadIfIdle();
            releasePlayer(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The cache directory is cleared only when no TYPE_XIGUA download records remain.
            if (MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.Type.eq(MovieDown.TYPE_XIGUA)).count() <= 0) {
                FileCacheUtils.removeFilesInDirectory(new File(Utils.getCacheDirPath(this) + "/xigua/Downloads/"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //断开dlan service
        unbindUpnpService();
        // Both events are posted after cleanup so listeners see the saved progress.
        EventBus.getDefault().post(new RecordEvent());//播放页回传
        EventBus.getDefault().post(new UserEvent(-800));//播放页回传
    }

    private boolean isResumed;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (mAssist != null) {
            // Playback resumes only when not casting and not in floating-window mode. Otherwise,
            // if nothing is loaded or playback has ended, it restarts from 0.
            if (mAssist.isInPlaybackState()) {
                if (!castLaunched && !isInPip)//非投屏且非小窗口模式下，恢复播放
                    mAssist.resume();
            } else {//没加载或者已结束
                mAssist.rePlay(0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (mAssist != null) {
            if (mAssist.isInPlaybackState()) {
                // In floating-window mode playback keeps running while the page is paused.
                if (!isInPip)//非小窗口模式下，暂停播放器
                    mAssist.pause();
            } else {//停止或则未初始化
                mAssist.stop();
            }
        }
    }

    /**
     * 上报播放时使用哪个解析地址
     */
    private void reportPlayerId(String key, String url, String description, String headers) {
        // Joins the non-empty parts with spaces, for example key "7" and url "u" give "id:7 u".
        // With an empty key the message starts with a space. Nothing is reported when every part
        // is empty.
        String message = TextUtils.isEmpty(key) ? "" : "id:" + key;
        if (!TextUtils.isEmpty(url)) message += (" " + url);
        if (!TextUtils.isEmpty(description)) message += (" " + description);
        if (!TextUtils.isEmpty(headers)) message += (" " + headers);
        if (!TextUtils.isEmpty(message)) {
            MobclickAgent.onEvent(this, "player_id_v2", message);
        }
    }

    private boolean castLaunched;
    private boolean isInPip;
    private boolean castPending;
    private boolean externalPending;

    private ServiceConnection clingConnection;

    /**
     * 绑定远程连接
     */
    private void bindUpnpService() {
        Intent serviceIntent = new Intent(this, ClingUpnpService.class);
        bindService(serviceIntent, clingConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 取消远程服务绑定
     */
    private void unbindUpnpService() {
        // Unbinds only when a connection object exists.
        if (clingConnection != null) {
            unbindService(clingConnection);
        }
    }

    private ClingUpnpService upnpService;
    private boolean externalPlayerEnabled;

}
