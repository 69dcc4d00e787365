/*
 * Runs the plugin main screen inside a launched app and drives it the way the plugin's page
 * scripts would. The plugin is installed from the served JSON, and the screen is hosted over the
 * home shell. Each tab's WebView is awaited until the page holding the plugin's script has loaded.
 * The test then calls the bridge object registered under "feifeivideo" with JSON and checks the
 * rows that the fragments build from it. The helpers poll through waitFor, so a tab must exist
 * before its WebView is read, and its page must have loaded before the bridge is fetched.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.PluginTestSupport.host;
import static com.selbenix.app.view.fragment.PluginTestSupport.field;
import static com.selbenix.app.view.fragment.PluginTestSupport.list;
import static com.selbenix.app.view.fragment.PluginTestSupport.tap;
import static com.selbenix.app.view.fragment.PluginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.view.activity.PlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginMainFragmentTest {

    /**
     * Used as the host and link root of every video and filter in the bridge JSON below.
     */
    static final String HOST = "http://m.micaitu.net";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** The page the fragment loaded into its PluginWeb once it holds the given script. */
    static String loadedPage(WebView web, String script) throws InterruptedException {
        // The shadow keeps only the data of the last loadDataWithBaseURL call, so this is read
        // again on each poll.
        ShadowWebView shadow = shadowOf(web);
        // Matching on the script text, not on any load at all, skips earlier loads that lack the
        // injected scripts. The null check covers the time before the first load.
        waitFor("the page with its scripts", () -> shadow.getLastLoadDataWithBaseURL() != null && shadow.getLastLoadDataWithBaseURL().data.contains(script));
        // Still the last loaded data, since waitFor has just seen it hold the script.
        return shadow.getLastLoadDataWithBaseURL().data;
    }

    static Object bridge(WebView web) {
        // Gives the object the fragment added with addJavascriptInterface under this name, which
        // is the one a page script would call.
        return shadowOf(web).getJavascriptInterface("feifeivideo");
    }

    static <T extends Fragment> T page(Fragment main, Class<T> type, int index) throws InterruptedException {
        // index counts only child fragments of the given type, in the fragment manager's order.
        // Index 0 is therefore the first of that type, even if other kinds come before it. Waiting
        // for count > index covers pages that the pager adds after the first layout.
        waitFor("tab " + index, () -> main.getChildFragmentManager().getFragments().stream().filter(type::isInstance).count() > index);
        // The stream gives an Object[], so the element is cast back through type.
        return type.cast(main.getChildFragmentManager().getFragments().stream().filter(type::isInstance).toArray()[index]);
    }

    @Test
    public void aPluginsTabsFillFromItsSitePagesThroughTheBridge() throws Exception {
        // Starts from empty plugin tables, so the served plugin gets fresh ids and no launch
        // config is loaded.
        PluginTestSupport.clearPlugins();
        Plugin plugin = PluginTestSupport.installServed("http://api.video-plugins.example/plugins/micaitu.json");
        PluginMainFragment main = PluginMainFragment.newInstance(plugin);
        // host returns once the fragment's view exists; the activity is kept to read the player
        // start at the end.
        SupportActivity activity = host(main);

        // Home tab: the site's home page with jQuery and the plugin's banner and list scripts.
        PluginHomeFragment home = page(main, PluginHomeFragment.class, 0);
        // Waits for the home page that carries the banner script.
        String homePage = loadedPage(home.webView, plugin.getVideoHomePlugin().getBannerHomeJS());
        assertTrue(homePage.contains("https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js"));
        assertTrue(homePage.contains("class=\"banner\""));
        assertTrue(homePage.contains(plugin.getVideoHomePlugin().getVideosJS().get(0)));
        PluginHomeFragment.BannerVideos homeBridge = (PluginHomeFragment.BannerVideos) bridge(home.webView);
        // One banner video, passed as the page's banner script would pass it.
        homeBridge.bannerVideos("{\"bannerVideos\":[{\"host\":\"" + HOST + "\",\"url\":\"" + HOST + "/video/3001.html\",\"imgUrl\":\"" + HOST + "/slide/3001.png\",\"title\":\"荒野来客\"}]}");
        homeBridge.videos("{\"title\":\"电影\",\"arrangementSize\":3,\"videos\":[{\"host\":\"" + HOST + "\",\"url\":\"" + HOST + "/video/3001.html\",\"imgUrl\":\"" + HOST + "/poster/3001.png\",\"title\":\"荒野来客\",\"remarks\":\"HD\"}]}");
        List<VodData> homeRows = (List<VodData>) field(home, "vodDataList");
        // Three rows: a type 4 row first, then a title row for "电影", then a type 2 row for the one
        // video.
        assertEquals(3, homeRows.size());
        assertEquals(4, homeRows.get(0).getItemType());
        assertEquals("电影", homeRows.get(1).getType_title().getTitle());
        assertEquals(2, homeRows.get(2).getItemType());

        // A category tab: its list page (rewritten to the URL the rule names) with the filter and list scripts.
        VideosFragment movies = page(main, VideosFragment.class, 0);
        // The first category tab waits for the page that carries its list script.
        String listPage = loadedPage(movies.web, plugin.getVideosPlugins().get(0).getVideosJS());
        assertTrue(listPage.contains("<h1>分类1</h1>"));
        assertTrue(listPage.contains(plugin.getVideosPlugins().get(0).getFiltersJS().get(0)));
        VideosFragment.Videos listBridge = (VideosFragment.Videos) bridge(movies.web);
        // Two filters for the area: the first, "全部", is highlighted; the second, "美国", is picked
        // later.
        listBridge.filters("{\"filters\":[{\"url\":\"" + HOST + "/list/1-1.html?area=%E5%85%A8%E9%83%A8\",\"title\":\"全部\",\"highlight\":true},"
                + "{\"url\":\"" + HOST + "/list/1-1.html?area=%E7%BE%8E%E5%9B%BD\",\"title\":\"美国\",\"highlight\":false}]}");
        // Two videos with an empty next_page_url, so page 1 is the only page.
        listBridge.videos("{\"title\":\"分类1\",\"arrangementSize\":3,\"perpage\":4,\"next_page_url\":\"\",\"videos\":["
                + "{\"host\":\"" + HOST + "\",\"url\":\"" + HOST + "/video/3001.html\",\"imgUrl\":\"" + HOST + "/poster/3001.png\",\"title\":\"荒野来客\",\"remarks\":\"HD\"},"
                + "{\"host\":\"" + HOST + "\",\"url\":\"" + HOST + "/video/3003.html\",\"imgUrl\":\"" + HOST + "/poster/3003.png\",\"title\":\"海边的信\",\"remarks\":\"完结\"}]}");
        // Lets updates posted by the bridge call land on the main thread before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<VodData> rows = (List<VodData>) field(movies, "items");
        // An ad row (type 8) leads page 1 when the launch config asks for one.
        assertEquals(4, rows.stream().filter(r -> r.getItemType() != 8).count());
        VodData filterRow = rows.stream().filter(r -> r.getItemType() == 3).findFirst().get();
        assertEquals(2, filterRow.getFilters().size());
        assertEquals("海边的信", rows.get(rows.size() - 1).getVideo().getTitle());

        // A filter reloads the list from its URL; a video opens the video page.
        movies.filterListener.onFilter(filterRow.getFilters().get(1));
        // The reload is done once the page marks that area's link with class "on".
        waitFor("the filtered page", () -> shadowOf(movies.web).getLastLoadDataWithBaseURL().data.contains("<a class=\"on\" href=\"https://m.micaitu.net/list/1-1.html?area=%E7%BE%8E%E5%9B%BD\">"));
        // One video with no image or remarks, as the list script would pass it for the filtered
        // page.
        listBridge.videos("{\"arrangementSize\":3,\"videos\":[{\"host\":\"" + HOST + "\",\"url\":\"" + HOST + "/video/3005.html\",\"title\":\"旧城故事\"}]}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // rows is still the list read before the filter, so this holds only while the fragment
        // refills that same list.
        assertEquals("旧城故事", rows.get(rows.size() - 1).getVideo().getTitle());
        // tap lays the list out 1080 wide and clicks the whole last row (id 0).
        tap(list(movies, R.id.home_reyclerView), rows.size() - 1, 0);
        // The shadow activity records started intents; the tapped video must start the player.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
    }
}
