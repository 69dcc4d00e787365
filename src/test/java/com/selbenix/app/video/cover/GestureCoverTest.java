/*
 * Plays a ten-minute episode through the app's receiver group on decoder plan 100, then sends
 * synthetic drags to the player container and checks the event codes each drag raises and how far
 * the position moves. setUp registers the media with ShadowMediaPlayer, records every assist event
 * code into codes, starts playback and runs the main looper 3 s of clock so the player is running
 * before any touch. The single test drags once, then clicks the controller's lock and drags again,
 * clearing codes in between so each half sees only its own events.
 */
package com.selbenix.app.video.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.R;
import com.selbenix.app.video.player.TorrentTask;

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

/** A drag across the picture seeks the playing episode, unless the controller is locked. */
@RunWith(RobolectricTestRunner.class)
public class GestureCoverTest {
    /**
     * The URL is only a key: setUp registers media info for exactly this string, and the data
     * source must use the same one for the shadow player to find it.
     */
    private static final String EPISODE = "http://127.0.0.1:8083/episode.mp4";

    private ReceiverGroup group;
    private RelationAssist assist;
    private FrameLayout container;
    /**
     * Filled by the assist handler in call order and cleared mid-test, so checks on it cover only
     * events since the last clear.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // ButterKnife lets one click through per frame and re-enables clicks with a post to the main
        // looper; an earlier test that ended right after a click leaves that post dropped.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        // A null target works here only because the field is static.
        clicksEnabled.setBoolean(null, true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // MediaInfo takes a duration of 600000 ms (ten minutes) and a 100 ms preparation delay, so
        // the drag has room to seek 75 s ahead.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(activity, Uri.parse(EPISODE), null),
                new ShadowMediaPlayer.MediaInfo(600000, 100));
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The group comes from the app's TorrentTask singleton, so it holds the app's real covers,
        // including controller_cover used later.
        group = TorrentTask.getInstance().getReceiverGroup(activity);
        assist = new RelationAssist(activity);
        assist.setEventAssistHandler(new OnAssistPlayEventHandler() {
            @Override
            public void onAssistHandle(AssistPlay a, int eventCode, Bundle bundle) {
                // The base handling runs first, so the code is recorded after the assist has acted
                // on it.
                super.onAssistHandle(a, eventCode, bundle);
                codes.add(eventCode);
            }
        });
        assist.setReceiverGroup(group);
        assist.attachContainer(container);
        // Plan 100 plays through the platform player, which is what the media info registered
        // above applies to.
        assist.switchDecoder(100);
        DataSource source = new DataSource();
        source.setData(EPISODE);
        assist.setDataSource(source);
        assist.play();
        // 3 s of clock covers the 100 ms preparation delay, so playback is under way before the
        // drag reads the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    /**
     * Sends one down, five moves 20 ms apart and an up at the middle height, stepping an eighth of
     * the width each time; with an 800 px width the moves land at x 110, 210, 310, 410 and 510, a
     * total of five eighths.
     */
    private void dragRight(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * view.getWidth() / 8f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10 + 5 * view.getWidth() / 8f, y, 0));
        // Runs the tasks the gesture posted so the seek lands before the caller reads the
        // position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDragSeeksForwardButNotWhileLocked() {
        // The touches go in at the top of the player, through the covers stacked over the gesture cover.
        View picture = container;
        // A zero width would make every move step zero, so the drag would not travel at all.
        assertTrue(picture.getWidth() > 0);
        int before = assist.getCurrentPosition();
        dragRight(picture);
        assertTrue(codes.contains(-66005));
        // Five eighths of the width is 75 s ahead.
        assertTrue(assist.getCurrentPosition() >= before + 60000);

        codes.clear();
        group.getGroupValue().putBoolean("isLandscape", true);
        // The lock is clicked on the controller cover's own view, as a user would, not set through
        // the group.
        View lock = ((BaseCover) group.getReceiver("controller_cover")).getView().findViewById(R.id.cover_player_controller_lock);
        lock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lock click must be the first event recorded after the clear.
        assertEquals(Integer.valueOf(-94), codes.get(0));
        int locked = assist.getCurrentPosition();
        dragRight(picture);
        assertFalse(codes.contains(-66005));
        // The 5 s margin allows only a small advance, far below the 60 s an unlocked drag gives.
        assertTrue(assist.getCurrentPosition() < locked + 5000);
    }
}
