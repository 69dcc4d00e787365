package com.selbenix.app.view.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.plugin.PluginParser;
import com.selbenix.app.plugin.bean.Plugin;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportActivity;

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

    /** Shows the fragment in Fragmentation's activity, as the app's own activity hosts it. */
    public static SupportActivity host(Fragment fragment) {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Installs the served plugin with its site's pages asked over http: under Robolectric the plain
     * OkHttp client of MovieApi.fetchDecodedString trusts no test certificate (Conscrypt keeps to the
     * platform's anchors), and the stand-in serves the same site on both schemes.
     */
    public static Plugin installOverHttp(String url) throws Exception {
        String json;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            json = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        return PluginParser.importPlugin(json.replace("https://", "http://"));
    }

    /** Empties the plugin tables, sub-plugins included, so ids and vpIds start afresh. */
    public static void clearPlugins() {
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
