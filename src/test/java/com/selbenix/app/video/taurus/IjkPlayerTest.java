package com.selbenix.app.video.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.R;
import com.selbenix.app.video.cover.ErrorCover;
import com.selbenix.app.video.cover.LoadingCover;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Decoder plan 100, which the app start registers beside 200: IjkPlayer (over the platform player) as the covers and a retry take it. */
@RunWith(RobolectricTestRunner.class)
public class IjkPlayerTest {
    private static final String URL = "http://127.0.0.1:8083/episode.mp4";

    private RelationAssist assist;
    private ReceiverGroup group;
    private ShadowMediaPlayer.MediaInfo media;
    private final List<Integer> requests = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "http://referer-site.example/");
        media = new ShadowMediaPlayer.MediaInfo(60000, 200);
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(activity, Uri.parse(URL), headers), media);

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        group = new ReceiverGroup(null);
        group.addReceiver("loading_cover", new LoadingCover(activity));
        group.addReceiver("error_cover", new ErrorCover(activity));
        assist = new RelationAssist(activity);
        assist.setEventAssistHandler(new OnAssistPlayEventHandler() {
            @Override
            public void onAssistHandle(AssistPlay a, int eventCode, Bundle bundle) {
                super.onAssistHandle(a, eventCode, bundle);
                requests.add(eventCode);
            }
        });
        assist.setReceiverGroup(group);
        assist.attachContainer(container);
        assertTrue(assist.switchDecoder(100));

        DataSource source = new DataSource();
        source.setData(URL);
        source.setExtra(headers);
        assist.setDataSource(source);
    }

    private View coverView(String key) {
        return ((BaseCover) group.getReceiver(key)).getView();
    }

    private void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startsAtTheResumePositionAndShowsLoadingWhileBuffering() {
        media.scheduleBufferUnderrunAtOffset(20000, 3000);
        assist.rePlay(15000);
        assertEquals(View.VISIBLE, coverView("loading_cover").getVisibility());
        run(1000);
        assertTrue(assist.isInPlaybackState());
        assertTrue(assist.getCurrentPosition() >= 15000);

        run(5000);
        assertEquals(View.VISIBLE, coverView("loading_cover").getVisibility());
        run(3500);
        assertEquals(View.GONE, coverView("loading_cover").getVisibility());
    }

    @Test
    public void retryAfterAnErrorGoesOnWhereItStopped() {
        media.scheduleErrorAtOffset(8000, 1, -1004);
        assist.play();
        run(10000);
        assertEquals(View.VISIBLE, coverView("error_cover").getVisibility());
        assertTrue(requests.contains(-111));

        coverView("error_cover").findViewById(R.id.tv_retry).performClick();
        assertEquals(View.GONE, coverView("error_cover").getVisibility());
        run(300);
        assertTrue(assist.isInPlaybackState());
        assertTrue(assist.getCurrentPosition() >= 7000);
    }
}
