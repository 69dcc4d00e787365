/*
 * Shows a plugin's video sections as swipeable tabs and loads that plugin itself, from the network
 * when a connection exists and otherwise from the local greenDAO plugin table filtered by host.
 * onCreateView inflates once, keeps the root view, and calls loadPlugin. The RxJava observer
 * stores the subscription in disposable, keeps each emitted Plugin in the plugin field, and builds
 * the tabs through populateTabs on completion. On error it builds them from the database row
 * instead. onDestroyView disposes that subscription before unbinding the views, and the search
 * icon posts a FragmentEvent on the default EventBus.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.utils.NetworkUtils;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.greendao.gen.PluginDao;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.VideoHomePlugin;
import com.selbenix.app.plugin.bean.VideosPlugin;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class PluginMain2Fragment extends BaseFragment {

    private static final String PLUGIN_KEY = "PLUGIN";
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewPagerTab;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private Plugin plugin;
    private View rootView;
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Handle for the running network request, set in onSubscribe and disposed in onDestroyView so
     * the callbacks stop before the bound views are cleared.
     */
    private Disposable disposable;

    Unbinder unbinder;

    public static PluginMain2Fragment newInstance() {
        return new PluginMain2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is cached across view recreation. It is detached from its previous parent
        // so it can be returned again, and inflation runs only on the first call. The views are
        // rebound each time, and loading runs again if the tabs were never built.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            unbinder = ButterKnife.bind(this, rootView);
            // pagerAdapter stays null when an earlier load produced no plugin, for example when
            // the database had no matching row, so returning to this view tries the load again.
            if (pagerAdapter == null) {
                loadPlugin();
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_plugin_main_2, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        loadPlugin();
        return rootView;
    }

    private void populateTabs(Plugin plugin) {
        // Stored first, even when null, so the field always matches what the pager was last built
        // from.
        this.plugin = plugin;
        if (this.plugin == null) {
            // No adapter is created here, which keeps pagerAdapter null and lets onCreateView
            // retry later.
            return;
        }
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        VideoHomePlugin videoHomePlugin = this.plugin.getVideoHomePlugin();
        if (videoHomePlugin != null) {
            // The optional home section comes first. A plugin with a home section and two videos
            // sections typed "A" and "B" yields the tabs "VIP", "VIP-A" and "VIP-B", in that
            // order.
            creator.add("VIP", PluginHomeFragment.class, new Bundler()
                    .putSerializable("VIDEO_HOME_PLUGIN", videoHomePlugin).get());
        }
        List<VideosPlugin> videosPlugins = this.plugin.getVideosPlugins();
        for (VideosPlugin videosPlugin : videosPlugins) {
            if (videosPlugin == null) {
                // Null list entries are skipped, so they produce no tab.
                continue;
            }
            creator.add("VIP-" + videosPlugin.getTypeTitle(), VideosFragment.class, new Bundler()
                    .putSerializable("VIDEO_PLUGIN", videosPlugin).get());
        }

        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        viewPager.setAdapter(pagerAdapter);
        viewPagerTab.setViewPager(viewPager);
    }

    // Loads the plugin from the network when connected, otherwise from the local database.
    private void loadPlugin() {
        if (NetworkUtils.isNetConnected(getContext())) {
            MovieApi.loadPlugin(null, "https://api.video-plugins.example/plugins/micaitu.json", new Observer<Plugin>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so onDestroyView can cancel the request if the view goes away first.
                    disposable = d;
                }

                @Override
                public void onNext(Plugin plugin) {
                    // Only stores the value. The tabs are built once, in onComplete, from the last
                    // plugin emitted.
                    setPlugin(plugin);
                }

                public void setPlugin(Plugin plugin) {
                    PluginMain2Fragment.this.plugin = plugin;
                }

                @Override
                public void onError(Throwable e) {
                    // unique() yields null when no row matches, and populateTabs then returns
                    // early without a pager.
                    PluginMain2Fragment.this.plugin = MyApplication.pluginDao.queryBuilder().
                            where(PluginDao.Properties.hostProperty.eq("https://m.micaitu.net")).
                            build().
                            unique();
                    populateTabs(PluginMain2Fragment.this.plugin);
                }

                @Override
                public void onComplete() {
                    populateTabs(PluginMain2Fragment.this.plugin);
                }
            });
        } else {
            // Same database lookup as the network error path, so offline and failed loads show the
            // same stored plugin.
            plugin = MyApplication.pluginDao.queryBuilder().
                    where(PluginDao.Properties.hostProperty.eq("https://m.micaitu.net")).
                    build().
                    unique();
            populateTabs(plugin);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
        // unbind throws IllegalStateException when the bindings were already cleared, and this
        // catch keeps that from ending onDestroyView.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @OnClick({R.id.search_imageView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_imageView:
                // A new search fragment is created on each click and handed to whichever
                // subscriber handles FragmentEvent.
                EventBus.getDefault().post(new FragmentEvent(SearchMainFragment.newInstance()));
                break;
        }
    }
}
