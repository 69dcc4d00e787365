/*
 * Runs the app's download queue as an Android service. Commands (start, pause, cancel, cancel-all,
 * toast) arrive as in-process local broadcasts, and system connectivity changes arrive too; one
 * receiver handles them all. Each started download becomes a MovieDownload held in
 * downloadingTasks under its vodUrl, and the size of that map is the running count checked against
 * maxSimultaneous before any start. Rows are persisted through the MyApplication DAOs. Listener
 * callbacks update the row, drop stopped tasks from the map and report events by local broadcast;
 * after completion or error they send a new start command for the first READY row. Static helpers
 * let callers start the service, queue a download, and ask once per process for exemption from
 * battery optimizations.
 */
package com.selbenix.app.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.selbenix.app.MyApplication;
import com.selbenix.app.db.DaoManager;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.download.file.bean.MovieFile;
import com.selbenix.app.download.file.bean.MovieFileBlock;
import com.selbenix.app.download.m3u8.bean.MovieM3U8;
import com.selbenix.app.download.m3u8.bean.MovieTS;
import com.selbenix.app.download.movieDownload.IMovieDownload;
import com.selbenix.app.download.movieDownload.MovieDownload;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.greendao.gen.MovieFileBlockDao;
import com.selbenix.app.greendao.gen.MovieFileDao;
import com.selbenix.app.greendao.gen.MovieM3U8Dao;
import com.selbenix.app.greendao.gen.MovieTSDao;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.RomUtil;
import com.selbenix.app.tool.NotificationBuilder;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.tool.NetworkUtil;
import com.selbenix.app.tool.FileCacheUtils;
import com.selbenix.app.upnp.util.ListUtils;
import com.cyvolio.downloadlib.u9ea4u9a89u7fb4u7287u6bf3u8831;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Works only as a started service, because onBind throws. Commands reach it only while the
 * receiver registered in onCreate is live.
 */
public class DownloadService extends Service {

