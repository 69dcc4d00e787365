/*
 * Checks VideosFragment's paging. The plugin's URL carries a @PAGE placeholder, a rewrite rule
 * swaps one page URL for another, and the page script answers through a JavaScript bridge with a
 * JSON batch. The test reads the fragment's private items, endReached and loading fields and calls
 * its private loadMore by reflection, so renaming any of them breaks it. A batch with as many
 * videos as perpage leaves more pages to load, while a shorter one ends the list.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.PluginTestSupport.call;
import static com.selbenix.app.view.fragment.PluginTestSupport.field;
import static com.selbenix.app.view.fragment.PluginTestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selbenix.app.bean.VodData;
import com.selbenix.app.plugin.bean.VideosPlugin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideosFragmentTest {

    private static final String SITE = "http://m.micaitu.net";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Builds one video's JSON with the URL also used as title; nothing is escaped, so URLs must
     * not contain quotes.
     */
    private static String video(String url) {
        return "{\"host\":\"" + SITE + "\",\"url\":\"" + url + "\",\"title\":\"" + url + "\"}";
    }

    @Test
    public void pagesFillAtPageAfterTheRewriteRulesAndEndOnAShortPage() throws Exception {
        VideosPlugin plugin = new VideosPlugin();
        plugin.setUrl(SITE + "/list/2-@PAGE.html");
        plugin.setVideosJS("feifeivideo.videos('{}')");
        // A rule is "from@----------@to": when page 1's URL equals the left side, the right side
        // is loaded instead.
        plugin.setRewriteUrl(Arrays.asList(SITE + "/list/2-1.html@----------@" + SITE + "/list/1-1.html"));
        VideosFragment fragment = VideosFragment.newInstance(plugin);
        host(fragment);

        // Page 1 is rewritten to the page the rule names.
        assertTrue(PluginMainFragmentTest.loadedPage(fragment.web, plugin.getVideosJS()).contains("<h1>分类1</h1>"));
        Object bridge = PluginMainFragmentTest.bridge(fragment.web);
        // arrangementSize 4 gives item type 7; perpage 1 with one video is a full page, so
        // endReached stays false; the "//" link gets "http:" in front.
        call(bridge, "videos", "{\"arrangementSize\":4,\"perpage\":1,\"videos\":[" + video("//m.micaitu.net/video/3001.html") + "]}");
        List<VodData> rows = (List<VodData>) field(fragment, "items");
        assertEquals(7, rows.get(rows.size() - 1).getItemType());
        assertEquals("http://m.micaitu.net/video/3001.html", rows.get(rows.size() - 1).getVideo().getUrl());
        assertFalse((Boolean) field(fragment, "endReached"));

        // Page 2 fills @PAGE and has no rule.
        Method loadMore = VideosFragment.class.getDeclaredMethod("loadMore");
        loadMore.setAccessible(true);
        // loadMore is called only after the first page has cleared loading.
        PluginTestSupport.waitFor("the first page to end", () -> !(Boolean) field(fragment, "loading"));
        loadMore.invoke(fragment);
        PluginTestSupport.waitFor("page 2", () -> fragment.web != null
                && org.robolectric.Shadows.shadowOf(fragment.web).getLastLoadDataWithBaseURL().data.contains("<h1>分类2</h1>"));
        // arrangementSize 9 gives item type 2; one video against perpage 4 is a short page, so the
        // list ends; the "/" path gets SITE in front.
        call(bridge, "videos", "{\"arrangementSize\":9,\"perpage\":4,\"videos\":[" + video("/video/3002.html") + "]}");
        assertEquals(2, rows.get(rows.size() - 1).getItemType());
        assertEquals("http://m.micaitu.net/video/3002.html", rows.get(rows.size() - 1).getVideo().getUrl());
        assertTrue((Boolean) field(fragment, "endReached"));
    }
}
