/*
 * Exercises two Mine-tab screens, hosted through MineTestSupport, against the stub server started
 * in setUp. The feedback test submits first an empty text and then a filled one, and each time
 * looks for the resulting message anywhere in the window. The Douban test finds the first movie
 * item in the loaded list and taps its row. It then checks that the last fragment delivered
 * through EventBus is a search for that movie's title. The subscription is registered before each
 * test and removed after it.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.MineTestSupport.click;
import static com.selbenix.app.view.fragment.MineTestSupport.host;
import static com.selbenix.app.view.fragment.MineTestSupport.idle;
import static com.selbenix.app.view.fragment.MineTestSupport.shows;
import static com.selbenix.app.view.fragment.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.R;
import com.selbenix.app.douban.bean.DoubanData;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.view.fragment.mahua.MahuaSearchVideosFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import stubserver.StubServer;

/** The feedback screen and the Douban list opening a search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackAndDoubanTest {

    /**
     * Collects every fragment posted as a FragmentEvent while the test is registered, in posting
     * order.
     */
    private final List<BaseFragment> opened = new ArrayList<>();

    @Subscribe
    public void onFragment(FragmentEvent event) {
        opened.add(event.getBaseFragment());
    }

    @Before
    public void setUp() {
        StubServer.start();
        // Registering before hosting means fragments opened during startup are collected too,
        // which is why the Douban test reads the last one.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        MineTestSupport.reset();
        // Unregisters after reset, so no later test's events land in this instance's list.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void feedbackIsSubmittedAndAnEmptyOneRefused() throws Exception {
        FeedbackFragment feedback = FeedbackFragment.newInstance();
        SupportActivity activity = host(feedback);
        click(feedback.getView().findViewById(R.id.feedback_submit));
        // With nothing entered, submit must be refused with the empty-input message. shows walks
        // every TextView in the window, Snackbar included.
        assertTrue(shows(activity, "您的输入为空"));

        EditText text = feedback.getView().findViewById(R.id.feedback_edit);
        text.setText("播放卡顿");
        click(feedback.getView().findViewById(R.id.feedback_submit));
        assertTrue(shows(activity, "提交完成"));
        // A successful submit must leave the input field empty.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void doubanMovieOpensTheSearchForItsTitle() throws Exception {
        DoubansFragment douban = DoubansFragment.newInstance();
        host(douban);
        RecyclerView list = douban.getView().findViewById(R.id.home_reyclerView);
        // Waits for more than one item, because the scan below skips items that are not movies.
        waitFor("the Douban list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        int position = 0;
        // Skips each item that is not DoubanData or whose item type is not 2. The first item that
        // passes is the row that gets tapped.
        while (!(adapter.getItem(position) instanceof DoubanData) || ((DoubanData) adapter.getItem(position)).getItemType() != 2) {
            position++;
        }
        String title = ((DoubanData) adapter.getItem(position)).getDoubanMovie().getTitle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        // The layout pass at 1080 wide and up to 20000 high creates the row view at that position,
        // which performClick then taps.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();

        MahuaSearchVideosFragment search = (MahuaSearchVideosFragment) opened.get(opened.size() - 1);
        // The search fragment's ARG_SEARCH argument must be exactly the tapped movie's title.
        assertEquals(title, search.getArguments().getString(MahuaSearchVideosFragment.ARG_SEARCH));
    }
}
