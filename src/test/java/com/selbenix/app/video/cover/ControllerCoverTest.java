/*
 * Exercises the player's controller cover inside a real activity. setUp attaches the TorrentTask
 * receiver group to a RelationAssist whose event handler records each event code and bundle in two
 * parallel lists. Tests click controller views or feed player events into the group, then read the
 * newest bundle for a code through last. The tests cover the playing source shared through the
 * group value; the speed, aspect, cast, floating-player and lock requests; the episode and quality
 * panels; and the gesture cover's tap that hides and shows the controller.
 */
package com.selbenix.app.video.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.R;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.video.player.TorrentTask;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The controller's requests reach the activity's event handler and the other covers. */
@RunWith(RobolectricTestRunner.class)
public class ControllerCoverTest {
    private AppCompatActivity activity;
    private RelationAssist assist;
    private ReceiverGroup group;
    /**
     * codes and bundles grow together, so an index into one finds the matching entry in the other.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Bundle> bundles = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // ButterKnife lets one click through per frame and re-enables clicks with a post to the main
        // looper; an earlier test that ended right after a click leaves that post dropped.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        // The field is static, so the target object is null.
        clicksEnabled.setBoolean(null, true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The group holds the covers this test looks up by key, controller_cover and
        // gesture_cover.
        group = TorrentTask.getInstance().getReceiverGroup(activity);
        assist = new RelationAssist(activity);
        assist.setEventAssistHandler(new OnAssistPlayEventHandler() {
            @Override
            public void onAssistHandle(AssistPlay a, int eventCode, Bundle bundle) {
                // The base handler still runs, so each event keeps its default handling, and
                // recording happens after it.
                super.onAssistHandle(a, eventCode, bundle);
                codes.add(eventCode);
                bundles.add(bundle);
            }
        });
        assist.setReceiverGroup(group);
        assist.attachContainer(container);
        // Runs the posts made while the covers were attached, so their views are ready before any
        // test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View controller(int id) {
        // Finds a view inside the controller cover's layout, with the cover looked up by its key
        // in the group.
        return ((BaseCover) group.getReceiver("controller_cover")).getView().findViewById(id);
    }

    /** ButterKnife's click listeners take one click per frame, so the looper runs after each. */
    private void click(int id) {
        controller(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bundle last(int code) {
        // lastIndexOf picks the newest event with that code, so an earlier event with the same
        // code cannot mask the latest.
        int index = codes.lastIndexOf(code);
        assertTrue("event " + code, index >= 0);
        return bundles.get(index);
    }

    @Test
    public void controlsSendTheirRequestsWithThePlayingSource() {
        DataSource source = new DataSource();
        source.setData("http://media.vod.example/files/1/1.mp4");
        source.setTitle("第1集");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "http://referer-site.example/");
        source.setExtra(headers);
        Bundle set = new Bundle();
        set.putSerializable("serializable_data", source);
        // The source is dispatched as player event -99001 under serializable_data.
        group.dispatchPlayerEvent(-99001, set);
        // The controller shares the playing source with the other covers (the danmaku cover reads it).
        assertSame(source, group.getGroupValue().get("data_source"));

        click(R.id.seep150);
        // The 150 speed button sends -105 with 1.5 in float_data. The delta of 0 demands the exact
        // value.
        assertEquals(1.5f, last(-105).getFloat("float_data"), 0f);
        click(R.id.ASPECT_4_3);
        // For the 4:3 aspect button only the event code is checked, not its bundle.
        assertTrue(codes.contains(-115));
        click(R.id.cover_player_controller_text_view_video_upnp);
        Bundle cast = last(-96);
        // The cast request (-96) carries the playing source's URL and title, and its headers as
        // one string that includes the Referer value.
        assertEquals(source.getData(), cast.getString("url"));
        assertEquals("第1集", cast.getString("title"));
        assertTrue(cast.getString("headers").contains("referer-site.example"));
        click(R.id.cover_player_controller_text_view_video_float_player);
        assertTrue(codes.contains(-93));

        // Set before the lock click, so the controller sees landscape when it handles the click.
        group.getGroupValue().putBoolean("isLandscape", true);
        click(R.id.cover_player_controller_lock);
        // The lock event (-94) carries look as true, and the bottom bar is hidden while locked.
        assertTrue(last(-94).getBoolean("look"));
        assertEquals(View.GONE, controller(R.id.cover_player_controller_bottom_container).getVisibility());
    }

    @Test
    public void episodeAndQualityPanelsAskForTheChosenItem() {
        Play play = new Play();
        play.players = new ArrayList<>(Arrays.asList(new Player().setTitle("01"), new Player().setTitle("02"),
                new Player().setTitle("03")));
        group.getGroupValue().putBoolean("isLandscape", true);
        // The episode panel reads its list from this group value: a Play with three players.
        group.getGroupValue().putObject("controller_top_episode_data", play);
        click(R.id.cover_player_controller_text_view_episode);
        RecyclerView episodes = (RecyclerView) controller(R.id.episode_RecyclerView);
        // A RecyclerView makes no view holders until it is measured and laid out, so the panel is
        // laid out by hand before an item is found by position.
        layout(episodes);
        // Position 2 is the third episode, 03. Its request (-120) carries that index and the same
        // Play object.
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle episode = last(-120);
        assertEquals(2, episode.getInt("int_data"));
        assertSame(play, episode.getSerializable("serializable_data"));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0");
        List<SwitchVideoModel> qualities = new ArrayList<>(Arrays.asList(
                new SwitchVideoModel("高清1", "http://a.example/1.m3u8").setClick(true),
                new SwitchVideoModel("高清2", "http://b.example/2.m3u8", "tag2").setHeaders(headers)));
        group.getGroupValue().putObject("controller_top_picture_quality_data", qualities);
        click(R.id.cover_player_controller_text_view_picture_quality);
        RecyclerView quality = (RecyclerView) controller(R.id.picture_quality_RecyclerView);
        layout(quality);
        // Position 1 is the second quality, so its URL, tag and headers must come back in the
        // DataSource of request -121.
        quality.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DataSource chosen = (DataSource) last(-121).getSerializable("serializable_data");
        assertEquals("http://b.example/2.m3u8", chosen.getData());
        assertEquals("tag2", chosen.getTag());
        assertEquals("Mozilla/5.0", chosen.getExtra().get("User-Agent"));
        // The chosen model is left marked as clicked.
        assertTrue(qualities.get(1).isClick());
    }

    @Test
    public void aTapOnThePictureShowsAndHidesTheController() {
        View gesture = ((BaseCover) group.getReceiver("gesture_cover")).getView();
        View bottom = controller(R.id.cover_player_controller_bottom_container);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Each single tap on the gesture cover toggles the controller.
        tap(gesture);
        assertEquals(View.GONE, bottom.getVisibility());
        tap(gesture);
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a long press or a
        // scroll.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advancing the looper 400 ms lets the gesture detector's double-tap timeout pass, so the
        // tap is delivered as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Measures the list at exactly 400 by 800 pixels and lays it out, so the adapter binds the
     * visible rows. The adapter check catches a panel that never set one.
     */
    private void layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        assertNotNull(view.getAdapter());
    }
}
