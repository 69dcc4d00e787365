/*
 * Imports plugin JSON with PluginParser.importPlugin and reads the stored result back through
 * greenDAO. It checks the defaults filled in, the entries filtered out, and how a second import of
 * the same host replaces the sub-plugins. @Before empties all five plugin tables, so counts start
 * at zero. stored() clears the session cache so reads come from the database, not from entities
 * kept in memory.
 */
package com.selbenix.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selbenix.app.MyApplication;
import com.selbenix.app.db.DaoManager;
import com.selbenix.app.plugin.bean.Plugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PluginParserTest {

    /**
     * V1 has search, home and info sections. Its home script list contains a null, and of its
     * three categories the second has no url and the third has no typeTitle.
     */
    private static final String V1 = "{\"host\":\"https://www.site.test\",\"title\":\"Site\",\"versionCode\":1,"
            + "\"searchVideosPlugin\":{\"url\":\"https://www.site.test/s?wd=@SEARCH&p=@PAGE\",\"videosJS\":\"s1\"},"
            + "\"videoHomePlugin\":{\"videosJS\":[\"h1\",null,\"h2\"]},"
            + "\"videoInfoPlugin\":{\"videoInfoJS\":\"i1\"},"
            + "\"videosPlugins\":[{\"url\":\"https://www.site.test/l/1-@PAGE.html\",\"typeTitle\":\"电影\",\"filtersJS\":[\"f1\"],"
            + "\"rewriteUrl\":[\"a@----------@b\"]},{\"typeTitle\":\"no url\"},{\"url\":\"https://www.site.test/l/2-@PAGE.html\"}]}";

    /**
     * V2 uses the same host with a higher versionCode, has no title, home or info section, and has
     * a single category.
     */
    private static final String V2 = "{\"host\":\"https://www.site.test\",\"versionCode\":2,"
            + "\"searchVideosPlugin\":{\"url\":\"https://www.site.test/search/@SEARCH\"},"
            + "\"videosPlugins\":[{\"url\":\"https://www.site.test/l/3-@PAGE.html\",\"typeTitle\":\"综艺\"}]}";

    @Before
    public void empty() {
        MyApplication.pluginDao.deleteAll();
        MyApplication.searchVideosPluginDao.deleteAll();
        MyApplication.videoHomePluginDao.deleteAll();
        MyApplication.videoInfoPluginDao.deleteAll();
        MyApplication.videosPluginDao.deleteAll();
    }

    private static Plugin stored(String host) {
        // Clearing the identity scope forces a fresh load. Otherwise the query could return the
        // cached instance the import just saved. If no row matches, unique() gives null and the
        // next line throws.
        DaoManager.getInstance().getDaoSession().clear();
        Plugin plugin = MyApplication.pluginDao.queryBuilder()
                .where(com.selbenix.app.greendao.gen.PluginDao.Properties.hostProperty.eq(host)).unique();
        // Attaching the session lets the lazy to-one and to-many getters used below load their
        // rows.
        plugin.__setDaoSession(DaoManager.getInstance().getDaoSession());
        return plugin;
    }

    @Test
    public void importReadsEachSectionWithItsDefaults() throws Exception {
        Plugin plugin = PluginParser.importPlugin(V1);
        Plugin read = stored("https://www.site.test");
        assertEquals(plugin.getId(), read.getId());
        // A plugin without imgUrl gets a default icon URL, and a search section without
        // searchTitle gets the default title text.
        assertEquals("https://www.baidu.com/favicon.ico", read.getImgUrl());
        assertEquals("未知", read.getSearchVideosPlugin().getSearchTitle());
        // The home section without a url falls back to the host; null scripts are skipped.
        assertEquals("https://www.site.test", read.getVideoHomePlugin().getUrl());
        assertEquals(Arrays.asList("h1", "h2"), read.getVideoHomePlugin().getVideosJS());
        // An info section that lacks videolikeJS gets this default script.
        assertEquals("feifeivideo.videosLike('{}')", read.getVideoInfoPluginfo().getVideolikeJS());
        // Categories without a url are left out.
        assertEquals(2, read.getVideosPlugins().size());
        assertEquals("电影", read.getVideosPlugins().get(0).getTypeTitle());
        assertEquals(Arrays.asList("a@----------@b"), read.getVideosPlugins().get(0).getRewriteUrl());
        // The category without typeTitle gets the same default title as other missing titles.
        assertEquals("未知", read.getVideosPlugins().get(1).getTypeTitle());

        // Both empty input and JSON without a host return null.
        assertNull(PluginParser.importPlugin(""));
        assertNull(PluginParser.importPlugin("{\"title\":\"no host\"}"));
    }

    @Test
    public void aSecondImportOfTheSameHostReplacesItsSubPluginsAndKeepsItsId() throws Exception {
        Plugin first = PluginParser.importPlugin(V1);
        Plugin second = PluginParser.importPlugin(V2);
        // Matching on host reuses the existing row's id instead of inserting a second plugin.
        assertEquals(first.getId(), second.getId());
        assertEquals(1, MyApplication.pluginDao.count());
        Plugin read = stored("https://www.site.test");
        assertEquals(2, read.getVersionCode());
        // V2 has no title, so the default replaces V1's "Site" instead of keeping it.
        assertEquals("未知", read.getTitle());
        assertEquals("https://www.site.test/search/@SEARCH", read.getSearchVideosPlugin().getUrl());
        // Exactly one search row remains, so the old section was deleted, not kept beside the new
        // one.
        assertEquals(1, MyApplication.searchVideosPluginDao.count());
        assertEquals(1, read.getVideosPlugins().size());
        assertEquals("综艺", read.getVideosPlugins().get(0).getTypeTitle());
        assertEquals(1, MyApplication.videosPluginDao.count());
        // The sections the new file leaves out are deleted with the old ones.
        assertEquals(0, MyApplication.videoHomePluginDao.count());
        assertEquals(0, MyApplication.videoInfoPluginDao.count());
    }
}
