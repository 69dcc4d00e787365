/*
 * Drives MahuaSearchVideosFragment, whose search is over only when the backend, Gua and each
 * installed plugin have ended. It records each ended source as a key in its private finished map,
 * and sets noMoreData once all have ended. The first test runs with no plugins on a title nobody
 * has: tapping the empty view files one title request in request_vodDao, and a second tap adds
 * nothing. The second installs a served plugin and feeds its search results through the page's
 * bridge, so that a short page ends the search.
 */
package com.selbenix.app.view.fragment.mahua;

import static com.selbenix.app.view.fragment.PluginTestSupport.call;
import static com.selbenix.app.view.fragment.PluginTestSupport.field;
import static com.selbenix.app.view.fragment.PluginTestSupport.host;
import static com.selbenix.app.view.fragment.PluginTestSupport.installServed;
import static com.selbenix.app.view.fragment.PluginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.greendao.gen.Request_VodDao;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.plugin.bean.Plugin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

import com.selbenix.app.view.fragment.PluginTestSupport;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MahuaSearchVideosFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Hosts a fresh fragment, which starts the search for the keyword on its own.
     */
    private static MahuaSearchVideosFragment search(String keyword) throws InterruptedException {
        MahuaSearchVideosFragment fragment = MahuaSearchVideosFragment.newInstance(keyword);
        host(fragment);
        return fragment;
    }

    @Test
    public void aMissingTitleIsRequestedOnce() throws Exception {
        // Without plugins and with an empty request table, only the backend and Gua answer, and
        // the count can reach exactly one.
        PluginTestSupport.clearPlugins();
        MyApplication.request_vodDao.deleteAll();
        MahuaSearchVideosFragment fragment = search("无人知晓的片子");
        // noMoreData turns true once every source has ended with nothing.
        waitFor("the backend and Gua", () -> {
            return (Boolean) field(fragment, "noMoreData");
        });

        fragment.getView().getRootView().findViewById(R.id.no_data_ImageView).performClick();
        waitFor("the request", () -> MyApplication.request_vodDao.count() == 1);
        assertEquals("无人知晓的片子", MyApplication.request_vodDao.queryBuilder()
                .where(Request_VodDao.Properties.requestContent.eq("无人知晓的片子")).unique().getRequestContent());

        waitFor("the answer", () -> {
            return !(Boolean) field(fragment, "requesting");
        });
        // Tapped again once requesting has cleared; the count staying at one shows the same title
        // is not filed twice.
        fragment.getView().getRootView().findViewById(R.id.no_data_TextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MyApplication.request_vodDao.count());
    }

    @Test
    public void theSearchEndsOnlyWhenTheBackendGuaAndEveryPluginAreDone() throws Exception {
        PluginTestSupport.clearPlugins();
        Plugin plugin = installServed("http://api.video-plugins.example/plugins/micaitu.json");
        String searchUrl = plugin.getSearchVideosPlugin().getUrl();
        MahuaSearchVideosFragment fragment = search("荒野");
        // Keys are source names; the plugin's key is its search URL, so a size of 2 means only the
        // backend and Gua have ended.
        Map<String, Boolean> finished = (Map<String, Boolean>) field(fragment, "finished");
        WebView web = ((Map<String, WebView>) field(fragment, "webViews")).get(searchUrl);
        waitFor("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("荒野来客"));
        waitFor("the backend and Gua", () -> finished.size() == 2);
        // The plugin page talks to the fragment through the interface registered as "feifeivideo".
        Object bridge = shadowOf(web).getJavascriptInterface("feifeivideo");
        assertFalse((Boolean) field(fragment, "noMoreData"));

        // A full page (perpage items) keeps the plugin going; a short one ends it.
        String video = "{\"host\":\"http://m.micaitu.net\",\"url\":\"/video/3001.html\",\"imgUrl\":\"//m.micaitu.net/poster/3001.png\",\"title\":\"荒野来客\"}";
        // One video against perpage 1 is a full page, so the plugin has not ended and the size
        // stays 2.
        call(bridge, "searchVideos", "{\"arrangementSize\":1,\"perpage\":1,\"videos\":[" + video + "]}");
        assertEquals(2, finished.size());
        List<VodData> rows = (List<VodData>) field(fragment, "vodDatas");
        VodData found = rows.get(rows.size() - 1);
        // A header row titled with the plugin's name and page number comes just before the page's
        // videos.
        assertEquals("迷彩影院-第1页", rows.get(rows.size() - 2).getType_title().getTitle());
        // Arrangement 1 is the one-per-row item; "/" and "//" links are completed from the host.
        assertEquals(5, found.getItemType());
        assertEquals("http://m.micaitu.net/video/3001.html", found.getVideo().getUrl());
        assertEquals("http:" + "//m.micaitu.net/poster/3001.png", found.getVideo().getImgUrl());
        // One video against perpage 4 is a short page, so the plugin's key is added and the search
        // is over.
        call(bridge, "searchVideos", "{\"arrangementSize\":1,\"perpage\":4,\"videos\":[" + video + "]}");
        assertTrue(finished.containsKey(searchUrl));
        assertTrue((Boolean) field(fragment, "noMoreData"));
    }
}
