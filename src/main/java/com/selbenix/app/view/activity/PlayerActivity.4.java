package com.selbenix.app.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.douban.bean.DoubanVideo;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.plugin.bean.VideoInfoPlugin;
import com.selbenix.app.tool.MagnetDownloader;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.view.view.PluginWeb;
import com.rxjava.rxlife.RxLife;
import com.cyvolio.downloadlib.logger.u579au579au59e6u9c7bu730bu9ea4_2;
import com.cyvolio.downloadlib.logger.u9a89u7fb4u7287u6bf3u8831u63b1_2;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayerActivity extends BaseActivity implements OnPlayerEventListener {
    @BindView(R.id.videoView)
    FrameLayout mVideoView;
    private RelationAssist relationAssist;
    PluginWeb pluginWeb;
    private Player currentPlayer;
    private FrameLayout.LayoutParams videoLayoutParams;
    private Vod vod;
    private ClingUpnpService upnpService;
    private ReceiverGroup receiverGroup;
    private VideoInfoPlugin videoInfoPlugin;
    private Play play;
    private int currentIndex = 0;
    /**
     * vodPlayers starts empty rather than null.
     */
    private List<VodPlayer> vodPlayers = new ArrayList<>();
    private Handler handler = new Handler();
    @SuppressLint("HandlerLeak")
    Handler handler2;
    private boolean externalPlayerEnabled;
    private boolean externalPending;
    OnPlayListener cacheTaskHelper;
    private u579au579au59e6u9c7bu730bu9ea4_2 downloadHelper;
    Observer<Object> doubanObserver;

    // 测试用的 ed2k 资源
    private void playEd2kSources() {
        downloadHelper.骉羴犇毳蠱掱().垚垚姦鱻猋麤("ed2k://|file|%E8%89%AF%E5%8C%BB.The.Good.Doctor.S03E07.%E4%B8%AD%E8%8B%B1%E5%AD%97%E5%B9%95.HDTVrip.720P-%E4%BA%BA%E4%BA%BA%E5%BD%B1%E8%A7%86.mp4|507738504|1878fbe425092005e2a9b750fd5a1f8f|h=7wz2fp7kmquj5yx3eqi4pha4jdoija5m|/");

        // Playback proceeds only when the helper check passes and it reports a non-empty URL;
        // otherwise the user gets a toast and the failure is logged.
        if (downloadHelper.骉羴犇毳蠱掱().麤骉羴犇毳蠱() && !TextUtils.isEmpty(downloadHelper.骉羴犇毳蠱掱().羴犇毳蠱掱赑())) {
            String url = downloadHelper.骉羴犇毳蠱掱().羴犇毳蠱掱赑();
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this, "没有播放资源地址，退出播放任务。", Toast.LENGTH_LONG).show();
                return;
            }
            SwitchVideoModel model = new SwitchVideoModel("测试视频", url);
            List<SwitchVideoModel> switchVideoModels = new ArrayList<>();
            switchVideoModels.add(model);
            // With position 0 and external false, attachAndPlay starts from the skip_time rule.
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
        // Resolution runs on the io scheduler and results arrive on the main thread. RxLife ties
        // the subscription to this activity's lifecycle, and errors are dropped silently.
        MagnetDownloader.downloadMagnet(path).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object result) {
                        u9a89u7fb4u7287u6bf3u8831u63b1_2 task = new u9a89u7fb4u7287u6bf3u8831u63b1_2();
                        // The emitted result is cast to String, so a non-String value throws here.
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

    private void stopDownloadIfIdle() {
        // Nothing happens when upnpService is null, or while it reports magnet playback.
        if (upnpService != null && !upnpService.isPlayingMagent()) {
            downloadHelper.骉羴犇毳蠱掱().掱赑鱻猋麤骉();
        }
    }

    private void playHighQuality(String url) {
        downloadHelper.骉羴犇毳蠱掱().垚垚姦鱻猋麤(url);
        if (downloadHelper.骉羴犇毳蠱掱().麤骉羴犇毳蠱() && !TextUtils.isEmpty(downloadHelper.骉羴犇毳蠱掱().羴犇毳蠱掱赑())) {
            String playUrl = downloadHelper.骉羴犇毳蠱掱().羴犇毳蠱掱赑();
            if (TextUtils.isEmpty(playUrl)) {
                Toast.makeText(this, "没有播放资源地址，退出播放任务。", Toast.LENGTH_LONG).show();
                return;
            }

            // Playback starts 2000 ms later on the thread that created handler, using playUrl as
            // captured now.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SwitchVideoModel model = new SwitchVideoModel("高清", playUrl);
                    List<SwitchVideoModel> switchVideoModels = new ArrayList<>();
                    switchVideoModels.add(model);
                    // vod and currentPlayer must be set by the time this runs, because both titles
                    // are read unconditionally. The resume position falls back to 0 when no
                    // position is stored.
                    playSwitchModels(switchVideoModels, vod.getTitle() + "-" + currentPlayer.getTitle(), currentPlayer != null && currentPlayer.getCurrentPosition() != null ? currentPlayer.getCurrentPosition() : 0, false);
                }
            }, 2000L);
        } else {
            Toast.makeText(this, "无法运行资源下载任务，退出播放任务.", Toast.LENGTH_LONG).show();
        }
    }

    private void playSwitchModels(List<SwitchVideoModel> list, String title, long position, boolean external) {
        // The list must be non-empty, since get(0) throws otherwise. Only the first model is
        // marked clicked and played; the whole list goes to the receiver group as quality choices.
        list.get(0).setClick(true);
        if (null != receiverGroup) {
            receiverGroup.getGroupValue().putObject("controller_top_picture_quality_data", list);
        }

        if (((boolean) PreferenceUtils.getValue(this, "isIJKPlayer", false))) {
            relationAssist.switchDecoder(100);
        } else {
            if (!TextUtils.isEmpty(list.get(0).getUrl()) && (list.get(0).getUrl().startsWith("http://127.0.0.1") || list.get(0).getUrl().contains("/xigua/Downloads/"))) {
                relationAssist.switchDecoder(100);
            } else {
                relationAssist.switchDecoder(200);
            }
        }

        DataSource dataSource = new DataSource();
        dataSource.setData(list.get(0).getUrl());
        dataSource.setTag(list.get(0).getTag());
        dataSource.setTitle(title);
        dataSource.setExtra(list.get(0).getHeaders());
        attachAndPlay(position, dataSource, false, external);
    }

    private void attachAndPlay(long position, DataSource dataSource, boolean switchDecoder, boolean notReplay) {
        int time = (int) PreferenceUtils.getValue(this, "skip_time", 0);
        // The container is attached before the data source is set, so playback renders into
        // mVideoView.
        relationAssist.attachContainer(mVideoView);
        relationAssist.setDataSource(dataSource);
        // With notReplay, play() is called without seeking, so both position and skip_time are
        // ignored.
        if (notReplay) {
            relationAssist.play();
        } else if (switchDecoder) {
            Toast.makeText(this, getString(R.string.picture_quality), Toast.LENGTH_LONG).show();
            relationAssist.rePlay((int) position);
        } else if (position > 0 ) {
            Toast.makeText(this, getString(R.string.to_play_position), Toast.LENGTH_LONG).show();
            relationAssist.rePlay((int) position);
        } else {
            // With no resume position, playback starts at the larger of skip_time and
            // currentIndex, e.g. skip_time 0 and currentIndex 3 gives 3.
            relationAssist.rePlay(time < currentIndex ? currentIndex : time);
        }
    }

    private void savePlayerRecord(Player player) {
        // Players without an image URL or host are never stored.
        if (null == player || TextUtils.isEmpty(player.getImgUrl()) || TextUtils.isEmpty(player.getHost())) {
            return;
        }
        // Records are unique by URL. An existing record is left untouched and keeps its stored
        // position.
        Player player2 = MyApplication.playerDao.queryBuilder().where(PlayerDao.Properties.urlProperty.eq(player.getUrl())).build().unique();
        if (null == player2) {
            // A new record starts at position 0, with duration -1 until one is known.
            player.setCurrentPosition(0L).setDuration(-1L);
            player.setRecordTime(System.currentTimeMillis());
            MyApplication.playerDao.save(player);
        }
    }

    private void openUri(String s) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can handle the URI, nothing happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Returns true only when the other_Player preference is on and some app accepted the intent.
     * It returns false both when disabled and when no app resolves; only the latter shows a toast.
     */
    private boolean launchOtherPlayer(SwitchVideoModel model) {
        if ((boolean) PreferenceUtils.getValue(this, "other_Player", false)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(model.getUrl()), "video/*");
            if (model.getHeaders() != null && model.getHeaders().size() > 0) {
                List<String> headers = new ArrayList<>();
                // Headers are flattened into alternating key, value entries, e.g. {Referer: x}
                // becomes ["Referer", "x"].
                for (Map.Entry<String, String> entry : model.getHeaders().entrySet()) {
                    headers.add(entry.getKey());
                    headers.add(entry.getValue());
                }
                intent.putExtra("headers", headers.toArray(new String[headers.size()]));
            }
            // decode_mode 2 applies only to the local proxy on port 8083 or to /xigua/downloads/
            // paths, compared in lowercase.
            if (!TextUtils.isEmpty(model.getUrl()) && (model.getUrl().toLowerCase().startsWith("http://127.0.0.1:8083") || model.getUrl().toLowerCase().contains("/xigua/downloads/"))) {
                intent.putExtra("decode_mode", (byte) 2);
            }
            intent.putExtra("title", model.getName());
            if (intent.resolveActivity(getPackageManager()) != null) {
                // externalPending is raised only when externalPlayerEnabled is set, before the
                // external player starts.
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
        if ((boolean) PreferenceUtils.getValue(this, "other_Download", false)) {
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

    private void openDownloadApp(String s) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
        // Unlike openUri, failure to resolve an activity shows the no_download_tool toast.
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.no_download_tool), Toast.LENGTH_LONG).show();
        }
    }

    private void clearDoubanSelection() {
        if (vodPlayers != null) {
            for (VodPlayer vodPlayer : vodPlayers) {
                // Only items of type 7 have their Douban selections cleared. Their adapter is
                // refreshed only when the list is non-empty.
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
}
