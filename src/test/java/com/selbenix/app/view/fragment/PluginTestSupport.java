package com.selbenix.app.view.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.plugin.PluginParser;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Hosting, waiting and tapping for the plugin and search screen tests. */
public final class PluginTestSupport {

    private PluginTestSupport() {
    }

    /** Runs the main looper until done holds (answers come from the stand-in server on io threads). */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Starts the app from its launcher and opens the fragment as its screens do: a FragmentEvent that
     * HomeMainFragment starts over the home shell. A page fragment (not a BaseFragment) that nothing
     * in the app starts is put over the shell by the activity itself.
     */
    public static MainActivity host(Fragment fragment) throws InterruptedException {
        MainActivity activity = launch();
        if (fragment instanceof BaseFragment) {
            EventBus.getDefault().post(new FragmentEvent((BaseFragment) fragment));
        } else {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
        waitFor("the screen", () -> fragment.getView() != null);
        return activity;
    }

    private static MainActivity running;

    /**
     * Starts the app from its launcher and waits for the home shell. The app started before is
     * left as it is (its onDestroy ends the process), but its home shell no longer takes the
     * FragmentEvents.
     */
    public static MainActivity launch() throws InterruptedException {
        HomeMainFragment before = running == null ? null : running.findFragment(HomeMainFragment.class);
        if (before != null && EventBus.getDefault().isRegistered(before)) {
            EventBus.getDefault().unregister(before);
        }
        android.content.Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        running = activity;
        waitFor("the home shell", () -> activity.findFragment(HomeMainFragment.class) != null);
        // The start asks for its permissions: that request is the app's, not a screen's.
        waitFor("the permission request", () -> activity.getSupportFragmentManager().findFragmentByTag("RxPermissions") != null);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
        return activity;
    }

    public static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> data(RecyclerView recyclerView) {
        return (List<T>) field(recyclerView.getAdapter(), BaseQuickAdapter.class, "mData");
    }

    public static Object field(Object target, String name) {
        return field(target, target.getClass(), name);
    }

    public static Object field(Object target, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Installs the served plugin (its JSON as the stand-in serves it) with PluginParser. */
    public static Plugin installServed(String url) throws Exception {
        String json;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            json = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        return PluginParser.importPlugin(json);
    }

    /**
     * Empties the plugin tables, sub-plugins included, so ids and vpIds start afresh; no launch
     * config is loaded, so the lists hold no ad rows.
     */
    public static void clearPlugins() {
        com.selbenix.app.MyApplication.app = null;
        com.selbenix.app.MyApplication.pluginDao.deleteAll();
        com.selbenix.app.MyApplication.searchVideosPluginDao.deleteAll();
        com.selbenix.app.MyApplication.videoHomePluginDao.deleteAll();
        com.selbenix.app.MyApplication.videoInfoPluginDao.deleteAll();
        com.selbenix.app.MyApplication.videosPluginDao.deleteAll();
    }

    /** Calls a bridge method the way the page's script would. */
    public static void call(Object bridge, String method, String json) {
        try {
            java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
            m.setAccessible(true);
            m.invoke(bridge, json);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and taps the row at position, or the view id inside it (0: the row). */
    public static void tap(RecyclerView recyclerView, int position, int id) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 1080, 20000);
        View row = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
