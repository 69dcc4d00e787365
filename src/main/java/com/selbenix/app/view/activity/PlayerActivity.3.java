package com.selbenix.app.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.R;
import com.selbenix.app.adapter.VodPlayerAdapter;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.callback.OnSwitchVideoListener;
import com.selbenix.app.plugin.bean.VideoInfoPlugin;
import com.selbenix.app.tool.DialogUtils;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.video.float_window.FloatViewWindow;
import com.selbenix.app.video.helper.VideoResultHelper;
import com.selbenix.app.view.view.PluginWeb;
import com.selbenix.app.view.view.SnifferWeb;
import com.cyvolio.downloadlib.log.u8d51u59e6u9c7bu730bu9ea4u9a89;
import com.cyvolio.downloadlib.logger.u579au579au59e6u9c7bu730bu9ea4_2;
import com.cyvolio.downloadlib.u9ea4u9a89u7fb4u7287u6bf3u8831;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the player through RelationAssist and listens to its events, so the same playback can move
 * between the inline container and a floating window.
 */
public class PlayerActivity extends BaseActivity implements OnPlayerEventListener {
    @BindView(R.id.videoView)
    FrameLayout mVideoView;

    private RelationAssist relationAssist;
    private ReceiverGroup receiverGroup;
    private FrameLayout coverContainer;
    private boolean isOrientationFixed;
    private boolean fullscreen;
    private int currentIndex = 0;
    private String currentUrl;
    private String host;
    private boolean keepPlayingInBackground;
    private Vod vod;
    @BindView(R.id.relativeLayout_web)
    RelativeLayout relativeLayout_web;
    PluginWeb pluginWeb;
    private ProgressDialog loadingDialog;
    private VideoInfoPlugin videoInfoPlugin;
    private u579au579au59e6u9c7bu730bu9ea4_2 downloadManager;
    private Player currentPlayer;
    private List<VodPlayer> vodPlayers = new ArrayList<>();
    private FrameLayout.LayoutParams videoLayoutParams;
    private Play play;
    private VodPlayerAdapter playerAdapter;
    OnPlayListener cacheTaskHelper;
    private FloatViewWindow floatWindow;
    @SuppressLint("HandlerLeak")
    Handler handler;

