/*
 * Hosts the public plugin list, waits for the two served plugins and installs the first from its
 * row button. It then checks that the plugin is stored with its version and sub-plugins. A row's
 * status is 0 before the install and 1 after it, which is what the test waits on.
 */
package com.selbenix.app.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.selbenix.app.view.fragment.PluginTestSupport.data;
import static com.selbenix.app.view.fragment.PluginTestSupport.host;
import static com.selbenix.app.view.fragment.PluginTestSupport.list;
import static com.selbenix.app.view.fragment.PluginTestSupport.tap;
import static com.selbenix.app.view.fragment.PluginTestSupport.waitFor;

import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.greendao.gen.PluginDao;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.PluginData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicPluginsFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void listsThePublicPluginsAndInstallsOne() throws Exception {
        // With empty plugin tables, the first plugin starts uninstalled, at status 0.
        PluginTestSupport.clearPlugins();
        PublicPluginsFragment fragment = new PublicPluginsFragment();
        host(fragment);
        RecyclerView list = list(fragment, R.id.plugin_reyclerView);
        List<PluginData> rows = data(list);
        // rows is the adapter's live list, filled after the request answers, so the wait watches
        // it reach two.
        waitFor("the public plugins", () -> rows.size() == 2);
        PluginData first = rows.get(0);
        assertEquals("迷彩影院", first.getPublicPlugin().getTitle());
        assertEquals(0, first.getPublicPlugin().getStatus());

        tap(list, 0, R.id.plugin_bt);
        // The install finishes asynchronously, so the row's status is polled rather than read
        // once.
        waitFor("the install", () -> first.getPublicPlugin().getStatus() == 1);
        // Looks the plugin up by host; greenDAO's unique gives null when there is no match, which
        // the next line rejects.
        Plugin plugin = MyApplication.pluginDao.queryBuilder().where(PluginDao.Properties.hostProperty.eq("https://m.micaitu.net")).unique();
        assertNotNull(plugin);
        assertEquals(2, plugin.getVersionCode());
        assertNotNull(plugin.getSearchVideosPlugin());
        // The served plugin brings two category sub-plugins.
        assertEquals(2, plugin.getVideosPlugins().size());
    }
}
