/*
 * Launches MainActivity as the launcher and the shortcuts do, against StubServer started once for
 * the class, and waits for fragments, lists and notifications to appear. launch builds and sets up
 * the activity and blocks until the home fragment is present; waitFor alternates main-looper clock
 * steps with real sleeps so network replies from background threads are delivered. The tests check
 * the home tabs and feed, the launch notice and ad URLs kept in static MyApplication fields, each
 * shortcut's screen, and the two-step back exit that stops DownloadService.
 */
package com.selbenix.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.service.DownloadService;
import com.selbenix.app.view.fragment.ApiHomeFragment;
import com.selbenix.app.view.fragment.ApiHomeMainFragment;
import com.selbenix.app.view.fragment.DownLoadDoorFragment;
import com.selbenix.app.view.fragment.HomeMainFragment;
import com.selbenix.app.view.fragment.RecordFragment;
import com.selbenix.app.view.fragment.SearchMainFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The app as its launcher starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; every launch below reads from it.
        StubServer.start();
    }

    private static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Every caller gets back an activity whose home fragment already exists, even for shortcut
        // intents.
        waitFor(() -> activity.findFragment(HomeMainFragment.class) != null);
        return activity;
    }

    private static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the intent through the manifest, so the first test also proves MainActivity is
        // the launcher entry.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline of 30 s, not looper time, since each round advances the looper 100
        // ms but also sleeps 50 ms real.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Turned into an assertion error so callers need no checked exception.
                throw new AssertionError(e);
            }
        }
    }

    // The launcher opens the home shell; the top tabs come from Main_type and the feed
    // from HomeVideos.
    @Test
    public void launcherOpensHomeWithTypeTabsAndFeed() {
        assertEquals(MainActivity.class.getName(), launcher().getComponent().getClassName());
        MainActivity activity = launch(launcher());
        // The home pager lives inside a child fragment of HomeMainFragment; null here fails at the
        // first step of the wait below.
        ApiHomeMainFragment home = activity.findFragment(HomeMainFragment.class)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ApiHomeMainFragment).map(f -> (ApiHomeMainFragment) f)
                .findFirst().orElse(null);
        waitFor(() -> home != null && home.getView() != null
                && ((ViewPager) home.getView().findViewById(R.id.viewpager)).getAdapter() != null);
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        assertEquals("首页", pager.getAdapter().getPageTitle(0));
        // Five tabs come from the type list: the fixed first page plus the types the server
        // returns.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("电视剧", pager.getAdapter().getPageTitle(1));
        ApiHomeFragment feed = (ApiHomeFragment) home.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> {
            RecyclerView list = feed.getView().findViewById(R.id.home_reyclerView);
            // More than three items means the feed loaded beyond any fixed header rows.
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 3;
        });
        // The banner's first page shows its video's title.
        RecyclerView list = feed.getView().findViewById(R.id.home_reyclerView);
        // Without an exact measure and layout the list creates no item views, so the banner title
        // could not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView bannerTitle = list.findViewById(R.id.banner_tile);
        assertEquals("星河彼岸", bannerTitle.getText().toString());
    }

    // The launch config is kept, its notice is notified once per text, and the ad URLs arrive.
    @Test
    public void launchConfigIsKeptAndItsNoticeShownOnce() {
        launch(launcher());
        // adUrls is filled only when the launch config arrives, so this waits for the full config,
        // not just the app field.
        waitFor(() -> MyApplication.app != null && !MyApplication.adUrls.isEmpty());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals("欢迎使用，本周新增多部影片", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        // Clearing both the notifications and MyApplication.app lets the second launch be observed
        // from a clean state.
        notifications.cancelAll();
        MyApplication.app = null;
        launch(launcher());
        waitFor(() -> MyApplication.app != null);
        // An extra second of clock gives any repeat notice time to post before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same notice text must not be notified again on the second launch.
        assertEquals(0, shadowOf(notifications).size());
    }

    // Each shortcut opens its screen once the splash (kept from an earlier start) is gone.
    @Test
    public void shortcutsOpenTheirScreens() {
        Context app = RuntimeEnvironment.getApplication();
        launch(launcher());
        waitFor(() -> MyApplication.app != null);
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start2 only records the intent, which the next line launches.
        MainActivity.start2(caller, "HISTORY");
        MainActivity history = launch(shadowOf(caller).getNextStartedActivity());
        waitFor(() -> history.findFragment(RecordFragment.class) != null);
        MainActivity download = launch(new Intent(app, MainActivity.class).setAction("DOWNLOAD"));
        waitFor(() -> download.findFragment(DownLoadDoorFragment.class) != null);
        MainActivity search = launch(new Intent(app, MainActivity.class).setAction("SEARCH"));
        waitFor(() -> search.findFragment(SearchMainFragment.class) != null);
    }

    // One back at the root only asks; a second within two seconds stops the downloads and exits.
    @Test
    public void backTwiceAtTheRootStopsDownloadsAndExits() {
        MainActivity activity = launch(launcher());
        // Both presses run back to back, well inside the two-second window.
        activity.onBackPressedSupport();
        assertTrue(!activity.isFinishing());
        activity.onBackPressedSupport();
        assertTrue(activity.isFinishing());
        // The stopped service shows the exit also ended the download service.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(DownloadService.class.getName(), stopped.getComponent().getClassName());
    }
}