    /**
     * Results go to super first, then to VideoResultHelper, which gets a null last argument here.
     */
    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        VideoResultHelper.onActivityResult(this, i, i1, intent, null);
    }

    /**
     * Does nothing when floating windows are not allowed or the window is already shown, so
     * repeated calls never re-attach the player.
     */
    private void showFloatWindow() {
        // 判断是否开启悬浮窗功能
        if (!VideoResultHelper.canShowFloatWindow(this)) {
            return;
        }

        if (!floatWindow.isWindowShow()) {
            // Fullscreen is left before window mode is switched on.
            if (fullscreen) {
                updateOrientation(false, false);
            }
            setWindowMode(true);
            floatWindow.setElevationShadow(20.0F);
            // Rounded corners are applied only on API 21 and above; older devices get the shadow
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                floatWindow.setRoundRectShape(15.0F);
            }
            floatWindow.show();
            // Playback moves into coverContainer only after the window is shown.
            relationAssist.attachContainer(coverContainer);
        }
    }

    private void closeFloatWindow() {
        if (floatWindow.isWindowShow()) {
            floatWindow.close();
        }
    }

    /**
     * The player is attached back to mVideoView before the floating window closes, so it always
     * has a container. Playback is paused unless keepPlayingInBackground is set.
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
     * Picks the neighbouring episode whose title number is higher than the current one, so lists
     * in either ascending or descending order work. For example, with "EP 5" at index 4, "EP 6" at
     * index 5 moves forward; if instead index 3 holds "EP 6", it moves back. If neither neighbour
     * is higher, the final-episode toast is shown.
     */
    private void playNextEpisode() {
        if (play == null || play.players == null || play.players.size() < 1) return;
        // Click value 2 marks the episode now playing; if none is marked, index 0 is used.
        int currentPosition = 0;
        for (int i = 0; i < play.players.size(); i++) {
            if (play.players.get(i).getClick() == 2) {
                currentPosition = i;
                break;
            }
        }
        String regEx = "[^0-9]";//只保留数字
        // Spaces and every non-digit are stripped and the remaining digits are joined, so "S2 E10"
        // becomes 210.
        String currentTitleNumText = play.players.get(currentPosition).getTitle().replace(" ", "").replaceAll(regEx, "");
        // A current title without digits ends the search.
        if (TextUtils.isEmpty(currentTitleNumText)) return;
        int currentTitleNum = Integer.parseInt(currentTitleNumText);
        // -1 stands for a missing neighbour or one without digits. Parsed digits are never
        // negative, so -1 never wins the comparison.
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
        if (nextNum == -1 && beforePosition == -1) return;
        if (nextNum > currentTitleNum) {
            // Marks are swapped only if the target is not already marked; onPlay is called either
            // way.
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
        Toast.makeText(this, getString(R.string.final_episode), Toast.LENGTH_LONG).show();
    }
    /**
     * Moves the current episode to the next source entry in vodPlayers. At least two entries are
     * needed.
     */
    private void switchToNextSource() {
        if (vodPlayers == null || vodPlayers.size() < 2) return;
        boolean isOnePlayer = false;
        // only the first source with episodes decides
        for (VodPlayer vodPlayer : vodPlayers) {
            // Only entries of item type 2 with a non-empty episode list count as sources.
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
        // Multi-episode sources are matched by title number. For example, "EP 7" playing in source
        // 1 selects the episode in source 2 whose digits also give 7.
        if (!isOnePlayer) {
            int currentTitleNum = -1;
            // The break leaves only the inner loop, so if several sources have a marked episode,
            // the last one found wins.
            for (int i = 0; i < vodPlayers.size(); i++) {
                VodPlayer item = vodPlayers.get(i);
                if (item.getItemType() != 2 || item.getPlay() == null || item.getPlay().players == null || item.getPlay().players.size() <= 0)
                    continue;
                List<Player> players = item.getPlay().players;
                for (int i1 = 0; i1 < players.size(); i1++) {
                    Player player = players.get(i1);
                    if (player.getClick() == 2) {
                        String regEx = "[^0-9]";//只保留数字
                        String currentTitleNumText = player.getTitle().replace(" ", "").replaceAll(regEx, "");
                        currentTitleNum = Integer.parseInt(currentTitleNumText);
                        currentSourcePosition = i;
                        currentEpisodePosition = i1;
                        break;
                    }
                }
            }
            if (currentSourcePosition == -1 || currentEpisodePosition == -1) {
                return;
            }
            // The current source must not be the last entry.
            if (currentSourcePosition + 1 >= vodPlayers.size()) return;
            VodPlayer itemNextSource = vodPlayers.get(currentSourcePosition + 1);
            if (itemNextSource.getItemType() != 2) return;
            Play nextPlay = itemNextSource.getPlay();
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
            // Single-episode sources reuse the current episode index in the next source.
            for (int i = 0; i < vodPlayers.size(); i++) {
                VodPlayer item = vodPlayers.get(i);
                if (item.getItemType() != 2 || item.getPlay() == null || item.getPlay().players == null || item.getPlay().players.size() <= 0)
                    continue;
                List<Player> players = item.getPlay().players;
                for (int i1 = 0; i1 < players.size(); i1++) {
                    Player player = players.get(i1);
                    if (player.getClick() == 2) {
                        currentSourcePosition = i;
                        currentEpisodePosition = i1;
                        nextPlayPosition = currentEpisodePosition;
                        break;
                    }
                }
            }
        }
        VodPlayer itemNextSource = vodPlayers.get(currentSourcePosition + 1);
        if (itemNextSource.getItemType() != 2) return;
        Play nextPlay = itemNextSource.getPlay();
        Toast.makeText(this, "正在切换下一个资源", Toast.LENGTH_SHORT).show();
        // The next source is marked first, then the current one is reset to 1. Both adapters are
        // refreshed so the two lists show the change.
        nextPlay.players.get(nextPlayPosition).setClick(2);
        nextPlay.getPlayerAdapter().notifyDataSetChanged();
        Play currentPlay = vodPlayers.get(currentSourcePosition).getPlay();
        currentPlay.players.get(currentEpisodePosition).setClick(1);
        currentPlay.getPlayerAdapter().notifyDataSetChanged();

        if (cacheTaskHelper != null) {
            cacheTaskHelper.onPlay(nextPlay, currentEpisodePosition);
        }
    }

    /**
     * Each call adds a new SnifferWeb to relativeLayout_web. If the plugin supplies non-empty
     * analysis JS, it is set before sniffing the selected episode's URL.
     */
    private void sniffAndPlay(Play play, int currentItem, OnSwitchVideoListener listener, boolean showLoadding) throws Exception {
        SnifferWeb snifferWeb = new SnifferWeb(this);
        relativeLayout_web.addView(snifferWeb, videoLayoutParams);
        // Cancelling the loading dialog destroys this sniffer.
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
     * The dialog argument exists only to match the cancel listener's shape.
     */
    private static void destroySniffer(SnifferWeb snifferWeb, DialogInterface dialog) {
        snifferWeb.destroy();
    }

    /**
     * Resets image_hide and releases the current player before playing one fixed model from
     * position 0. A failed release is printed and ignored, so playback still starts.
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
     * Sniffs one fixed page and plays the first model found. Each result resets image_hide and
     * releases the player first, as in playTestVideo.
     */
    private void sniffTestPage() {
        SnifferWeb snifferWeb = new SnifferWeb(this);
        relativeLayout_web.addView(snifferWeb, videoLayoutParams);
        if (videoInfoPlugin == null || TextUtils.isEmpty(videoInfoPlugin.getAnalysisJS())) {
            snifferWeb.sniffer("https://m.taijuwang.com/player/11282-1-1.html", new OnSwitchVideoListener() {
                @Override
                public void onSiffer(List<SwitchVideoModel> models) {
                    // Empty or null results are ignored, and the current playback is left
                    // untouched.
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
     * Releases the player, prepares a "magent" directory under the app cache, and plays the URL
     * the download manager reports.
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
        // The result of mkdirs is not checked; a failure shows up only in the later steps.
        if (!torrentFile.exists()) {
            torrentFile.mkdirs();
        }
        String torrentName = "7b1b1c46b9d9e0f3baa6b11ee098053e0e9c7436.torrent";
        try {
            String magnet="magnet:?xt=urn:btih:94d775fdc3f66bb90ad160ea3121d165e7e6164a&dn=The.Strain.S04E01.720p.HDTV.x264-FLEET%5Brartv%5D&tr=http%3A%2F%2Ftracker.trackerfix.com%3A80%2Fannounce&tr=udp%3A%2F%2F9.rarbg.me%3A2710&tr=udp%3A%2F%2F9.rarbg.to%3A2710";
            // Errors here are printed and the next step still runs.
            u8d51u59e6u9c7bu730bu9ea4u9a89.骉羴犇毳蠱掱("result", "" + u9ea4u9a89u7fb4u7287u6bf3u8831.垚垚姦鱻猋麤().骉羴犇毳蠱掱(magnet, torrentPath, torrentName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path passed on is the same directory and file name given to the call above.
        downloadManager.骉羴犇毳蠱掱().垚垚姦鱻猋麤(torrentPath + "/" + torrentName);
        // Playback needs both a true state check and a non-empty URL. Otherwise a long toast is
        // shown and an error is logged.
        if (downloadManager.骉羴犇毳蠱掱().麤骉羴犇毳蠱() && !TextUtils.isEmpty(downloadManager.骉羴犇毳蠱掱().羴犇毳蠱掱赑())) {
            String playUrl = downloadManager.骉羴犇毳蠱掱().羴犇毳蠱掱赑();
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

}
