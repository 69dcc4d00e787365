/*
 * Runs the home screen's lists inside MainActivity, launched by PluginTestSupport.launch, with
 * data from the stub server started once for the class. Fragments are opened by posting a
 * FragmentEvent or found as child fragments of HomeMainFragment. A local waitFor then polls until
 * their RecyclerViews hold enough items. The category test sorts rows by adapter view type, and
 * the specials test checks both the tab and a special opened by id. The plugins test taps the
 * first plugin and expects PluginMainFragment plus a stored plugin row.
 */
package com.selbenix.app.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Category lists, specials and the plugins tab, opened in the app's own activity as its
 * screens open them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeListsTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 30 seconds of wall-clock time. Each round advances the main looper by
        // 100 ms of scheduled time and sleeps 50 ms so work on other threads can progress; an
        // interrupt fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T> T tab(HomeMainFragment shell, Class<T> type) {
        // Returns the first child fragment of the given type, or null until the shell has added
        // it, so waitFor can poll through the null.
        return shell.getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    private static int count(RecyclerView list) {
        // Returns 0 while the list or its adapter does not exist yet, so conditions can be checked
        // before the view is built.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    // A pushed category list loads App.Vod.Videos: its filter row and its cards.
    @Test
    public void categoryListLoadsWithItsFilterRowAndCards() throws Exception {
        MainActivity activity = PluginTestSupport.launch();
        ApiVideosFragment videos = ApiVideosFragment.newInstance("1", "全部");
        // Opens the list the way the app's screens do, by posting it as a FragmentEvent.
        EventBus.getDefault().post(new FragmentEvent(videos));
        // Waits for more than two items before looking for both row kinds.
        waitFor(() -> count(videos.videosReyclerView) > 2);
        RecyclerView.Adapter<?> adapter = videos.videosReyclerView.getAdapter();
        int filterRow = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The filter row is the first position with view type 3; break keeps that earliest
            // match.
            if (adapter.getItemViewType(i) == 3) {
                filterRow = i;
                break;
            }
        }
        assertTrue("a filter row", filterRow >= 0);
        int cards = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position with view type 2 counts as a card, and at least one must be present.
            if (adapter.getItemViewType(i) == 2) {
                cards++;
            }
        }
        assertTrue(cards > 0);
        // The item behind the filter row must be exactly a VodData, not a subclass.
        assertEquals(VodData.class, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) adapter).getItem(filterRow).getClass());
    }

    // The specials tab pages App.Special.GetSpecials; a special opened by id shows its videos.
    @Test
    public void specialsListAndASpecialById() throws Exception {
        MainActivity activity = PluginTestSupport.launch();
        HomeMainFragment shell = activity.findFragment(HomeMainFragment.class);
        // The specials tab exists only once the shell has added it, and its list must reach three
        // items.
        waitFor(() -> tab(shell, SpecialsFragment.class) != null
                && count(tab(shell, SpecialsFragment.class).specialsReyclerView) >= 3);
        // Opens special 1 by id, then waits for its list to exceed two items.
        SpecialFragment special = SpecialFragment.newInstanceById(1);
        EventBus.getDefault().post(new FragmentEvent(special));
        waitFor(() -> count(special.specialRecyclerView) > 2);
    }

    // The plugins tab lists App.Plugin.MixedPlugin; a type 1 plugin installs and opens.
    @Test
    public void pluginsTabInstallsAndOpensAMixedPlugin() throws Exception {
        MainActivity activity = PluginTestSupport.launch();
        HomeMainFragment shell = activity.findFragment(HomeMainFragment.class);
        waitFor(() -> tab(shell, HomePluginFragment.class) != null
                && count(tab(shell, HomePluginFragment.class).recyclerView) > 0);
        HomePluginFragment plugins = tab(shell, HomePluginFragment.class);
        RecyclerView list = plugins.recyclerView;
        // measure(0, 0) passes UNSPECIFIED specs of size 0; the layout then fixes the list at 480
        // by 2000, so the first row's view holder exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first plugin must end with PluginMainFragment found on the activity; the DAO
        // count shows the plugin was stored.
        waitFor(() -> activity.findFragment(PluginMainFragment.class) != null);
        assertTrue(MyApplication.pluginDao.count() > 0);
    }
}
