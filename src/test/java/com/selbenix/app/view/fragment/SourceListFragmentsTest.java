/*
 * Hosts each built-in source screen in turn: XiaoXiao, Nemo, Gua's VIP list and the page for the
 * built-in plugin. For each one, it waits for the first list to hold videos and checks its tabs or
 * filter rows. Every host call launches the app again, so the screens do not share an activity.
 * Plugins are cleared only before the last screen, since it is the only one that installs a
 * plugin.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.PluginTestSupport.field;
import static com.selbenix.app.view.fragment.PluginTestSupport.host;
import static com.selbenix.app.view.fragment.PluginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.callback.OnFilterListener;
import com.selbenix.app.view.fragment.nemo.NemoMainFragment;
import com.selbenix.app.view.fragment.nemo.NemoVideosFragment;
import com.selbenix.app.view.fragment.vip.VipVideosFragment;
import com.selbenix.app.view.fragment.xiaoxiao.XiaoXiaoMainFragment;
import com.selbenix.app.view.fragment.xiaoxiao.XiaoXiaoVideosFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SourceListFragmentsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Reads the list field reflectively and waits for a row holding a video. Filter and title rows
     * can arrive before any video does.
     */
    private static List<VodData> filled(Object fragment, String field) throws InterruptedException {
        List<VodData> rows = (List<VodData>) field(fragment, field);
        waitFor(fragment.getClass().getSimpleName() + "'s videos", () -> rows.stream().anyMatch(r -> r.getVideo() != null));
        return rows;
    }

    @Test
    public void theXiaoXiaoNemoGuaAndBuiltInPluginListsFill() throws Exception {
        // XiaoXiao: four tabs; the first lists its filter groups over the videos.
        XiaoXiaoMainFragment xiaoxiao = XiaoXiaoMainFragment.newInstance();
        host(xiaoxiao);
        // XiaoXiao has four tabs.
        assertEquals(4, ((ViewPager) xiaoxiao.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        XiaoXiaoVideosFragment films = PluginMainFragmentTest.page(xiaoxiao, XiaoXiaoVideosFragment.class, 0);
        List<VodData> rows = filled(films, "videoList");
        // Its first row is the filter row, type 3.
        assertEquals(3, rows.get(0).getItemType());
        assertTrue(rows.stream().anyMatch(r -> r.getVideo() != null && "山海之间".equals(r.getVideo().getTitle())));

        // Nemo: eight tabs; the first has its category's filter rows.
        NemoMainFragment nemo = new NemoMainFragment();
        host(nemo);
        // Nemo has eight tabs.
        assertEquals(8, ((ViewPager) nemo.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        rows = filled(PluginMainFragmentTest.page(nemo, NemoVideosFragment.class, 0), "videoList");
        assertEquals(3, rows.get(0).getItemType());

        // Gua (VIP): the movie list's category rows; "全部" type and year list the stand-in's titles.
        VipVideosFragment gua = VipVideosFragment.newInstance("3");
        host(gua);
        List<VodData> guaRows = (List<VodData>) field(gua, "videos");
        OnFilterListener filters = (OnFilterListener) field(gua, "filterListener");
        // Picks the filter with value "0" first for type and then for year. Each pick reloads the
        // list.
        for (String type : new String[]{"type", "year"}) {
            // Before each pick, waits until no load is running and filter rows exist again,
            // because the previous pick started a reload.
            waitFor("the Gua categories", () -> !(Boolean) field(gua, "loading") && guaRows.stream().anyMatch(r -> r.getItemType() == 3));
            filters.onFilter(guaRows.stream().filter(r -> r.getItemType() == 3).flatMap(r -> r.getFilters().stream())
                    .filter(f -> type.equals(f.getType()) && "0".equals(f.getValue())).findFirst().get());
        }
        // After both picks, waits for the reloaded list to hold videos.
        rows = filled(gua, "videos");
        assertEquals(3, rows.get(0).getItemType());
        assertTrue(rows.stream().anyMatch(r -> r.getVideo() != null && "江湖夜雨".equals(r.getVideo().getTitle())));

        // The built-in plugin page installs its plugin and shows its tabs.
        PluginTestSupport.clearPlugins();
        PluginMain2Fragment builtIn = new PluginMain2Fragment();
        host(builtIn);
        ViewPager pager = builtIn.getView().findViewById(R.id.viewpager);
        // The adapter is set only once the plugin is in place, so it is awaited.
        waitFor("the built-in plugin's tabs", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // The second tab, index 1, is titled "VIP-电影".
        assertEquals("VIP-电影", pager.getAdapter().getPageTitle(1).toString());
        assertEquals(1, MyApplication.pluginDao.count());
    }
}
