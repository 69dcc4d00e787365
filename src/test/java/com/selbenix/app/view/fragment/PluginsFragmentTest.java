/*
 * Checks the installed-plugins list. Its rows come from the plugin tables. Tapping a row posts a
 * FragmentEvent for the plugin's own screen. The row's button uninstalls the plugin after a
 * confirm dialog, and the list loads more plugins as it is scrolled to the end. The test object
 * subscribes itself to the default EventBus only around the row taps, so it records just the
 * events those taps post.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.PluginTestSupport.data;
import static com.selbenix.app.view.fragment.PluginTestSupport.host;
import static com.selbenix.app.view.fragment.PluginTestSupport.list;
import static com.selbenix.app.view.fragment.PluginTestSupport.tap;
import static com.selbenix.app.view.fragment.PluginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.plugin.PluginParser;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.PluginData;
import com.selbenix.app.view.fragment.xiaoxiao.XiaoXiaoMainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginsFragmentTest {

    /**
     * Filled only while this instance is registered; JUnit makes a new instance for each test, so
     * it starts empty.
     */
    private final List<FragmentEvent> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Subscribe
    public void onFragmentEvent(FragmentEvent event) {
        opened.add(event);
    }

    /**
     * Turns MovieApi.loadPlugin into a blocking call. The observer stores either the plugin or the
     * error in result, and waitFor idles the main looper until one arrives. An error is then
     * rethrown as a test failure carrying its cause. Only the first item is used, and nothing
     * arriving within waitFor's 15 seconds fails the test.
     */
    static Plugin install(String url) throws InterruptedException {
        List<Object> result = new ArrayList<>();
        MovieApi.loadPlugin(null, url, new Observer<Plugin>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(Plugin plugin) {
                result.add(plugin);
            }

            public void onError(Throwable e) {
                result.add(e);
            }

            public void onComplete() {
            }
        });
        waitFor("the plugin " + url, () -> !result.isEmpty());
        if (result.get(0) instanceof Throwable) {
            throw new AssertionError("loading " + url, (Throwable) result.get(0));
        }
        return (Plugin) result.get(0);
    }

    @Test
    public void listsOpensAndUninstallsTheInstalledPlugins() throws Exception {
        PluginTestSupport.clearPlugins();
        install("http://api.video-plugins.example/plugins/micaitu.json");
        // A second plugin from bare JSON with only a host and a title, so it has no sub-plugins.
        Plugin xiaoxiao = PluginParser.importPlugin("{\"host\":\"http://android.xiaoxiaoapps.com\",\"title\":\"XiaoXiao\"}");

        PluginsFragment fragment = PluginsFragment.newInstance();
        host(fragment);
        RecyclerView list = list(fragment, R.id.plugin_reyclerView);
        List<PluginData> rows = data(list);
        // One row for each of the two plugins; the served one comes first.
        assertEquals(2, rows.size());
        assertEquals("迷彩影院", rows.get(0).getPlugin().getTitle());

        // Registering only after host keeps any FragmentEvent that host itself posts out of
        // opened.
        EventBus.getDefault().register(this);
        tap(list, 0, 0);
        tap(list, 1, 0);
        EventBus.getDefault().unregister(this);
        // Each tap posts one event, in tap order.
        assertEquals(2, opened.size());
        assertTrue(opened.get(0).getBaseFragment() instanceof PluginMainFragment);
        assertTrue(opened.get(1).getBaseFragment() instanceof XiaoXiaoMainFragment);

        // The button in row 0 asks for confirmation before removing the served plugin.
        tap(list, 0, R.id.plugin_bt);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button so the list and tables are updated.
        shadowOf(Looper.getMainLooper()).idle();
        // rows is the adapter's live mData list, so removing the row shrinks it in place.
        assertEquals(1, rows.size());
        assertEquals(xiaoxiao.getId(), rows.get(0).getPlugin().getId());
        assertEquals(1, MyApplication.pluginDao.count());
        // The sub-plugins went with it.
        assertEquals(0, MyApplication.searchVideosPluginDao.count());
        assertEquals(0, MyApplication.videoHomePluginDao.count());
        assertEquals(0, MyApplication.videoInfoPluginDao.count());
        assertEquals(0, MyApplication.videosPluginDao.count());
    }

    @Test
    public void listsEveryInstalledPluginOnceWhenScrolledToTheEnd() throws Exception {
        PluginTestSupport.clearPlugins();
        // Creates 43 plugins with distinct hosts, three more than the first page holds.
        for (int i = 0; i < 43; i++) {
            PluginParser.importPlugin("{\"host\":\"http://site" + i + ".example\",\"title\":\"站点" + i + "\"}");
        }

        PluginsFragment fragment = PluginsFragment.newInstance();
        host(fragment);
        RecyclerView list = list(fragment, R.id.plugin_reyclerView);
        List<PluginData> rows = data(list);
        // The first page shows 40 of the 43.
        assertEquals(40, rows.size());
        // Each round scrolls to the last row, lays the list out at 1080 by 1920 and idles the
        // looper. This lets the adapter reach the end and take in the next page.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 40 plus the remaining 3; the distinct-id count shows that no plugin was appended twice.
        assertEquals(43, rows.size());
        assertEquals(43, rows.stream().map(row -> row.getPlugin().getId()).distinct().count());
    }
}
