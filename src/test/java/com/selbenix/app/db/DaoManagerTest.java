package com.selbenix.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.selbenix.app.MyApplication;
import com.selbenix.app.network.cookie.CookieJarImpl;
import com.selbenix.app.plugin.PluginParser;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.greendao.gen.PluginDao;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    @Test
    public void oneSessionBehindEveryDao() {
        assertSame(DaoManager.getInstance(), DaoManager.getInstance());
        assertSame(DaoManager.getInstance().getDaoSession().getVodDao(), MyApplication.vodDao);
        assertSame(DaoManager.getInstance().getDaoSession().getRequestVodDao(), MyApplication.request_vodDao);
    }

    @Test
    public void importedPluginReadsBackWithItsParts() throws Exception {
        PluginParser.importPlugin("{\"host\":\"site.example\",\"title\":\"站\",\"versionCode\":3,"
                + "\"searchVideosPlugin\":{\"url\":\"http://site.example/s?k=\",\"searchTitle\":\"搜\"},"
                + "\"videoHomePlugin\":{\"videosJS\":[\"a()\",\"b()\"]},"
                + "\"videosPlugins\":[{\"url\":\"http://site.example/t1\",\"filtersJS\":[\"f()\"],\"rewriteUrl\":[\"r\"]}]}");
        // A second import of the same host replaces the parts in the same row.
        PluginParser.importPlugin("{\"host\":\"site.example\",\"title\":\"站2\",\"versionCode\":4,"
                + "\"videoHomePlugin\":{\"videosJS\":[\"c()\"]},"
                + "\"videosPlugins\":[{\"url\":\"http://site.example/t2\"}]}");
        DaoManager.getInstance().getDaoSession().clear();

        List<Plugin> plugins = MyApplication.pluginDao.queryBuilder()
                .where(PluginDao.Properties.hostProperty.eq("site.example")).list();
        assertEquals(1, plugins.size());
        Plugin plugin = plugins.get(0);
        assertEquals(4, plugin.getVersionCode());
        // The old search part was deleted and the new JSON has none.
        assertNull(plugin.getSearchVideosPlugin());
        assertEquals(Arrays.asList("c()"), plugin.getVideoHomePlugin().getVideosJS());
        assertEquals(1, plugin.getVideosPlugins().size());
        assertEquals("http://site.example/t2", plugin.getVideosPlugins().get(0).getUrl());
    }

    @Test
    public void cookiesKeptPerHostReadBack() {
        HttpUrl url = HttpUrl.get("http://api.vod.example/");
        Cookie cookie = new Cookie.Builder().name("sid").value("abc").domain("api.vod.example").path("/")
                .expiresAt(System.currentTimeMillis() + 3600_000L).httpOnly().build();
        new CookieJarImpl().saveFromResponse(url, Arrays.asList(cookie));
        DaoManager.getInstance().getDaoSession().clear();

        List<Cookie> read = new CookieJarImpl().loadForRequest(url);
        assertEquals(Arrays.asList(cookie), read);
        assertEquals(0, new CookieJarImpl().loadForRequest(HttpUrl.get("http://other.example/")).size());
    }
}
