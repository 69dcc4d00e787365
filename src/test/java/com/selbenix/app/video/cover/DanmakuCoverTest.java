/*
 * Plays one episode through the player covers with a DanmakuCover added, against the StubServer
 * backend, and checks the danmaku round trip. setUp registers media info for the episode URL with
 * Robolectric's MediaPlayer shadow, builds the receiver group and starts playback with a tagged,
 * titled source. The test waits for danmaku fetched from the backend to appear on the view. It
 * then sends one from the controller and sees it shown locally and returned by the backend. Last,
 * it turns danmaku off and checks both the view and the stored preference.
 */
package com.selbenix.app.video.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.video.danmaku.bean.DanmakuBean;
import com.selbenix.app.video.player.TorrentTask;

import org.junit.BeforeClass;
import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import stubserver.StubServer;

/** Danmaku fetched from the backend while an episode plays, sent from the controller, toggled. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuCoverTest {
    /**
     * Used as the media path for the MediaPlayer shadow and, MD5-hashed, as the episode key in the
     * backend query below.
     */
    private static final String EPISODE = "http://media.vod.example/hls/1/1/index.m3u8";

    private AppCompatActivity activity;
    private ReceiverGroup group;
    private DanmakuView danmakuView;

    @BeforeClass
    public static void server() throws Exception {
        // The stub backend is started once for all tests in the class.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // ButterKnife lets one click through per frame and re-enables clicks with a post to the main
        // looper; an earlier test that ended right after a click leaves that post dropped.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.setBoolean(null, true);
        // A visitor: no one is logged in (the app keeps the user in a static an earlier test may set).
        MyApplication.apiUser = null;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // This gives the episode URL a duration of 120000 ms and a preparation delay of 100 ms in
        // Robolectric's MediaPlayer shadow.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(activity, Uri.parse(EPISODE), null),
                new ShadowMediaPlayer.MediaInfo(120000, 100));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        group = TorrentTask.getInstance().getReceiverGroup(activity);
        // The danmaku cover is added under its own key, so its view can be looked up below.
        group.addReceiver("danmaku_cover", new DanmakuCover(activity));
        RelationAssist assist = new RelationAssist(activity);
        assist.setEventAssistHandler(new OnAssistPlayEventHandler());
        assist.setReceiverGroup(group);
        assist.attachContainer(container);
        danmakuView = ((BaseCover) group.getReceiver("danmaku_cover")).getView().findViewById(R.id.danmaku_view);

        assist.switchDecoder(100);
        DataSource source = new DataSource();
        source.setData(EPISODE);
        // The title and the MD5 of this tag are what the backend query below uses to find the
        // episode's danmaku.
        source.setTag("1-1");
        source.setTitle("第1集");
        assist.setDataSource(source);
        assist.play();
    }

    private View controller(int id) {
        return ((BaseCover) group.getReceiver("controller_cover")).getView().findViewById(id);
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (BaseDanmaku danmaku : danmakuView.getDanmakus()) {
            // Trimmed, so surrounding spaces do not break the text comparisons.
            texts.add(danmaku.text.toString().trim());
        }
        return texts;
    }

    /**
     * Tries up to 100 times. Each try sleeps 30 ms for the network threads and advances the main
     * looper's clock by 100 ms for timed posts. That is about 3 s of real time at most before the
     * final assert.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void fetchesWhilePlayingSendsFromTheControllerAndToggles() throws Exception {
        // Both lines come from the stub backend for this episode once playback has started the
        // fetch.
        waitFor(() -> texts().contains("开播了！") && texts().contains("画面好清楚"));

        EditText edit = (EditText) controller(R.id.danmaku_editText);
        edit.setText("好看");
        controller(R.id.danmaku_submit).performClick();
        // ButterKnife's click listeners take one click per frame.
        shadowOf(Looper.getMainLooper()).idle();
        // The sent text is shown on the view at once, without waiting for the backend.
        assertTrue(texts().contains("好看"));
        // The backend now hands the sent danmaku to anyone watching the episode.
        waitFor(() -> {
            // Queries the backend directly with the same method name, the title, the MD5 of the
            // URL and of the tag, and 1000, blocking for the first response.
            for (DanmakuBean bean : ApiClient.INSTANCE.getMeijuniaoApi().getDanmakus("App.Danmaku.GetDanmakus",
                    "第1集", Utils.md5(EPISODE), Utils.md5("1-1"), 1000).blockingFirst()) {
                if ("好看".equals(bean.getDanmaku_content())) {
                    return true;
                }
            }
            return false;
        });

        controller(R.id.cover_player_controller_text_view_video_danmuku).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The danmaku button leaves the view INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, danmakuView.getVisibility());
        // The default of true means this passes only if false was actually written to
        // video_OpenDanmaku.
        assertFalse((boolean) PreferenceUtils.get(activity, "video_OpenDanmaku", true));
    }
}
