/*
 * Covers both search screens. SearchMainFragment shows the history and hot keys, and a tapped hot
 * key searches the backend, Gua and the plugin's search page together. SearchPagerFragment has one
 * tab for the backend and one for each plugin search. Each test empties the plugin and search-key
 * tables first, so its row and key counts are exact.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.PluginTestSupport.data;
import static com.selbenix.app.view.fragment.PluginTestSupport.field;
import static com.selbenix.app.view.fragment.PluginTestSupport.host;
import static com.selbenix.app.view.fragment.PluginTestSupport.list;
import static com.selbenix.app.view.fragment.PluginTestSupport.tap;
import static com.selbenix.app.view.fragment.PluginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.SearchKesData;
import com.selbenix.app.bean.SearchKey;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.view.fragment.mahua.MahuaSearchVideosFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchMainFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void searchesAHotKeyAcrossTheBackendGuaAndThePluginsAndClearsTheHistory() throws Exception {
        PluginTestSupport.clearPlugins();
        MyApplication.searchKeyDao.deleteAll();
        // The one stored history key that the list must show.
        MyApplication.searchKeyDao.insert(new SearchKey().setKey("旧的搜索").setTime(1000L));
        Plugin plugin = PluginTestSupport.installServed("http://api.video-plugins.example/plugins/micaitu.json");

        SearchMainFragment main = new SearchMainFragment();
        host(main);
        // The history screen is the child in search_frameLayout until a search replaces it.
        waitFor("the history screen", () -> main.getChildFragmentManager().findFragmentById(R.id.search_frameLayout) instanceof SearchHistoryFragment);
        SearchHistoryFragment history = (SearchHistoryFragment) main.getChildFragmentManager().findFragmentById(R.id.search_frameLayout);
        RecyclerView keys = list(history, R.id.search_history_reyclerView);
        List<SearchKesData> rows = data(keys);
        // Eight rows: the stored key at index 1, a type 3 row at index 2, and five hot keys from
        // index 3, the first being "星河彼岸".
        waitFor("the hot keys", () -> rows.size() == 2 + 1 + 5);
        assertEquals("旧的搜索", rows.get(1).getSearchHistory().getKey());
        assertEquals(3, rows.get(2).getItemType());
        assertEquals("星河彼岸", rows.get(3).getSearchKey());

        // A hot key goes into the box and searches.
        tap(keys, 3, 0);
        assertEquals("星河彼岸", main.searchEditText.getText().toString());
        waitFor("the results screen", () -> main.getChildFragmentManager().findFragmentById(R.id.search_frameLayout) instanceof MahuaSearchVideosFragment);
        MahuaSearchVideosFragment results = (MahuaSearchVideosFragment) main.getChildFragmentManager().findFragmentById(R.id.search_frameLayout);
        // Two keys: the old one plus the search just made.
        assertEquals(2, MyApplication.searchKeyDao.count());

        // The plugin's search page, @SEARCH and @PAGE filled in, is loaded with its script.
        Map<String, WebView> webs = (Map<String, WebView>) field(results, "webViews");
        WebView web = webs.get(plugin.getSearchVideosPlugin().getUrl());
        String page = PluginMainFragmentTest.loadedPage(web, plugin.getSearchVideosPlugin().getVideosJS());
        assertTrue(page.contains("<h1>搜索：星河彼岸</h1>"));
        assertTrue(page.contains("https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js"));
        // The site lists no such title, so its script passes no videos.
        Object bridge = shadowOf(web).getJavascriptInterface("feifeivideo");
        // call invokes the bridge method by reflection and then idles the main looper.
        PluginTestSupport.call(bridge, "searchVideos", "{\"arrangementSize\":3,\"perpage\":4,\"videos\":[]}");

        List<VodData> found = data(list(results, R.id.search_reyclerView));
        // Waits until noMoreData is true, which the label ties to every source having answered.
        waitFor("every source", () -> (Boolean) field(results, "noMoreData"));
        // The backend's and Gua's sections come in whichever order they answer.
        int backend = -1;
        boolean gua = false;
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).getType_title() != null) {
                String title = found.get(i).getType_title().getTitle();
                // The backend's section title is the app name followed by "-第1页".
                if (title.equals(getString(R.string.app_name) + "-第1页")) {
                    backend = i;
                }
                gua |= title.equals("VIP");
            }
        }
        assertTrue(gua);
        // The row right after the backend's title is its first video.
        assertEquals("星河彼岸", found.get(backend + 1).getVideo().getTitle());

        // Clearing the history keeps the hot keys.
        tap(keys, 0, R.id.search_delete_img);
        // 8 rows less the 2 history rows leaves the type 3 row and the five hot keys.
        assertEquals(6, rows.size());
        assertEquals(0, MyApplication.searchKeyDao.count());
    }

    @Test
    public void theTabbedSearchHasTheBackendTabAndOneTabPerPluginSearch() throws Exception {
        PluginTestSupport.clearPlugins();
        MyApplication.searchKeyDao.deleteAll();
        Plugin plugin = PluginTestSupport.installServed("http://api.video-plugins.example/plugins/micaitu.json");
        // The keyword is given when the pager is built, so its tabs search at once.
        SearchPagerFragment pager = SearchPagerFragment.newInstanceWithKeyword("星河");
        host(pager);
        // Two tabs: the backend and the plugin's one search.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) pager.getView().findViewById(R.id.viewpager)).getAdapter().getCount());

        List<VodData> backend = (List<VodData>) field(PluginMainFragmentTest.page(pager, ApiSearchVideoFragment.class, 0), "videos");
        // videos is the fragment's live list, filled when the backend answers.
        waitFor("the backend's answer", () -> !backend.isEmpty());
        assertEquals("星河彼岸", backend.get(0).getVideo().getTitle());

        // The plugin's tab loads its search page, @SEARCH and @PAGE filled in, with its script.
        SearchVideoFragment site = PluginMainFragmentTest.page(pager, SearchVideoFragment.class, 0);
        String page = PluginMainFragmentTest.loadedPage(site.web, plugin.getSearchVideosPlugin().getVideosJS());
        assertTrue(page.contains("<h1>搜索：星河</h1>"));
        // The pager's search saves its keyword as the one history key.
        assertEquals(1, MyApplication.searchKeyDao.count());
        assertEquals("星河", MyApplication.searchKeyDao.queryBuilder().list().get(0).getKey());
    }

    private static String getString(int id) {
        // Reads the string from the app's resources, as the fragment does for the section title.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
