/*
 * Drives the favourites and history screens end to end on Robolectric. Each test seeds its DAO
 * through MyApplication, hosts the fragment with MineTestSupport.host and waits until the adapter
 * holds the seeded rows. It then lays the list out so that row views exist and can be tapped. A
 * row tap must start PlayerActivity. The toolbar's modify item then switches to selection mode,
 * where the select-all, inverse, per-row and delete controls are checked against the delete label
 * and the DAO count. tearDown resets the shared statics that hosting and clicking leave behind.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.MineTestSupport.click;
import static com.selbenix.app.view.fragment.MineTestSupport.host;
import static com.selbenix.app.view.fragment.MineTestSupport.idle;
import static com.selbenix.app.view.fragment.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.view.activity.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import me.yokeyword.fragmentation.SupportActivity;

/** Favourites and history: list, edit, select all / inverse, delete, open the video page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionAndRecordFragmentTest {

    @After
    public void tearDown() {
        // Clears MyApplication.apiUser and MyApplication.app and sets ButterKnife's static
        // debounce flag back to enabled, so a click whose re-enable never ran cannot block the
        // next test.
        MineTestSupport.reset();
    }

    /**
     * Builds a favourite whose title is derived from url (url "a" gives "剧a"), so the seeded rows
     * can be told apart. The last argument is the time, which the tests vary per row.
     */
    private static Vod favourite(String url, long time) {
        return new Vod(null, "http://vod.example", url, "剧" + url, "", "", "", "", "", "", "", "", "",
                false, false, true, time);
    }

    /**
     * Builds a history entry. The assertions below show that the row's progress text follows from
     * position and duration; time is the last argument.
     */
    private static Player watched(String url, long position, long duration, long time) {
        return new Player(null, "第1集", url, "http://vod.example", "剧" + url, "/vod/" + url, "", 0, "", "", 0,
                position, duration, time);
    }

    /** Shows the fragment's menu on its toolbar, as the activity's action bar would, and taps 编辑. */
    private static void modify(SupportActivity activity, Fragment fragment) {
        Toolbar toolbar = fragment.getView().findViewById(R.id.toolbar);
        // Inflating into the toolbar's own menu gives menu_modify an item to perform. Without it,
        // performIdentifierAction finds no such item and nothing happens.
        fragment.onCreateOptionsMenu(toolbar.getMenu(), new MenuInflater(activity));
        toolbar.getMenu().performIdentifierAction(R.id.menu_modify, 0);
        // Runs the work that the menu action posted to the main looper before the test reads the
        // views.
        idle();
    }

    private static RecyclerView laidOut(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.home_reyclerView);
        // Measuring at exactly 1080 wide and at most 20000 high, then laying out at that size,
        // lets every seeded row get a view. findViewHolderForAdapterPosition then returns a holder
        // for each row instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static String deleteLabel(Fragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.delete_select_text)).getText().toString();
    }

    @Test
    public void favouritesEditSelectDeleteAndOpen() throws Exception {
        // Starts from an empty favourites table, so the counts below (3 selected, 2 left) depend
        // only on these three inserts.
        MyApplication.vodDao.deleteAll();
        MyApplication.vodDao.insert(favourite("a", 1));
        MyApplication.vodDao.insert(favourite("b", 2));
        MyApplication.vodDao.insert(favourite("c", 3));
        CollectionFragment fragment = CollectionFragment.newInstance();
        SupportActivity activity = host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.home_reyclerView);
        // Loading finishes asynchronously; waitFor keeps idling until the adapter reports all
        // three rows.
        waitFor("the favourites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);

        // Outside selection mode, a row tap opens the video, which the test sees as the next
        // activity started from the host.
        laidOut(fragment).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());

        modify(activity, fragment);
        // Entering modify mode must make constraintLayout2 visible; after the delete, the last
        // assertion expects it GONE again.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.constraintLayout2).getVisibility());
        click(fragment.getView().findViewById(R.id.select_all));
        // Select all marks all three rows, and the delete label carries that count.
        assertEquals("删除(3)", deleteLabel(fragment));
        click(fragment.getView().findViewById(R.id.inverse_selection));
        // Inverting a full selection leaves nothing selected, so the label drops its count.
        assertEquals("删除", deleteLabel(fragment));
        laidOut(fragment).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // In selection mode a row tap toggles that row instead of opening it. One selected row
        // gives the label with full-width parentheses, as asserted here.
        assertEquals("删除（1）", deleteLabel(fragment));
        click(fragment.getView().findViewById(R.id.delete_select));
        // Deleting the one selected favourite leaves 3 - 1 = 2 rows in the DAO.
        assertEquals(2, MyApplication.vodDao.queryBuilder().count());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.constraintLayout2).getVisibility());
    }

    /** History and the progress text of its rows: not played, a percentage, finished. */
    @Test
    public void historyShowsProgressDeletesAndOpens() throws Exception {
        // The rows are inserted with times 3, 2 and 1. The assertions below expect a, b and c at
        // positions 0 to 2, that is, newest first.
        MyApplication.playerDao.deleteAll();
        MyApplication.playerDao.insert(watched("a", 0, 60_000, 3));
        // 27_000 of 60_000 ms is 0.45, shown as "已播放 45%". Position 0 gives the not-played text,
        // and a position equal to the duration gives the finished text.
        MyApplication.playerDao.insert(watched("b", 27_000, 60_000, 2));
        MyApplication.playerDao.insert(watched("c", 60_000, 60_000, 1));
        RecordFragment fragment = RecordFragment.newInstance();
        SupportActivity activity = host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.home_reyclerView);
        waitFor("the history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);

        // Lays the list out once and reads the progress text of all three row views from that one
        // layout pass.
        RecyclerView shown = laidOut(fragment);
        String[] progress = new String[3];
        for (int i = 0; i < 3; i++) {
            progress[i] = ((TextView) shown.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.record_position)).getText().toString();
        }
        assertEquals("未播放", progress[0]);
        assertEquals("已播放 45%", progress[1]);
        assertEquals("播放完毕", progress[2]);

        // Position 1 is the partly watched row; tapping it must open PlayerActivity, as a
        // favourite does.
        shown.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());

        // Select all followed by delete must leave the history table empty.
        modify(activity, fragment);
        click(fragment.getView().findViewById(R.id.select_all));
        click(fragment.getView().findViewById(R.id.delete_select));
        assertEquals(0, MyApplication.playerDao.queryBuilder().count());
    }
}
