/*
 * Checks the downloads screens against rows inserted directly into MyApplication.movieDownDao.
 * DownLoadDoorFragment shows one entry per title, and tapping an entry posts a FragmentEvent
 * carrying the episode list fragment. Episode taps either broadcast a download command or start
 * DownloadPlayerActivity. The test subscribes to EventBus only around the title tap, listens on
 * LocalBroadcastManager for the command, and sends a progress broadcast of its own. Fragments are
 * shown in a plain AppCompatActivity with commitNow, and each tap idles the main looper so that
 * posted work and broadcasts are delivered.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.download.DownloadTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.view.activity.DownloadPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownLoadFragmentTest {

    /**
     * Filled by onFragmentEvent while this test is registered with EventBus.
     */
    private final List<FragmentEvent> opened = new ArrayList<>();

    @Subscribe
    public void onFragmentEvent(FragmentEvent event) {
        opened.add(event);
    }

    private static MovieDown row(String title, String vodUrl, int mode, long time) {
        MovieDown down = new MovieDown();
        // The file name is the vodUrl's hashCode plus ".m3u8" under /data/M3U8; the play assertion
        // rebuilds the same path from these two parts.
        down.setVodUrl(vodUrl).setTitle(title).setFileSrc("/data/M3U8").setFileName(vodUrl.hashCode() + ".m3u8").setTime(time);
        down.setMode(mode);
        MyApplication.movieDownDao.insert(down);
        return down;
    }

    private static RecyclerView show(AppCompatActivity activity, Fragment fragment) {
        // commitNow runs the transaction synchronously, so getView is non-null right after it.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.home_reyclerView);
    }

    private static List<Object> items(RecyclerView list) {
        List<Object> items = new ArrayList<>();
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Asks for index 0, 1, 2 and so on until getItem returns null for an out-of-range
        // position. This reads the adapter's data without needing a layout pass.
        for (Object item; (item = adapter.getItem(items.size())) != null; ) {
            items.add(item);
        }
        return items;
    }

    /** Taps the row at position, as the user does. */
    private static void tap(RecyclerView list, int position) {
        // Measuring and laying out at 1080x1920 creates the row views; without it,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Delivers what the click posted to the main looper, including local broadcasts, which
        // LocalBroadcastManager dispatches through a main-looper handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titlesOpenTheirEpisodesAndAFinishedEpisodePlays() {
        // Four rows: two episodes of one title, one of another, and one title with no episode
        // suffix. The two episodes get different modes, so they take different tap paths below.
        MyApplication.movieDownDao.deleteAll();
        row("测试片-线路一-第1集", "http://api.vod.example/vod/5/1", 3, 1);
        row("测试片-线路一-第2集", "http://api.vod.example/vod/5/2", 1, 2);
        row("别的片-线路一-第1集", "http://api.vod.example/vod/6/1", -1, 3);
        row("纸飞机", "http://api.vod.example/vod/7/1", 3, 4);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        RecyclerView titles = show(activity, DownLoadDoorFragment.newInstance());
        waitFor("the titles", () -> items(titles).size() == 3);
        // The two episodes of the first title collapse into one entry named without its "-第N集"
        // part. "纸飞机" stays as it is, and the entries follow the rows' insertion order.
        assertEquals(List.of("测试片-线路一", "别的片-线路一", "纸飞机"), items(titles));

        // Registering only for this tap means opened holds just the event it posts, which the size
        // check confirms.
        EventBus.getDefault().register(this);
        tap(titles, 0);
        EventBus.getDefault().unregister(this);
        assertEquals(1, opened.size());

        // The fragment carried by the event is the first title's episode list; showing it replaces
        // the titles screen.
        RecyclerView episodes = show(activity, opened.get(0).getBaseFragment());
        // Only the two rows of the first title belong to this list.
        waitFor("the episodes", () -> items(episodes).size() == 2);

        // A paused episode asks the service to download again.
        List<Intent> commands = new ArrayList<>();
        // Captures the intents that episode taps broadcast under the "SERVICE_DOWNLOAD" action.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                commands.add(intent);
            }
        }, new IntentFilter("SERVICE_DOWNLOAD"));
        // Position 1 is the .../vod/5/2 row, inserted with mode 1. Its tap must broadcast a
        // command naming that vodUrl in the VOD_URL extra.
        tap(episodes, 1);
        assertEquals("http://api.vod.example/vod/5/2", commands.get(0).getStringExtra("VOD_URL"));

        // Progress events replace the row with the same vodUrl.
        MovieDown progress = new MovieDown();
        // Only vodUrl, title and progress are set. The update is matched to the existing row by
        // vodUrl, so position 1 must then show progress 40.
        progress.setVodUrl("http://api.vod.example/vod/5/2").setTitle("测试片-线路一-第2集");
        progress.setProgress(40);
        Intent event = new Intent("DOWNLOAD_PAUSE");
        Bundle extras = new Bundle();
        extras.putSerializable("DOWNLOAD_MOVIEDOWN", progress);
        event.putExtras(extras);
        // A "DOWNLOAD_PAUSE" intent carrying the MovieDown as the Serializable
        // "DOWNLOAD_MOVIEDOWN" extra. Idling the looper delivers it to the fragment's receiver.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((MovieDown) items(episodes).get(1)).getProgress());

        // A finished episode opens the download player on its local file.
        tap(episodes, 0);
        // Position 0 is the .../vod/5/1 row, inserted with mode 3. Its tap starts
        // DownloadPlayerActivity instead of broadcasting.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The path extra is fileSrc, a slash and fileName: "/data/M3U8/" plus that vodUrl's
        // hashCode plus ".m3u8".
        assertEquals("/data/M3U8/" + "http://api.vod.example/vod/5/1".hashCode() + ".m3u8", play.getStringExtra("path"));
        // Building the player activity from the captured intent checks that it can be created and
        // set up with that path.
        assertNotNull(Robolectric.buildActivity(DownloadPlayerActivity.class, play).setup().get());
    }
}
