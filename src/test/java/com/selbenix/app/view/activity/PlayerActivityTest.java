/*
 * Drives PlayerActivity end to end under Robolectric. Each test opens the page through the intent
 * PlayerActivity.start builds and waits for the backend answers to fill the page's private row
 * list. It then acts through the entry points a user reaches, such as controller cover buttons,
 * page buttons, dialog rows and JavaScript bridges. It checks private fields, toasts, started
 * intents and greenDAO tables. Network work runs off the main thread, so waitFor alternates real
 * sleeps with advancing the paused main looper. Every opened page is recorded in a static list and
 * torn down after each test.
 */
package com.selbenix.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.service.DownloadService;
import com.selbenix.app.service.DownloadServiceTest;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.video.danmaku.bean.DanmakuBean;
import com.selbenix.app.video.float_window.FloatViewWindow;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.plugin.bean.VideoInfoPlugin;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.view.dialog.ALLEpisodeDialog;
import com.selbenix.app.view.dialog.ContentHtmlDialog;
import com.selbenix.app.view.dialog.DownLoadEpisodeDialog;
import com.selbenix.app.view.view.PluginWeb;
import com.selbenix.app.view.view.SnifferWeb;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The video page as its user opens it: PlayerActivity started by the intent PlayerActivity.start
 * builds, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any page is opened, so the backend requests the pages
        // make have a server to answer them.
        StubServer.start();
    }

    /** The system would bind ClingUpnpService; under Robolectric the test hands its binder over. */
    @Before
    public void castService() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the real service and hands its binder to the shadow application, so a
        // bindService call for this component gets that binder back.
        ClingUpnpService service = Robolectric.buildService(ClingUpnpService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ClingUpnpService.class), service.onBind(null));
    }

    /** Pages opened by the test, closed after it so no player or timer outlives it. */
    private static final List<ActivityController<PlayerActivity>> opened = new ArrayList<>();

    @After
    public void closePages() {
        for (ActivityController<PlayerActivity> controller : opened) {
            // Skips pages a test already destroyed itself, such as the one that releases playback
            // to save progress, so each page goes through destroy once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        // Runs whatever the destroys posted before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<PlayerActivity> open(String host, String url) {
        // A throwaway caller activity exists only because PlayerActivity.start needs one to start
        // from; the intent it records is checked to target PlayerActivity and then used to set the
        // page up.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.start(caller, host, url);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 15 seconds of wall time, and a condition still false at the deadline
        // fails the test with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass moves the paused main looper 50 ms of virtual time forward so posted
            // delays fire, then sleeps 20 ms of real time so background network threads can
            // deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Drains what the final callbacks posted, so assertions after waitFor see a settled page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<VodPlayer> rows(PlayerActivity activity) {
        // Item type 1 holds the video's details and type 2 a source group with its episodes, as
        // the lookups below rely on.
        return ReflectionHelpers.getField(activity, "vodPlayers");
    }

    private static VodPlayer row(PlayerActivity activity, int type) {
        // Iterates a copy because this is the page's live list, which may change while waitFor
        // polls; null means no row of that type yet, which waitFor treats as not loaded.
        for (VodPlayer row : new ArrayList<>(rows(activity))) {
            if (row.getItemType() == type) {
                return row;
            }
        }
        return null;
    }

    private static Play group(PlayerActivity activity, String title) {
        for (VodPlayer row : rows(activity)) {
            // Fails the test with the missing title rather than returning null, so a wrong group
            // name shows in the failure.
            if (row.getItemType() == 2 && row.getPlay().getTitle().equals(title)) {
                return row.getPlay();
            }
        }
        throw new AssertionError("no group " + title);
    }

    private static RelationAssist assist(PlayerActivity activity) {
        // Duration, position, speed and data source read by the playback tests all come from this
        // RelationAssist.
        return ReflectionHelpers.getField(activity, "relationAssist");
    }

    private static boolean showsText(View view, String text) {
        // Depth-first search over the view tree, so a title or message anywhere on the page
        // counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // The own backend's, Nemo's and Gua's video pages show details and source groups.
    @Test
    public void opensVideoPagesOfEachApiHost() {
        // Video 1 on the app's own backend: the detail title and the cloud-parsed group must both
        // come from the answer, and the title must also reach the screen.
        PlayerActivity activity = open("http://m.vod.example", "1").get();
        waitFor(() -> row(activity, 2) != null);
        assertEquals("星河彼岸", row(activity, 1).getVod().getTitle());
        assertEquals("云解析", group(activity, "云解析").getTitle());
        waitFor(() -> showsText(activity.getWindow().getDecorView(), "星河彼岸"));

        // Each bare API host opens its own page; only its detail title is checked.
        PlayerActivity nemo = open("api.icinephile.com", "5001").get();
        waitFor(() -> row(nemo, 2) != null);
        assertEquals("深空回声", row(nemo, 1).getVod().getTitle());

        PlayerActivity gua = open("api.imqtyik.com", "6001").get();
        waitFor(() -> row(gua, 2) != null);
        assertEquals("江湖夜雨", row(gua, 1).getVod().getTitle());
    }

    // A host with no installed plugin shows its message and loads nothing.
    @Test
    public void hostWithoutPluginShowsMessage() {
        // No plugin record matches this host, so the page shows its no-plugin message and the row
        // list stays empty.
        PlayerActivity activity = open("https://m.unknown-site.example", "https://m.unknown-site.example/v/1").get();
        waitFor(() -> showsText(activity.getWindow().getDecorView(), "没有该插件"));
        assertTrue(rows(activity).isEmpty());
    }

    // An installed plugin's page answers through the VideoInfo bridge; relative links are
    // resolved against the host.
    @Test
    public void pluginPageFillsThroughBridge() throws Exception {
        VideoInfoPlugin info = new VideoInfoPlugin();
        // A plugin stored for the host and linked to a stored VideoInfoPlugin lets the page find
        // it and load the episode page in its PluginWeb.
        MyApplication.videoInfoPluginDao.insert(info);
        Plugin plugin = new Plugin();
        plugin.setHost("https://m.micaitu.net");
        plugin.setVideoInfoPluginfo(info);
        MyApplication.pluginDao.insert(plugin);

        PlayerActivity activity = open("https://m.micaitu.net", "http://m.micaitu.net/video/3002.html").get();
        PluginWeb web = ReflectionHelpers.getField(activity, "pluginWeb");
        // The bridge exists only once the web view has registered it, so the test waits before
        // calling it.
        waitFor(() -> shadowOf(web).getJavascriptInterface("feifeivideo") != null);
        Object bridge = shadowOf(web).getJavascriptInterface("feifeivideo");
        // Plays what the page script would report, details first and then groups, with image and
        // episode links relative to the host.
        call(bridge, "info", "{\"title\":\"白夜行者\",\"info\":\"美国\",\"imgUrl\":\"/img/3002.jpg\",\"infoHtml\":\"剧情\"}");
        call(bridge, "plays", "{\"plays\":[{\"title\":\"线路一\",\"players\":[{\"title\":\"第1集\",\"url\":\"/play/3002-1.html\",\"snifferType\":0}]}]}");
        waitFor(() -> row(activity, 2) != null);
        // The relative path comes back prefixed with the plugin's https host, although the episode
        // page was opened over http.
        assertEquals("https://m.micaitu.net/img/3002.jpg", row(activity, 1).getVod().getImgUrl());
        assertEquals("https://m.micaitu.net/play/3002-1.html", group(activity, "线路一").players.get(0).getUrl());
    }

    private static void call(Object bridge, String name, String json) throws Exception {
        Method method = bridge.getClass().getMethod(name, String.class);
        // getMethod finds only public one-String methods; setAccessible lets invoke reach one even
        // when the bridge's own class is not public.
        method.setAccessible(true);
        method.invoke(bridge, json);
    }

    /** Opens video 1 and plays its first cloud-parsed episode with the IJK plan (the platform player here). */
    private static ActivityController<PlayerActivity> playFirstCloudEpisode() {
        return playCloudEpisode(0, 0L);
    }

    private static ActivityController<PlayerActivity> playCloudEpisode(int index, long savedPosition) {
        // Every media source reports 60000 ms long with no preparation delay, so the player
        // prepares as the looper runs and completion can be reached by advancing time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Selects the decoder plan these playback tests run through.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "isIJKPlayer", true);
        ActivityController<PlayerActivity> controller = open("http://m.vod.example", "1");
        PlayerActivity activity = controller.get();
        waitFor(() -> row(activity, 2) != null);
        Play cloud = group(activity, "云解析");
        // The saved position is set on the episode before it plays, so the page can resume from
        // it.
        cloud.players.get(index).setCurrentPosition(savedPosition);
        onPlay(activity, cloud, index);
        // A duration above zero shows the player has prepared the episode's source.
        waitFor(() -> assist(activity).getDuration() > 0);
        return controller;
    }

    private static void onPlay(PlayerActivity activity, Play play, int index) {
        OnPlayListener listener = ReflectionHelpers.getField(activity, "cacheTaskHelper");
        // Plays an episode through the page's cacheTaskHelper as an OnPlayListener, without a tap
        // on a row.
        listener.onPlay(play, index);
    }

    private static void playing(Play play, int index) {
        for (int i = 0; i < play.players.size(); i++) {
            // Click value 2 marks the given episode as playing and 1 every other, the values the
            // next-episode checks read back.
            play.players.get(i).setClick(i == index ? 2 : 1);
        }
    }

    // A cloud-parsed episode plays through the decoder plan (IJK, the platform player here)
    // and its progress is kept in PlayerDao when playback is released.
    @Test
    public void playsCloudParsedEpisodeAndSavesProgress() {
        ActivityController<PlayerActivity> controller = playFirstCloudEpisode();
        PlayerActivity activity = controller.get();
        String url = dataSource(activity).getData();
        // The source handed to RelationAssist is the resolved address on the media host.
        assertTrue(url, url.startsWith("http://media.vod.example/"));
        String episodeUrl = group(activity, "云解析").players.get(0).getUrl();
        // The cast button hands the playing episode to LeboPNPActivity.
        click(activity, "controller_cover", R.id.cover_player_controller_text_view_video_upnp);
        // The cast intent carries the same resolved URL the player is playing.
        Intent cast = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeboPNPActivity.class.getName(), cast.getComponent().getClassName());
        assertEquals(url, cast.getStringExtra("url"));
        // Destroying the page releases playback, which writes the progress row keyed by the
        // episode's own URL rather than the resolved one.
        controller.pause().stop().destroy();
        Player saved = MyApplication.playerDao.queryBuilder()
                .where(PlayerDao.Properties.urlProperty.eq(episodeUrl)).build().unique();
        // The saved duration is the 60000 ms the media provider reported.
        assertEquals(60000L, saved.getDuration());
    }

    // A danmaku typed in the controller is sent to the backend and comes back in its list.
    @Test
    public void danmakuSentThroughBackend() {
        PlayerActivity activity = playFirstCloudEpisode().get();
        ReceiverGroup group = ReflectionHelpers.getField(activity, "receiverGroup");
        View controller = ((BaseCover) group.getReceiver("controller_cover")).getView();
        ((EditText) controller.findViewById(R.id.danmaku_editText)).setText("这集好看");
        // Types into the controller cover's own field and submits, as a viewer would.
        controller.findViewById(R.id.danmaku_submit).performClick();
        DataSource source = dataSource(activity);
        waitFor(() -> {
            // Asks the backend itself for the episode's danmakus, keyed by title and the MD5 of
            // the source's data and tag, until the sent text is among them.
            for (DanmakuBean bean : ApiClient.INSTANCE.getMeijuniaoApi().getDanmakus("App.Danmaku.GetDanmakus",
                    source.getTitle(), Utils.md5(source.getData()), Utils.md5(source.getTag()), 1000).blockingFirst()) {
                if ("这集好看".equals(bean.getDanmaku_content())) {
                    return true;
                }
            }
            return false;
        });
    }

    // A danmaku sent 10 s in comes back after the seek bar is dragged back before it and
    // play goes on (the fetch after a seek asks from the seek target).
    @Test
    public void danmakuComesBackAfterSeekingBack() {
        PlayerActivity activity = playFirstCloudEpisode().get();
        // Ten seconds of virtual play pass, so the danmaku is sent near the 10000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ReceiverGroup group = ReflectionHelpers.getField(activity, "receiverGroup");
        View controller = ((BaseCover) group.getReceiver("controller_cover")).getView();
        ((EditText) controller.findViewById(R.id.danmaku_editText)).setText("拖回来再看");
        controller.findViewById(R.id.danmaku_submit).performClick();
        DanmakuView danmakus = ((BaseCover) group.getReceiver("danmaku_cover")).getView().findViewById(R.id.danmaku_view);
        waitFor(() -> shows(danmakus, "拖回来再看"));

        SeekBar seekBar = ReflectionHelpers.getField(group.getReceiver("controller_cover"), "mSeekBar");
        // Progress 8000 lies before the 10000 ms the danmaku was sent at.
        seekBar.setProgress(8000);
        // Finishing the drag is what seeks; the shown danmakus are gone at once and come back only
        // through the fetch from the seek target.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertFalse(shows(danmakus, "拖回来再看"));
        waitFor(() -> shows(danmakus, "拖回来再看"));
    }

    private static boolean shows(DanmakuView view, String text) {
        // True when any danmaku the view currently holds contains the text.
        for (BaseDanmaku danmaku : view.getDanmakus()) {
            if (danmaku.text.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    // The controller's buttons turn the page to fullscreen and back, set the speed, and
    // back leaves fullscreen before it leaves the page.
    @Test
    public void controllerButtonsTurnScreenSpeedAndBack() {
        PlayerActivity activity = open("http://m.vod.example", "1").get();
        waitFor(() -> row(activity, 2) != null);
        // The switch-screen button sets the private fullscreen flag and asks for landscape.
        click(activity, "controller_cover", R.id.cover_player_controller_image_view_switch_screen);
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "fullscreen"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(activity, "controller_cover", R.id.seep150);
        // The 1.5x button's effect is read back from RelationAssist's private speed.
        assertEquals(1.5f, ReflectionHelpers.<Float>getField(assist(activity), "mSpeed"), 0.001f);
        // The first back only leaves fullscreen; the second finishes the page.
        click(activity, "controller_cover", R.id.cover_player_controller_image_view_back_icon);
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "fullscreen"));
        assertFalse(activity.isFinishing());
        click(activity, "controller_cover", R.id.cover_player_controller_image_view_back_icon);
        assertTrue(activity.isFinishing());
    }

    private static void click(PlayerActivity activity, String cover, int id) {
        ReceiverGroup group = ReflectionHelpers.getField(activity, "receiverGroup");
        ((BaseCover) group.getReceiver(cover)).getView().findViewById(id).performClick();
        // Runs the main looper so the click's posted work is done before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Favouriting stores the video in VodDao; the description, all-episodes and download dialogs
    // open; sharing fetches the share image.
    @Test
    public void favouriteAndDialogs() {
        // Video 2, so the favourite row in VodDao has the url key "2".
        PlayerActivity activity = open("http://m.vod.example", "2").get();
        waitFor(() -> row(activity, 2) != null);
        // The button is clicked only once it exists on the page.
        waitFor(() -> activity.findViewById(R.id.collection_button) != null);
        activity.findViewById(R.id.collection_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplication.vodDao.queryBuilder().where(VodDao.Properties.url.eq("2")).build().unique().isCollection());

        activity.findViewById(R.id.content_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasDialog(activity, ContentHtmlDialog.class));
        activity.findViewById(R.id.all_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasDialog(activity, ALLEpisodeDialog.class));
        activity.findViewById(R.id.all_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasDialog(activity, DownLoadEpisodeDialog.class));

        // Sharing hands on the app's share image, which the first tap fetches and a later one
        // shares through the app's FileProvider.
        MyApplication.app = ApiClient.INSTANCE.getMeijuniaoApi().getApp("App.App.App", MyApplication.versionCode).blockingFirst();
        File image = new File(Utils.getCacheDirPath(activity), Utils.md5(MyApplication.app.getApp().getShareImgUrl()) + ".png");
        activity.findViewById(R.id.share_button).performClick();
        // The first tap finds no image yet, toasts that it is updating and starts the fetch.
        assertEquals("分享图片更新中，请稍候再试", ShadowToast.getTextOfLatestToast());
        waitFor(() -> image.length() > 0);
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "ShareActivity";
        // An app accepting image sends is registered so the second tap has a target to start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), sharer);
        activity.findViewById(R.id.share_button).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The image goes out as a content URI, not a file path.
        assertEquals("content", send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());

        // A page the system recreates does not bring the episode dialogs back without their list.
        ActivityController<PlayerActivity> page = opened.get(0);
        // This page is the only one the test opened, so it is first in the list; recreate rebuilds
        // it as the system would.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hasDialog(page.get(), ALLEpisodeDialog.class));
        assertFalse(hasDialog(page.get(), DownLoadEpisodeDialog.class));
    }

    // From a cloud-parsed group's download dialog, an episode of each resolver type (hash
    // map, device info) downloads its m3u8 with the resolver's answer as headers: the local playlist
    // and every segment on disk, the row complete.
    @Test
    public void resolverEpisodesDownloadFromTheDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Anything asking the connectivity service sees a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A created DownloadService carries out the downloads and is destroyed at the end.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        PlayerActivity activity = open("http://m.vod.example", "1").get();
        waitFor(() -> row(activity, 2) != null);
        Play cloud = group(activity, "云解析");
        int position = 0;
        // Finds the cloud group's adapter position by identity with its Play object.
        while (rows(activity).get(position).getPlay() != cloud) {
            position++;
        }
        // The list is laid out first, or the position would have no view holder to click.
        layout(activity.vodPlayerRecycler).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.all_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownLoadEpisodeDialog dialog = (DownLoadEpisodeDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownLoadEpisodeDialog).findFirst().get();
        // Episodes 1 and 3 cover the two resolver types; each is clicked only after the previous
        // one has finished.
        for (int index : new int[]{1, 3}) {
            String vodUrl = cloud.players.get(index).getUrl();
            layout(dialog.getView().findViewById(R.id.plaer_recycler)).findViewHolderForAdapterPosition(index).itemView.performClick();
            // Mode 3 on the DownloadServiceTest row for the episode URL marks the download
            // complete.
            waitFor(() -> DownloadServiceTest.row(vodUrl) != null && DownloadServiceTest.row(vodUrl).getMode() == 3);
            MovieDown down = DownloadServiceTest.row(vodUrl);
            assertEquals(MovieDown.TYPE_M3U8, down.getType());
            assertEquals(100, down.getProgress());
            List<String> segments = DownloadServiceTest.segments(down);
            // Three segments are expected per playlist, each saved non-empty.
            assertEquals(3, segments.size());
            for (String segment : segments) {
                assertTrue(segment, new File(segment).length() > 0);
            }
        }
        service.destroy();
    }

    /** Lays the list out tall enough to hold every row, as a screen shows them. */
    private static RecyclerView layout(RecyclerView list) {
        // 480 wide exactly and up to 4000 tall; rows beyond that height would still have no view
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static boolean hasDialog(PlayerActivity activity, Class<?> type) {
        // Shown dialog fragments are found among the page's support fragments by type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return true;
            }
        }
        return false;
    }

    // Without overlay permission the page asks for it; with it the controller moves the
    // player to the floating window, and its close button brings it back.
    @Test
    public void floatWindowAndBack() {
        // With overlay permission denied, the float button starts the system's overlay-permission
        // screen and the page stays out of the floating window.
        ShadowSettings.setCanDrawOverlays(false);
        PlayerActivity activity = open("http://m.vod.example", "1").get();
        waitFor(() -> row(activity, 2) != null);
        click(activity, "controller_cover", R.id.cover_player_controller_text_view_video_float_player);
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "isInPip"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // With permission granted the same button sets isInPip and shows the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        click(activity, "controller_cover", R.id.cover_player_controller_text_view_video_float_player);
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "isInPip"));
        FloatViewWindow window = ReflectionHelpers.getField(activity, "floatWindow");
        assertTrue(window.isWindowShow());
        // The close button lives on a separate cover, close_cover.
        click(activity, "close_cover", R.id.iv_close);
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "isInPip"));
        assertFalse(window.isWindowShow());
    }

    // SnifferWeb hands back the video URLs the page reports, with the page as tag.
    @Test
    public void snifferReturnsReportedUrls() throws Exception {
        PlayerActivity activity = open("http://m.vod.example", "1").get();
        // Built directly on the page, outside any row, since only its callback and bridge matter.
        SnifferWeb web = new SnifferWeb(activity);
        AtomicReference<List<SwitchVideoModel>> found = new AtomicReference<>();
        // The callback stores the found list; until it runs the reference stays null.
        web.sniffer("http://api.vod.example/player/1/3.html", found::set);
        Object bridge = shadowOf(web).getJavascriptInterface("feifeivideo");
        // Reports a URL as the page's script would.
        call(bridge, "addUrl", "http://media.vod.example/files/1/3.mp4");
        waitFor(() -> found.get() != null);
        assertEquals("http://media.vod.example/files/1/3.mp4", found.get().get(0).getUrl());
        assertEquals("http://api.vod.example/player/1/3.html", found.get().get(0).getTag());
        // Each found entry carries request headers that include a User-Agent.
        assertNotNull(found.get().get(0).getHeaders().get("User-Agent"));
    }

    // Next episode: the neighbour with the higher number, whichever way the list runs; none
    // higher ends with the final-episode message.
    @Test
    public void nextEpisodeFollowsTitleNumbers() {
        PlayerActivity activity = open("http://m.vod.example", "1").get();
        waitFor(() -> row(activity, 2) != null);
        Play cloud = group(activity, "云解析");
        // Plays episode 1 and marks it playing, so the next button has a current episode to step
        // from.
        onPlay(activity, cloud, 1);
        playing(cloud, 1);
        click(activity, "controller_cover", R.id.cover_player_controller_image_view_play_next_episode);
        // The next episode, at index 2, is marked playing and the page toasts the next-episode
        // message.
        assertEquals(2, cloud.players.get(2).getClick());
        assertEquals(activity.getString(R.string.play_next), ShadowToast.getTextOfLatestToast());

        // Reversed, the list runs the other way, so the next episode is found at a lower index
        // than the playing one.
        Collections.reverse(cloud.players);
        playing(cloud, 3);
        click(activity, "controller_cover", R.id.cover_player_controller_image_view_play_next_episode);
        assertEquals("第3集", cloud.players.get(2).getTitle());
        assertEquals(2, cloud.players.get(2).getClick());

        // Back in the first order with index 2 playing, no neighbour has a higher number, so the
        // final-episode toast shows and index 2 stays marked.
        Collections.reverse(cloud.players);
        playing(cloud, 2);
        click(activity, "controller_cover", R.id.cover_player_controller_image_view_play_next_episode);
        assertEquals(activity.getString(R.string.final_episode), ShadowToast.getTextOfLatestToast());
        assertEquals(2, cloud.players.get(2).getClick());
    }

    // Auto-next: when an episode completes, the next one starts 2.5 s later.
    @Test
    public void completedEpisodeAdvancesToNext() {
        PlayerActivity activity = playFirstCloudEpisode().get();
        Play cloud = group(activity, "云解析");
        // 63 s of virtual time covers the 60000 ms episode plus the 2.5 s wait before the next one
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        waitFor(() -> cloud.players.get(1).getClick() == 2);
        // The finished episode is no longer marked playing.
        assertEquals(1, cloud.players.get(0).getClick());
    }

    // Resume: an episode with a saved position starts there.
    @Test
    public void savedPositionResumes() {
        // Episode 1 with 30000 ms saved must reach that position, and the page shows its resume
        // toast.
        PlayerActivity activity = playCloudEpisode(1, 30000L).get();
        waitFor(() -> assist(activity).getCurrentPosition() >= 30000);
        assertEquals(activity.getString(R.string.to_play_position), ShadowToast.getTextOfLatestToast());
    }

    // Sniffer-type dispatch: a download-only group goes to a download app, and a type this
    // version does not know is refused with its message.
    @Test
    public void snifferTypeDispatch() {
        PlayerActivity activity = open("http://m.vod.example", "1").get();
        waitFor(() -> row(activity, 2) != null);
        // The download-only group cannot play here; with no download app installed the page toasts
        // that and never gives RelationAssist a source.
        onPlay(activity, group(activity, "高清线路"), 0);
        assertEquals(activity.getString(R.string.no_download_tool), ShadowToast.getTextOfLatestToast());
        assertNull(dataSource(activity));

        Play cloud = group(activity, "云解析");
        // Sniffer type 4 is refused with the unsupported-link message, and again no source is set.
        cloud.players.get(0).setSnifferType(4);
        onPlay(activity, cloud, 0);
        waitFor(() -> showsText(activity.getWindow().getDecorView(), "此版本不支持此链接播放"));
        assertNull(dataSource(activity));
    }

    private static DataSource dataSource(PlayerActivity activity) {
        // Null until the page has handed the player a source.
        return org.robolectric.util.ReflectionHelpers.getField(assist(activity), "mDataSource");
    }
}
