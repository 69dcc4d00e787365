/*
 * Runs DownloadService under Robolectric against StubServer. Downloads start through
 * startDownload2 and commands are sent as local broadcasts. The tests check MovieDown rows, files,
 * toasts, the recorded broadcast events and the foreground notification. setUp forces Wi-Fi,
 * resets the static mobileDownloadAllowed flag, empties the download rows, creates the service and
 * registers a receiver that records every event. Work runs off the main thread, so results are
 * polled with waitFor, and the main looper is idled after each command.
 */
package com.selbenix.app.service;

import static com.selbenix.app.download.DownloadTestSupport.serverData;
import static com.selbenix.app.download.DownloadTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.selbenix.app.MyApplication;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.download.m3u8.bean.MovieM3U8;
import com.selbenix.app.download.m3u8.bean.MovieTS;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.tool.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private Context context;
    private ServiceController<DownloadService> service;
    /**
     * The receiver runs on the main looper and appends here. The waitFor lambdas scan the list for
     * an action.
     */
    private final List<Intent> events = new ArrayList<>();

    /**
     * The stub server starts once for the whole class.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Wi-Fi is the default network, so the network check does not block a start. The static
        // flag is reset because one test turns it on.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        DownloadService.mobileDownloadAllowed = false;
        MyApplication.movieDownDao.deleteAll();
        // create() only runs onCreate. The service is destroyed in tearDown.
        service = Robolectric.buildService(DownloadService.class).create();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                events.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        // Only these actions are recorded. SERVICE_TOAST is among them, but the toast text itself
        // is read from ShadowToast.
        for (String action : new String[]{"DOWNLOAD_NEWDOWN", "DOWNLOAD_START", "DOWNLOAD_PAUSE", "DOWNLOAD_COMPLETE", "DOWNLOAD_ERROR", "SERVICE_TOAST"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the shadow ConnectivityManager report a connected active network of the given
        // type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * unique() gives null when no row has this vodUrl, which is how the tests check that nothing
     * was added. For ed2k rows the key is the link itself.
     */
    public static MovieDown row(String vodUrl) {
        return MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.VodUrl.eq(vodUrl)).build().unique();
    }

    /** The segment files a downloaded m3u8's local playlist names. */
    public static List<String> segments(MovieDown down) throws IOException {
        List<String> segments = new ArrayList<>();
        for (String line : Files.readAllLines(new File(down.getFileSrc(), down.getFileName()).toPath())) {
            if (!line.startsWith("#")) {
                segments.add(line);
            }
        }
        return segments;
    }

    /**
     * The URL goes in the VOD_URL extra. Idling the main looper delivers the broadcast to the
     * service before the caller's next check.
     */
    private void command(String action, String vodUrl) {
        Intent intent = new Intent(action);
        Bundle extras = new Bundle();
        extras.putString("VOD_URL", vodUrl);
        intent.putExtras(extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void m3u8EpisodeDownloadsPlaylistAndSegmentsIntoAPlayableLocalPlaylist() throws Exception {
        String vodUrl = "http://api.vod.example/vod/1/1";
        // Arguments in order: the episode page URL (used as the row key), the media URL, the
        // title, empty JSON headers, and an empty final string.
        DownloadService.startDownload2(context, vodUrl, "http://media.vod.example/hls/1/1/index.m3u8", "测试片-线路一-第1集", "{}", "");
        // Mode 3 marks a finished row.
        waitFor("the m3u8 episode", () -> row(vodUrl) != null && row(vodUrl).getMode() == 3);

        MovieDown down = row(vodUrl);
        assertEquals(MovieDown.TYPE_M3U8, down.getType());
        assertEquals(100, down.getProgress());
        List<String> segments = segments(down);
        assertEquals(3, segments.size());
        for (int i = 0; i < 3; i++) {
            // Each local segment must match the server's media/segN.ts byte for byte, in playlist
            // order.
            assertArrayEquals(serverData("media/seg" + i + ".ts"), Files.readAllBytes(new File(segments.get(i)).toPath()));
        }
        // The row points at its MovieM3U8 by id, and that task owns one MovieTS row per segment.
        MovieM3U8 m3u8 = MyApplication.movieM3U8Dao.load(down.getMovieM3U8Id());
        List<MovieTS> tsRows = MyApplication.movieTSDao._queryMovieM3U8_MovieTSList(m3u8.getId());
        assertEquals(3, tsRows.size());
        waitFor("the complete event", () -> events.stream().anyMatch(i -> i.getAction().equals("DOWNLOAD_COMPLETE")));
        // The service runs in the foreground under its notification.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // After a completed download the service is still in the foreground, showing this
        // notification text.
        assertEquals("下载服务已打开,APP退出后自动关闭不会常驻后台", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void plainFileDownloadsInBlocksOfTheThreadSetting() throws Exception {
        // The thread setting decides the block count: 3 here gives three MovieFileBlock rows for
        // this file.
        PreferenceUtils.put(context, "downloadThreadsNumber", 3);
        String vodUrl = "http://api.vod.example/vod/1/2";
        DownloadService.startDownload2(context, vodUrl, "http://media.vod.example/files/1/2.mp4", "测试片-线路一-第2集", "{}", "");
        waitFor("the file episode", () -> row(vodUrl) != null && row(vodUrl).getMode() == 3);

        MovieDown down = row(vodUrl);
        assertEquals(MovieDown.TYPE_FILE, down.getType());
        assertEquals(3, MyApplication.movieFileBlockDao.queryBuilder().list().stream()
                .filter(b -> b.getMovieFileID().equals(down.getMovieFileId())).count());
        // The joined blocks must reproduce the whole served file.
        assertArrayEquals(serverData("media/sample.mp4"), Files.readAllBytes(new File(down.getFileSrc(), down.getFileName()).toPath()));
    }

    @Test
    public void ed2kLinkGoesToTheEngineAndPausesUnderItsOwnKey() {
        // The file name in the link is percent-encoded and the size field is 507738504. The row is
        // keyed by the link, not by the episode page URL.
        String link = "ed2k://|file|%E6%B5%8B%E8%AF%95.mp4|507738504|1878fbe425092005e2a9b750fd5a1f8f|/";
        DownloadService.startDownload2(context, "http://api.vod.example/vod/1/3", link, "测试片-电驴-第3集", "{}", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MovieDown down = row(link);
        assertNotNull(down);
        assertEquals(MovieDown.TYPE_ED2K, down.getType());
        // The stored name is the decoded form of the percent-encoded name in the link.
        assertEquals("测试.mp4", down.getFileName());
        // Mode 0 means running. The length the engine reports must reach the MovieFile row before
        // the pause is sent.
        waitFor("the engine's task info", () -> row(link).getMode() == 0
                && Long.valueOf(507738504L).equals(MyApplication.movieFileDao.load(down.getMovieFileId()).getLength()));

        // The list sends the row's vodUrl (the link): the running task must be found and paused.
        command("SERVICE_PAUSE", link);
        // Mode 1 means paused.
        waitFor("the pause", () -> row(link).getMode() == 1);
        waitFor("the pause event", () -> events.stream().anyMatch(i -> i.getAction().equals("DOWNLOAD_PAUSE")));
    }

    @Test
    public void commandsRespectNetworkLimitAndState() throws Exception {
        // Mobile data refuses until the setting allows it (read on a connectivity change).
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        DownloadService.startDownload2(context, "http://api.vod.example/vod/2/1", "http://media.vod.example/hls/2/1/index.m3u8", "另一片-线路一-第1集", "{}", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Under mobile data with the setting off, a toast is shown and no row is created.
        assertEquals("目前手机网络\n已取消添加以及下载", ShadowToast.getTextOfLatestToast());
        assertNull(row("http://api.vod.example/vod/2/1"));
        PreferenceUtils.put(context, "isDonwloadNntworkMobile", true);
        // The preference alone is not enough: the service reads it again only when it receives a
        // connectivity change.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(DownloadService.mobileDownloadAllowed);

        // A queued row (mode -1, no task) is paused in place.
        MovieDown queued = new MovieDown();
        // The row is inserted directly with no task behind it, so pausing must update the row
        // itself.
        queued.setVodUrl("http://api.vod.example/vod/2/2").setTitle("另一片-线路一-第2集").setFileSrc("/x").setFileName("y.m3u8").setTime(System.currentTimeMillis());
        MyApplication.movieDownDao.insert(queued);
        command("SERVICE_PAUSE", queued.getVodUrl());
        assertEquals(1, row(queued.getVodUrl()).getMode());

        // Deleting a stopped m3u8 row removes its segment rows, its files and the row.
        String vodUrl = "http://api.vod.example/vod/2/3";
        DownloadService.startDownload2(context, vodUrl, "http://media.vod.example/hls/2/3/index.m3u8", "另一片-线路一-第3集", "{}", "");
        waitFor("the m3u8 episode", () -> row(vodUrl) != null && row(vodUrl).getMode() == 3);
        MovieDown done = row(vodUrl);
        // The segment files live in the task's getFilePath2 directory, which must exist before the
        // cancel.
        File segmentDir = new File(MyApplication.movieM3U8Dao.load(done.getMovieM3U8Id()).getFilePath2());
        assertTrue(segmentDir.exists());
        // The row is stopped at mode 3, so the cancel deletes it rather than stopping a task.
        command("SERVICE_CANCEL", vodUrl);
        waitFor("the delete", () -> row(vodUrl) == null);
        // The rows and the directory are removed separately, so each one is awaited.
        waitFor("the segment files to go", () -> !segmentDir.exists());
        assertEquals(0, MyApplication.movieTSDao._queryMovieM3U8_MovieTSList(done.getMovieM3U8Id()).size());
        assertFalse(new File(done.getFileSrc(), done.getFileName()).exists());

        // The task limit: while a running engine task holds the one slot, a new download waits queued.
        PreferenceUtils.put(context, "simultaneouslyNumber", 1);
        String link = "ed2k://|file|a.mp4|1000|0123456789abcdef0123456789abcdef|/";
        DownloadService.startDownload2(context, "http://api.vod.example/vod/2/4", link, "另一片-电驴-第4集", "{}", "");
        // The running engine task fills the single slot set just above.
        waitFor("the engine task", () -> row(link) != null && row(link).getMode() == 0);
        String waiting = "http://api.vod.example/vod/2/5";
        DownloadService.startDownload2(context, waiting, "http://media.vod.example/hls/2/5/index.m3u8", "另一片-线路一-第5集", "{}", "");
        waitFor("the limit toast", () -> "最多同时下载1个".equals(ShadowToast.getTextOfLatestToast()));
        // The waiting download still gets a row, queued at mode -1.
        assertEquals(-1, row(waiting).getMode());

        // A file the server does not have is not added, and the user is told.
        DownloadService.startDownload2(context, "http://api.vod.example/vod/2/6", "http://media.vod.example/nothing/here.mp4", "另一片-线路一-第6集", "{}", "");
        // The failure toast is the episode title followed by a fixed suffix, and no row is kept.
        waitFor("the failure toast", () -> "另一片-线路一-第6集添加失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(row("http://api.vod.example/vod/2/6"));
    }
}