    /**
     * The process id serves as the notification id for every startForeground call here, on this
     * service and on the assist service alike, so both post under one id.
     */
    private static final int currentPid = android.os.Process.myPid();
    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_DOWN_URL = "DOWN_URL";
    public static final String EXTRA_VOD_URL = "VOD_URL";
    public static final String EXTRA_IMG_URL = "IMG_URL";
    public static final String EXTRA_HEADERS = "HESDERS";
    public static final String ACTION_DOWNLOAD = "SERVICE_DOWNLOAD";
    public static final String ACTION_PAUSE = "SERVICE_PAUSE";
    public static final String ACTION_CANCEL = "SERVICE_CANCEL";
    public static final String ACTION_CANCEL_ALL = "SERVICE_CANCEL_ALL";
    public static final String ACTION_TOAST = "SERVICE_TOAST";
    /**
     * These are defaults only. downloadThreadsCount is re-read from preferences on each start
     * command, and maxSimultaneous on each command that carries a vodUrl. Being static, both
     * values outlive the service instance.
     */
    public static int downloadThreadsCount = 9;
    public static int maxSimultaneous = 3;
    /**
     * Set from preferences only when a connectivity broadcast arrives. The start branch reads this
     * cached value, so it reflects the setting as of the last network change.
     */
    public static boolean mobileDownloadAllowed = false;
    /**
     * Static, so the battery-optimization prompt appears at most once per process, whatever the
     * user chose, even if the service is recreated.
     */
    private static boolean batteryPromptShown = false;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Runs cancellations and http adds, which do database or network work, away from the
     * receiver's thread. Threads are created as needed.
     */
    private ExecutorService downloadExecutor = Executors.newCachedThreadPool();
    /**
     * Running tasks keyed by vodUrl. Every start path puts an entry, and the listener removes it
     * on complete, error, pause or cancel, so the size matches the running work compared with
     * maxSimultaneous. It is concurrent because the receiver, executor threads and listener
     * callbacks all read or change it.
     */
    private ConcurrentHashMap<String, MovieDownload> downloadingTasks = new ConcurrentHashMap<>();
    /**
     * Used only below Android 8.0, to reach AssistService. It is cleared once the connection has
     * done its work.
     */
    private AssistConnection assistConnection;

    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped. A connectivity intent carries no vodUrl, so
            // it is handled before any extras are read.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Refreshes the cached mobile setting on each connectivity change, including the
                // sticky delivery at registration.
                mobileDownloadAllowed = (boolean) PreferenceUtils.get(DownloadService.this, "isDonwloadNntworkMobile", false);
                int networkType = NetworkUtil.getNetworkType(DownloadService.this);
                // Pauses everything when there is no network, or when on mobile data with mobile
                // downloads off. With zero running tasks nothing happens, not even the toast.
                if (networkType == NetworkUtil.NETWORK_NONE || (networkType == NetworkUtil.NETWORK_MOBILE && !mobileDownloadAllowed)) {
                    if (downloadingTasks.size() > 0) {
                        pauseAllOnNetworkChange();
                    }
                }
            } else {
                Bundle extras = intent.getExtras();
                // A command with no extras stops silently here. A command with extras but no
                // vodUrl gets the parameter-error toast in the else branch below.
                if (extras == null) return;
                String vodUrl = extras.getString(EXTRA_VOD_URL);
                if (!TextUtils.isEmpty(vodUrl)) {
                    // For ftp URLs the app's p2p accessor is called before the command is handled.
                    // Its return value is not used here.
                    if (vodUrl.startsWith("ftp://")) {
                        MyApplication.getp2p();
                    }
                    // Re-read on every command that carries a vodUrl, so a changed preference
                    // takes effect at the next broadcast. The default is 3.
                    maxSimultaneous = (int) PreferenceUtils.get(DownloadService.this, "simultaneouslyNumber", 3);
                    String action = intent.getAction();
                    // The action is first mapped to a small code. An unknown action gets 65535,
                    // which matches no case below, so it is ignored.
                    char command;
                    switch (action) {
                        case ACTION_DOWNLOAD:
                            command = 0;
                            break;
                        case ACTION_PAUSE:
                            command = 1;
                            break;
                        case ACTION_CANCEL:
                            command = 2;
                            break;
                        case ACTION_CANCEL_ALL:
                            command = 3;
                            break;
                        case ACTION_TOAST:
                            command = 4;
                            break;
                        default:
                            command = 65535;
                            break;
                    }
                    switch (command) {
                        case 0://开始下载
                            // Re-read at each start command; the default is 9.
                            downloadThreadsCount = (int) PreferenceUtils.get(DownloadService.this, "downloadThreadsNumber", 9);
                            // On mobile data with mobile downloads off, the add is refused
                            // outright and no row is saved.
                            if (NetworkUtil.NETWORK_MOBILE == NetworkUtil.getNetworkType(DownloadService.this) && !mobileDownloadAllowed) {
                                Toast.makeText(DownloadService.this, "目前手机网络\n已取消添加以及下载", Toast.LENGTH_LONG).show();
                            } else {
                                // Not running yet: addDownload adds the task, or restarts it if a
                                // saved row exists. A broadcastDownload command carries only the
                                // vodUrl, so imgUrl, title, downurl and headers are null here, and
                                // addDownload depends on finding the saved row.
                                if (!downloadingTasks.containsKey(vodUrl)) {
                                    String imgUrl = extras.getString(EXTRA_IMG_URL);
                                    String title = extras.getString(EXTRA_TITLE);
                                    String downurl = extras.getString(EXTRA_DOWN_URL);
                                    String headers = extras.getString(EXTRA_HEADERS);
                                    addDownload(vodUrl, downurl, headers, imgUrl, title, Utils.getCacheDirPath(DownloadService.this));
                                } else {
                                    // Already in the map: the existing task object is restarted
                                    // only while the map is below the cap. The task itself is
                                    // counted, so with a cap of 3 and three entries including this
                                    // one, it is refused.
                                    if (downloadingTasks.size() < maxSimultaneous) {
                                        downloadingTasks.get(vodUrl).startDownload();
                                    } else {
                                        broadcastToast(vodUrl, "最多同时下载" + maxSimultaneous + "个");
                                    }
                                }
                            }
                            break;
                        case 1://暂停下载
                            // A running task is only asked to pause, and its row is left to the
                            // listener. A vodUrl not in the map has its saved row set to PAUSE,
                            // updated, and a pause event broadcast; an unknown vodUrl changes
                            // nothing.
                            if (downloadingTasks.containsKey(vodUrl)) {
                                downloadingTasks.get(vodUrl).pause();
                            } else {
                                MovieDown down = MyApplication.movieDownDao.queryBuilder()
                                        .where(MovieDownDao.Properties.VodUrl.eq(vodUrl))
                                        .build().unique();
                                if (down != null) {
                                    down.setMode(MovieDown.PAUSE);
                                    MyApplication.movieDownDao.update(down);
                                    broadcastDownloadEvent("DOWNLOAD_PAUSE", down);
                                }
                            }
                            // In every case, the first READY row is then offered to the start
                            // branch by a download broadcast back to this receiver. The cap is
                            // checked there, in addDownload or in the existing-task branch.
                            List<MovieDown> movieDownList = MyApplication.movieDownDao
                                    .queryBuilder()
                                    .where(MovieDownDao.Properties.Mode.eq(MovieDown.READY)).list();
                            if (movieDownList != null && movieDownList.size() > 0) {
                                broadcastDownload(movieDownList.get(0).getVodUrl());
                            }
                            break;
                        case 2://删除下载
                            // Cancellation deletes database rows and files, so it runs on
                            // downloadExecutor instead of the receiver's thread.
                            downloadExecutor.execute(() -> cancelDownload(vodUrl));
                            break;
                        case 3://删除所有下载
                            // Running tasks are paused and the map emptied; the caller deletes the
                            // rows and files.
                            for (MovieDownload task : downloadingTasks.values()) {
                                task.pause();
                            }
                            downloadingTasks.clear();
                            break;
                        case 4://提示
                            // Shows the text carried in EXTRA_TITLE. Messages from worker threads
                            // reach the screen this way, because local broadcasts are delivered on
                            // the main thread.
                            Toast.makeText(DownloadService.this, extras.getString(EXTRA_TITLE), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    // Any command whose extras lack a vodUrl ends here, ACTION_TOAST included.
                    // broadcastToast therefore always puts a vodUrl next to its message.
                    Toast.makeText(DownloadService.this, "参数不对", Toast.LENGTH_LONG).show();
                }
            }
        }

        // There are two cases. A running task is cancelled and removed from the map; a failed
        // cancel is only logged, and the entry is still removed. Otherwise the saved row and its
        // children are deleted according to the row's type. In both cases, the first READY row is
        // started afterwards if a slot is free.
        private void cancelDownload(String vodUrl) {
            if (downloadingTasks.containsKey(vodUrl)) {
                try {
                    downloadingTasks.get(vodUrl).cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                downloadingTasks.remove(vodUrl);
            } else {
                // With no running task, the row is looked up by vodUrl. unique() gives null when
                // nothing matches, so an unknown vodUrl deletes nothing.
                MovieDown down = MyApplication.movieDownDao.queryBuilder()
                        .where(MovieDownDao.Properties.VodUrl.eq(vodUrl))
                        .build().unique();
                if (down != null) {
                    if (down.getType() == MovieDown.TYPE_FILE) {
                        if (down.getMovieFile() != null) {
                            down.getMovieFile().__setDaoSession(DaoManager.getInstance().getDaoSession());
                            // Block rows for this file are deleted one by one before the MovieFile
                            // row, so no block row is left referring to a removed file id.
                            List<MovieFileBlock> blockList = MyApplication.movieFileBlockDao.queryBuilder()
                                    .where(MovieFileBlockDao.Properties.movieFileId.eq(down.getMovieFileId()))
                                    .list();
                            for (MovieFileBlock block : blockList) {
                                MyApplication.movieFileBlockDao.delete(block);
                            }
                            MyApplication.movieFileDao.delete(down.getMovieFile());
                        }
                    } else if (down.getType() == MovieDown.TYPE_M3U8) {
                        if (down.getMovieM3U8() != null) {
                            down.getMovieM3U8().__setDaoSession(DaoManager.getInstance().getDaoSession());
                            // Segment rows go first, then the playlist file at FilePath2 is
                            // deleted asynchronously, then the MovieM3U8 row.
                            List<MovieTS> movieTSList = MyApplication.movieTSDao.queryBuilder()
                                    .where(MovieTSDao.Properties.movieM3U8Id.eq(down.getMovieM3U8Id()))
                                    .build().list();
                            for (MovieTS ts : movieTSList) {
                                MyApplication.movieTSDao.delete(ts);
                            }
                            FileCacheUtils.deleteFileAsync(new File(down.getMovieM3U8().getFilePath2()));
                            MyApplication.movieM3U8Dao.delete(down.getMovieM3U8());
                        }
                    } else if (down.getType() == MovieDown.TYPE_XIGUA) {
                        try {
                            // The vodUrl is URL-decoded as UTF-8 and re-encoded as GBK bytes,
                            // which are passed to the p2p pause call and then to the delete call.
                            // An encoding error is only logged, and the file and row below are
                            // still deleted.
                            byte[] decode = URLDecoder.decode(down.getVodUrl(), "UTF-8").getBytes("GBK");
                            MyApplication.getp2p().P2Pdoxpause(decode);
                            MyApplication.getp2p().P2Pdoxdel(decode);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (down.getType() == MovieDown.TYPE_ED2K) {
                        // For ed2k only the MovieFile row is removed; no block rows are queried.
                        if (down.getMovieFile() != null) {
                            down.getMovieFile().__setDaoSession(DaoManager.getInstance().getDaoSession());
                            MyApplication.movieFileDao.delete(down.getMovieFile());
                        }
                    }
                    // For every type, the main output file is deleted asynchronously and the
                    // MovieDown row is removed last. For example, fileSrc /cache/File and fileName
                    // ab.mp4 give /cache/File/ab.mp4.
                    FileCacheUtils.deleteFileAsync(new File(down.getFileSrc() + "/" + down.getFileName()));
                    MyApplication.movieDownDao.delete(down);
                }
            }
            // Runs after both branches, so a cancel frees its slot first. Then the first READY row
            // in query order (no order is set) is started.
            List<MovieDown> movieDownList = MyApplication.movieDownDao
                    .queryBuilder()
                    .where(MovieDownDao.Properties.Mode.eq(MovieDown.READY)).list();
            if (movieDownList != null && movieDownList.size() > 0) {
                // Unlike the pause path, this one checks the cap before broadcasting.
                if (downloadingTasks.size() < maxSimultaneous) {
                    broadcastDownload(movieDownList.get(0).getVodUrl());
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called first in onCreate, so the foreground call is not delayed by receiver setup or by
        // the database query in startQueuedDownloads.
        setupForeground();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // intentFilter is a field declared further down and is used only for the local
        // registration.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOAD);
        intentFilter.addAction(ACTION_PAUSE);
        intentFilter.addAction(ACTION_CANCEL);
        intentFilter.addAction(ACTION_CANCEL_ALL);
        intentFilter.addAction(ACTION_TOAST);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A local receiver, so only broadcasts sent through LocalBroadcastManager in this process
        // reach it; connectivity changes come from the system, so the receiver is registered there
        // too (the sticky one also reads the mobile-network setting at once).
        localBroadcastManager.registerReceiver(commandReceiver, intentFilter);
        registerReceiver(commandReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Restarts saved unfinished rows as soon as the service is created, up to the cap.
        startQueuedDownloads();
    }

    private void setupForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0以上必须为 startForegroundService + startForeground 且 5 秒内调用 startForeground, 否则会超时报 ANR
            startForeground(currentPid, buildForegroundNotification());
        } else {
            // Below 8.0, foreground state is set later, when the bind connects, and not here. An
            // existing connection object is reused.
            if (assistConnection == null) {
                assistConnection = new AssistConnection();
            }
            bindService(new Intent(this, AssistService.class), assistConnection, BIND_AUTO_CREATE);
        }
    }

    private Notification buildForegroundNotification() {
        NotificationBuilder builder = new NotificationBuilder(this);
        return builder.build("安卓8.0", "下载服务已打开,APP退出后自动关闭不会常驻后台", null);
    }

    @Override
    public void onDestroy() {
        // Pauses each running task before the service goes. Both registrations made in onCreate
        // are then undone, the local one first, then the system one.
        for (Map.Entry<String, MovieDownload> m : downloadingTasks.entrySet()) {
            m.getValue().pause();
        }
        localBroadcastManager.unregisterReceiver(commandReceiver);
        unregisterReceiver(commandReceiver);
        super.onDestroy();
        // stopForeground(true) also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Only pauses. Nothing here restarts these tasks when the network returns; a new start command
     * is needed.
     */
    private void pauseAllOnNetworkChange() {
        Toast.makeText(this, "网络发现改变下载全部暂停", Toast.LENGTH_LONG).show();
        for (Map.Entry<String, MovieDownload> m : downloadingTasks.entrySet()) {
            m.getValue().pause();
        }
    }

    /**
     * Three outcomes. A saved row for vodUrl is restarted if a slot is free. Otherwise a new row
     * is built according to the downurl scheme (ftp, ed2k, http) and started if a slot is free. An
     * empty downurl or any other scheme fails with a toast. Every new row is saved and announced
     * before the cap check, so a full queue still keeps it in the database.
     */
    private void addDownload(String vodUrl, String downurl, String headers, String imgUrl, String title, String path) {
        MovieDown down = MyApplication.movieDownDao.queryBuilder()
                .where(MovieDownDao.Properties.VodUrl.eq(vodUrl))
                .build().unique();
        if (down != null) {
            // A restart builds a new MovieDownload with its own cached thread pool and
            // downloadListener as callback, and marks the row DOWNDING before starting.
            if (downloadingTasks.size() < maxSimultaneous) {
                down.setMode(MovieDown.DOWNDING);
                MyApplication.movieDownDao.update(down);
                MovieDownload downLoader = new MovieDownload().setiMovieDownload(downloadListener, Executors.newCachedThreadPool());
                downLoader.startDownload(down);
                downloadingTasks.put(vodUrl, downLoader);
            } else {
                broadcastToast(down.getVodUrl(), "最多同时下载" + maxSimultaneous + "个");
            }
        } else {
            // Reached only when no saved row exists; without a downurl there is nothing to build.
            if (TextUtils.isEmpty(downurl)) {
                Toast.makeText(this, title + "添加失败", Toast.LENGTH_LONG).show();
                return;
            }
            if (downurl.startsWith("ftp://")) {
                try {
                    // This row uses the raw downurl, not the vodUrl argument, as its vodUrl. The
                    // file name is the last path segment of the decoded URL, URL-encoded as GBK: a
                    // segment of ASCII letters, digits and dots stays as it is, while a space
                    // becomes '+'.
                    String xigua = URLDecoder.decode(downurl, "UTF-8");
                    File file = new File(URLEncoder.encode(Uri.parse(xigua).getLastPathSegment(), "GBK"));
                    MovieDown xiguadown = new MovieDown();
                    xiguadown.setVodUrl(downurl).setImgUrl(imgUrl)
                            .setFileName(file.getPath())
                            .setFileSrc(path + "/xigua/Downloads")
                            .setTime(System.currentTimeMillis())
                            .setType(MovieDown.TYPE_XIGUA).setTitle(title);
                    // Saved and announced first, so listeners see the new row even when the cap
                    // keeps it from starting.
                    MyApplication.movieDownDao.save(xiguadown);
                    broadcastDownloadEvent("DOWNLOAD_NEWDOWN", xiguadown);
                    if (downloadingTasks.size() < maxSimultaneous) {
                        xiguadown.setMode(MovieDown.DOWNDING);
                        MyApplication.movieDownDao.update(xiguadown);
                        MovieDownload downLoader = new MovieDownload().setiMovieDownload(downloadListener, Executors.newCachedThreadPool());
                        // Put into the map before starting, so a callback fired from startDownload
                        // finds the entry to remove; keyed like the row, by its vodUrl (downurl).
                        downloadingTasks.put(xiguadown.getVodUrl(), downLoader);
                        downLoader.startDownload(xiguadown);
                    } else {
                        broadcastToast(xiguadown.getVodUrl(), "最多同时下载" + maxSimultaneous + "个");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(this, title + "添加失败", Toast.LENGTH_LONG).show();
                }
            } else if (downurl.startsWith("ed2k")) {
                try {
                    // The downurl goes through u9ea4u9a89u7fb4u7287u6bf3u8831's 垚垚姦鱻猋麤, and its
                    // result becomes the file name of both the MovieFile and the MovieDown. Any
                    // exception from that call or from the database code below is caught and ends
                    // in the failure toast.
                    String ed2klink = u9ea4u9a89u7fb4u7287u6bf3u8831.垚垚姦鱻猋麤().垚垚姦鱻猋麤(downurl);
                    // An existing MovieFile with the same url is reused, so re-adding the same
                    // link does not create a second file row. Its fields are set only when the row
                    // is new.
                    MovieFile movieFile = MyApplication.movieFileDao.queryBuilder().where(MovieFileDao.Properties.url.eq(downurl)).build().unique();
                    if (movieFile == null) {
                        movieFile = new MovieFile();
                        movieFile.setUrl(downurl).setFileName(ed2klink).setHeaders(headers).setFileSrc(path + "//ed2k/Downloads");
                        MyApplication.movieFileDao.save(movieFile);
                    }
                    MovieDown ed2kdown = new MovieDown();
                    ed2kdown.setVodUrl(downurl).setImgUrl(imgUrl)
                            .setFileName(ed2klink)
                            .setFileSrc(path + "/ed2k/Downloads")
                            .setTime(System.currentTimeMillis())
                            .setType(MovieDown.TYPE_ED2K).setTitle(title);
                    ed2kdown.setMovieFile(movieFile);
                    MyApplication.movieDownDao.save(ed2kdown);
                    broadcastDownloadEvent("DOWNLOAD_NEWDOWN", ed2kdown);
                    if (downloadingTasks.size() < maxSimultaneous) {
                        ed2kdown.setMode(MovieDown.DOWNDING);
                        MyApplication.movieDownDao.update(ed2kdown);
                        MovieDownload downLoader = new MovieDownload().setiMovieDownload(downloadListener, Executors.newCachedThreadPool());
                        downloadingTasks.put(ed2kdown.getVodUrl(), downLoader);
                        downLoader.startDownload(ed2kdown);
                    } else {
                        broadcastToast(ed2kdown.getVodUrl(), "最多同时下载" + maxSimultaneous + "个");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, title + "添加失败", Toast.LENGTH_LONG).show();
                }
            } else if (downurl.startsWith("http")) {
                // The http branch needs a network request, so it runs on downloadExecutor; the
                // Thread object serves only as a Runnable. From here on, messages go through
                // broadcastToast instead of Toast and reach the screen via the receiver on the
                // main thread.
                downloadExecutor.execute(new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Default extension when neither the path nor the Content-Type gives
                            // one.
                            String fileExtension = "mp4";
                            Uri uri = Uri.parse(downurl);
                            // An opaque URI gives a null path; the exception is caught below, so
                            // the add ends in the "添加失败" toast.
                            String filePath = uri.getPath();
                            // A path containing m3u8 in any case, such as /live/index.M3U8, is
                            // taken as a playlist without any request. The playlist file is named
                            // by the md5 of vodUrl.
                            if (filePath.toLowerCase().contains("m3u8")) {
                                // Playlist rows are looked up by URL and reused; a new one is
                                // saved under path/M3U8.
                                MovieM3U8 movieM3U8 = MyApplication.movieM3U8Dao.queryBuilder().where(MovieM3U8Dao.Properties.url.eq(uri.toString())).build().unique();
                                if (movieM3U8 == null) {
                                    movieM3U8 = new MovieM3U8();
                                    movieM3U8.setFilePath(path + "/M3U8")
                                            .setFileName(Utils.md5(vodUrl) + ".m3u8")
                                            .setHeaders(headers)
                                            .setUrl(uri.toString());
                                    MyApplication.movieM3U8Dao.save(movieM3U8);
                                }
                                MovieDown m3u8down = new MovieDown();
                                m3u8down.setVodUrl(vodUrl)
                                        .setFileName(Utils.md5(vodUrl) + ".m3u8")
                                        .setImgUrl(imgUrl)
                                        .setFileSrc(path + "/M3U8")
                                        .setTime(System.currentTimeMillis())
                                        .setType(MovieDown.TYPE_M3U8).setTitle(title);
                                m3u8down.setMovieM3U8(movieM3U8);
                                MyApplication.movieDownDao.save(m3u8down);
                                broadcastDownloadEvent("DOWNLOAD_NEWDOWN", m3u8down);
                                if (downloadingTasks.size() < maxSimultaneous) {
                                    m3u8down.setMode(MovieDown.DOWNDING);
                                    MyApplication.movieDownDao.update(m3u8down);
                                    MovieDownload downLoader = new MovieDownload().setiMovieDownload(downloadListener, Executors.newCachedThreadPool());
                                    downloadingTasks.put(vodUrl, downLoader);
                                    downLoader.startDownload(m3u8down);
                                } else {
                                    broadcastToast(m3u8down.getVodUrl(), "最多同时下载" + maxSimultaneous + "个");
                                }
                            } else {
                                // Other http URLs are requested once to read the Content-Type, and
                                // the response is closed right away without reading the body.
                                // Headers come from the headers string via
                                // Utils.jsonToConcurrentMap.
                                final ANResponse anResponse = AndroidNetworking.get(uri.toString())
                                        .addHeaders(Utils.jsonToConcurrentMap(headers))
                                        .build().executeForOkHttpResponse();
                                if (anResponse.isSuccess()) {
                                    String mediaType = anResponse.getOkHttpResponse().headers().get("Content-Type");
                                    anResponse.getOkHttpResponse().close();
                                    // No Content-Type: the add ends here with no row saved and no
                                    // message sent.
                                    if (TextUtils.isEmpty(mediaType)) {
                                        return;
                                    }
                                    // A Content-Type containing mpegurl in any case, such as
                                    // application/vnd.apple.mpegurl, marks a playlist. Unlike the
                                    // path case, the file is named by the md5 of the request URL,
                                    // not of vodUrl.
                                    if (mediaType.toLowerCase().contains("mpegurl")) {
                                        MovieM3U8 movieM3U8 = MyApplication.movieM3U8Dao.queryBuilder().where(MovieM3U8Dao.Properties.url.eq(uri.toString())).build().unique();
                                        if (movieM3U8 == null) {
                                            movieM3U8 = new MovieM3U8();
                                            movieM3U8.setFilePath(path + "/M3U8")
                                                    .setFileName(Utils.md5(uri.toString()) + ".m3u8")
                                                    .setHeaders(headers)
                                                    .setUrl(uri.toString());
                                            MyApplication.movieM3U8Dao.save(movieM3U8);
                                        }
                                        MovieDown m3u8down = new MovieDown();
                                        m3u8down.setImgUrl(imgUrl).setVodUrl(vodUrl)
                                                .setFileName(Utils.md5(uri.toString()) + ".m3u8")
                                                .setFileSrc(path + "/M3U8")
                                                .setTime(System.currentTimeMillis())
                                                .setType(MovieDown.TYPE_M3U8).setTitle(title);
                                        m3u8down.setMovieM3U8(movieM3U8);
                                        MyApplication.movieDownDao.save(m3u8down);
                                        broadcastDownloadEvent("DOWNLOAD_NEWDOWN", m3u8down);
                                        if (downloadingTasks.size() < maxSimultaneous) {
                                            m3u8down.setMode(MovieDown.DOWNDING);
                                            MyApplication.movieDownDao.update(m3u8down);
                                            MovieDownload downLoader = new MovieDownload().setiMovieDownload(downloadListener, Executors.newCachedThreadPool());
                                            downloadingTasks.put(vodUrl, downLoader);
                                            downLoader.startDownload(m3u8down);
                                        } else {
                                            broadcastToast(m3u8down.getVodUrl(), "最多同时下载" + maxSimultaneous + "个");
                                        }
                                    } else {
                                        // 通过 Url 路径和 mediaType 确定后缀名
                                        String extension = uri.getPath().lastIndexOf(".") > uri.getPath().lastIndexOf("/") ? uri.getPath().toLowerCase().substring(uri.getPath().lastIndexOf(".") + 1, uri.getPath().length()) : "";
                                        // A Content-Type containing mp4, mvk or mp3 overrides the
                                        // path result, checked in that order; video/mp4 turns mkv
                                        // into mp4.
                                        if (mediaType.contains("mp4")) {
                                            extension = "mp4";
                                        } else if (mediaType.contains("mvk")) {
                                            extension = "mvk";
                                        } else if (mediaType.contains("mp3")) {
                                            extension = "mp3";
                                        }
                                        // If both sources give nothing, fileExtension keeps mp4,
                                        // so the file is saved as md5(vodUrl).mp4.
                                        if (!TextUtils.isEmpty(extension)) {
                                            fileExtension = extension;
                                        }
                                        // File rows are reused by request URL. A new one is saved
                                        // under path/File as md5(vodUrl).extension, and the
                                        // MovieDown row uses the same name.
                                        MovieFile movieFile = MyApplication.movieFileDao.queryBuilder().where(MovieFileDao.Properties.url.eq(uri.toString())).build().unique();
                                        if (movieFile == null) {
                                            movieFile = new MovieFile();
                                            movieFile.setUrl(uri.toString())
                                                    .setFileName(Utils.md5(vodUrl) + "." + fileExtension)
                                                    .setHeaders(headers)
                                                    .setFileSrc(path + "/File");
                                            MyApplication.movieFileDao.save(movieFile);
                                        }
                                        MovieDown filedown = new MovieDown();
                                        filedown.setVodUrl(vodUrl).setImgUrl(imgUrl)
                                                .setFileName(Utils.md5(vodUrl) + "." + fileExtension)
                                                .setFileSrc(path + "/File")
                                                .setTime(System.currentTimeMillis())
                                                .setType(MovieDown.TYPE_FILE).setTitle(title);
                                        filedown.setMovieFile(movieFile);
                                        MyApplication.movieDownDao.save(filedown);
                                        broadcastDownloadEvent("DOWNLOAD_NEWDOWN", filedown);
                                        if (downloadingTasks.size() < maxSimultaneous) {
                                            filedown.setMode(MovieDown.DOWNDING);
                                            MyApplication.movieDownDao.update(filedown);
                                            MovieDownload downLoader = new MovieDownload().setiMovieDownload(downloadListener, Executors.newCachedThreadPool());
                                            downloadingTasks.put(vodUrl, downLoader);
                                            downLoader.startDownload(filedown);
                                        } else {
                                            broadcastToast(filedown.getVodUrl(), "最多同时下载" + maxSimultaneous + "个");
                                        }
                                    }
                                } else {
                                    // An unsuccessful response adds nothing and reports the
                                    // failure.
                                    broadcastToast(vodUrl, title + "添加失败");
                                }
                            }

                        } catch (Exception e) {
                            // Any exception in this branch, such as a database or network error,
                            // reports the failure by broadcast, not by a direct Toast.
                            e.printStackTrace();
                            broadcastToast(vodUrl, title + "添加失败");
                        }
                    }
                });
            } else {
                Toast.makeText(this, title + "添加失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shared by every MovieDownload. onStart, onPause, onDownloadComplete and onError update the
     * row they get before broadcasting; onProgress only broadcasts, and onCancel deletes the row.
     */
    IMovieDownload downloadListener = new IMovieDownload() {
        @Override
        public void onProgress(MovieDown down) {
            // Progress goes out under the DOWNLOAD_PAUSE action without touching the database, so
            // receivers of that action also get every progress update.
            broadcastDownloadEvent("DOWNLOAD_PAUSE", down);
        }

        @Override
        public void onDownloadComplete(MovieDown down) {
            // Removing the entry first frees the slot, so the cap check below counts it as free.
            if (downloadingTasks.containsKey(down.getVodUrl())) {
                downloadingTasks.remove(down.getVodUrl());
            }
            MyApplication.movieDownDao.update(down);
            broadcastDownloadEvent("DOWNLOAD_COMPLETE", down);
            // Hands off to the first READY row with a start broadcast. It comes back to this
            // service's receiver and goes through addDownload.
            List<MovieDown> movieDownList = MyApplication.movieDownDao
                    .queryBuilder()
                    .where(MovieDownDao.Properties.Mode.eq(MovieDown.READY)).list();
            if (movieDownList != null && movieDownList.size() > 0) {
                if (downloadingTasks.size() < maxSimultaneous) {
                    broadcastDownload(movieDownList.get(0).getVodUrl());
                }
            }
        }

        @Override
        public void onError(MovieDown down, Exception e) {
            // Same hand-off as on completion: the failed task's slot is freed, the error is
            // broadcast with a failure toast, and the next READY row is offered.
            if (downloadingTasks.containsKey(down.getVodUrl())) {
                downloadingTasks.remove(down.getVodUrl());
            }
            MyApplication.movieDownDao.update(down);
            broadcastDownloadEvent("DOWNLOAD_ERROR", down);
            List<MovieDown> movieDownList = MyApplication.movieDownDao
                    .queryBuilder()
                    .where(MovieDownDao.Properties.Mode.eq(MovieDown.READY)).list();
            if (movieDownList != null && movieDownList.size() > 0) {
                if (downloadingTasks.size() < maxSimultaneous) {
                    broadcastDownload(movieDownList.get(0).getVodUrl());
                }
            }
        }

        @Override
        public void onStart(MovieDown down) {
            // Only persists and reports. The map entry was already put by the code that started
            // the task.
            MyApplication.movieDownDao.update(down);
            broadcastDownloadEvent("DOWNLOAD_START", down);
        }

        @Override
        public void onPause(MovieDown down) {
            // A paused task leaves the map and stops counting against the cap. Unlike on
            // completion, no READY row is started here.
            if (downloadingTasks.containsKey(down.getVodUrl())) {
                downloadingTasks.remove(down.getVodUrl());
            }
            MyApplication.movieDownDao.update(down);
            broadcastDownloadEvent("DOWNLOAD_PAUSE", down);
        }

        @Override
        public void onCancel(MovieDown down) {
            if (downloadingTasks.containsKey(down.getVodUrl())) {
                downloadingTasks.remove(down.getVodUrl());
            }
            // Deletes the MovieDown row and then its fileSrc/fileName output file asynchronously.
            MyApplication.movieDownDao.delete(down);
            FileCacheUtils.deleteFileAsync(new File(down.getFileSrc() + "/" + down.getFileName()));
        }
    };
    /**
     * Filter for the local registration, filled in onCreate.
     */
    private IntentFilter intentFilter;

    /**
     * Connects to AssistService so both services post a foreground notification under one id
     * before the assist service steps back.
     */
    private class AssistConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The binder must be an AssistService.AssistBinder; any other binder makes this cast
            // throw.
            AssistService.AssistBinder assistBinder = (AssistService.AssistBinder) binder;
            Service assistService = assistBinder.getService();

            // Order matters here. This service goes foreground first, then the assist service
            // posts under the same id. The assist service then leaves foreground with
            // stopForeground(true), which removes its notification.
            startForeground(currentPid, buildForegroundNotification());
            assistService.startForeground(currentPid, buildForegroundNotification());

            // 然后取消辅助服务的前台显示
            assistService.stopForeground(true);
            // Unbinds once done and clears the field, so a later setupForeground creates a fresh
            // connection.
            unbindService(assistConnection);
            assistConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    /**
     * DOWNLOAD_NEWDOWN and DOWNLOAD_ERROR also produce a toast through broadcastToast. The event
     * carries the whole MovieDown as a Serializable extra under DOWNLOAD_MOVIEDOWN. Its DOWNLOAD_
     * actions are not in this service's filter, so only other local receivers handle them.
     */
    private void broadcastDownloadEvent(String event, MovieDown down) {
        if (event.equals("DOWNLOAD_NEWDOWN")) {
            broadcastToast(down.getVodUrl(), "成功添加下载任务: \n" + down.getTitle());
        } else if (event.equals("DOWNLOAD_ERROR")) {
            broadcastToast(down.getVodUrl(), "下载失败: \n" + down.getTitle());
        }
        Intent downloadIntent = new Intent(event);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DOWNLOAD_MOVIEDOWN", down);
        downloadIntent.putExtras(bundle);
        downloadIntent.setPackage(Utils.getAppPackageName(DownloadService.this));
        LocalBroadcastManager.getInstance(DownloadService.this)
                .sendBroadcast(downloadIntent);
    }

    /**
     * Sends a message to the toast case of the receiver, which shows EXTRA_TITLE on the main
     * thread. The vodUrl is set because the receiver drops any command without one.
     */
    private void broadcastToast(String vodurl, String msg) {
        Intent downloadIntent = new Intent(ACTION_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_VOD_URL, vodurl);
        bundle.putString(EXTRA_TITLE, msg);
        downloadIntent.putExtras(bundle);
        downloadIntent.setPackage(Utils.getAppPackageName(DownloadService.this));
        LocalBroadcastManager.getInstance(DownloadService.this)
                .sendBroadcast(downloadIntent);
    }

    /**
     * Sends a start command carrying only a vodUrl, so the receiver relies on the saved row in
     * addDownload. After a completion, for example, the first READY row's vodUrl is sent here.
     */
    private void broadcastDownload(String vodUrl) {
        Intent downloadIntent = new Intent(ACTION_DOWNLOAD);
        downloadIntent.setPackage(Utils.getAppPackageName(DownloadService.this));
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_VOD_URL, vodUrl);
        downloadIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(downloadIntent);
    }

    /**
     * Entry point for callers. It may ask about battery optimization, then sends a start command
     * with all fields. As a local broadcast, the command reaches the service only if it is already
     * running and registered; startServiceIfNotRunning starts it.
     */
    public static void startDownload2(Context context, String vodUrl, String downurl, String title, String headers, String imgUrl) {
        requestIgnoreBatteryOptimizations(context);
        Intent downloadIntent = new Intent(ACTION_DOWNLOAD);

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DOWN_URL, downurl);
        bundle.putString(EXTRA_VOD_URL, vodUrl);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_HEADERS, headers);
        bundle.putString(EXTRA_IMG_URL, imgUrl);
        downloadIntent.putExtras(bundle);
        downloadIntent.setPackage(Utils.getAppPackageName(context));
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(downloadIntent);
    }

    /**
     * Asks at most once per process, only on 6.0 and later, only when the app is not yet exempt
     * and RomUtil does not flag the ROM as special. Any exception, such as a failed activity
     * start, is caught and logged.
     */
    private static void requestIgnoreBatteryOptimizations(Context context) {
        // 6.0才用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
                if (!isIgnoring && !RomUtil.isSpecialRom() && !batteryPromptShown) {
                    batteryPromptShown = true;
                    Intent intent;
                    // EMUI 直接打开系统设置中的申请页面
                    if (RomUtil.getRomName().equals("sys_emui")) {
                        intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.setComponent(
                                new ComponentName("com.android.settings",
                                        "com.android.settings.fuelgauge.RequestIgnoreBatteryOptimizations"));
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    } else {// 直接自己申请
                        intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks by class name, so the string must match this class's full name exactly; renaming or
     * moving the class means changing it.
     */
    public static void startServiceIfNotRunning(Context context) {
        if (!isServiceRunning(context, "com.selbenix.app.service.DownloadService")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0以上以前台服务方式启动
                context.startForegroundService(new Intent(context, DownloadService.class));
            } else {
                context.startService(new Intent(context, DownloadService.class));
            }
        }
    }

    public void startQueuedDownloads() {
        // Takes the oldest maxSimultaneous rows by Time that are not complete and starts each one;
        // paused rows stay in, as onDestroy pauses the running tasks.
        List<MovieDown> movieDowns = MyApplication.movieDownDao.queryBuilder()
                .where(MovieDownDao.Properties.Mode.notEq(MovieDown.COMPLETE))
                .limit(maxSimultaneous)
                .orderAsc(MovieDownDao.Properties.Time)
                .list();
        if (!ListUtils.isEmpty(movieDowns)) {
            for (MovieDown down : movieDowns) {
                // The query returns at most maxSimultaneous rows, but tasks already in the map
                // also count, so fewer may start. Each start marks the row DOWNDING and saves it
                // before the task begins.
                if (downloadingTasks.size() < maxSimultaneous) {
                    down.setMode(MovieDown.DOWNDING);
                    MyApplication.movieDownDao.update(down);
                    MovieDownload downLoader = new MovieDownload().setiMovieDownload(downloadListener, Executors.newCachedThreadPool());
                    downloadingTasks.put(down.getVodUrl(), downLoader);
                    downLoader.startDownload(down);
                }
            }
        }
    }

    public static boolean isServiceRunning(Context context, String ServiceName) {
        // A null or empty name returns false. The literal goes first in equals, so a null name
        // reaches the null test without throwing.
        if (("").equals(ServiceName) || ServiceName == null) {
            return false;
        }
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked. The list type is not fixed (not always
        // an ArrayList), so it is read as a List.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        // Compares the full class name of each running service's component with the given name.
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }
}
