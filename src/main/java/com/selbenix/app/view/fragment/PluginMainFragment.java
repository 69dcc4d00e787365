/*
 * Shows one Plugin that is passed in by the caller as a set of swipeable tabs. newInstance puts
 * the plugin in the arguments Bundle, and onCreate reads it back and attaches the DAO session to
 * it. onCreateView inflates the layout once and keeps the root view for later calls. The tabs are
 * built only after the enter animation finishes, with one tab for the home section titled by the
 * plugin title and one tab per videos section titled by its type.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selbenix.app.R;
import com.selbenix.app.db.DaoManager;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.VideoHomePlugin;
import com.selbenix.app.plugin.bean.VideosPlugin;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

public class PluginMainFragment extends BaseFragment {

    private static final String PLUGIN_KEY = "PLUGIN";
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewPagerTab;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private Plugin plugin;
    private View rootView;
    private FragmentPagerItemAdapter pagerAdapter;
    Unbinder unbinder;

    /**
     * The plugin travels in the arguments Bundle rather than a field, so it is restored if the
     * system recreates the fragment.
     */
    public static PluginMainFragment newInstance(Plugin plugin) {
        PluginMainFragment fragment = new PluginMainFragment();

        Bundle args = new Bundle();
        args.putSerializable(PLUGIN_KEY, plugin);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            plugin = (Plugin) getArguments().getSerializable(PLUGIN_KEY);
            // With no plugin in the arguments, the field stays null and no session is attached.
            if (plugin == null) {
                return;
            }
            // A deserialized entity is detached; reattach it so its relations can be loaded.
            plugin.__setDaoSession(DaoManager.getInstance().getDaoSession());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first inflation goes through attachToSwipeBack. Later calls detach the cached
        // view from its old parent, rebind it and return it as it is.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_plugin_main, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return attachToSwipeBack(rootView);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        // Tab construction waits for this callback, so the pager is empty until the enter
        // animation has ended.
        setupTabs();
    }

    /**
     * Needs plugin to be non-null, as set in onCreate. A plugin titled "Movies" with a home
     * section and videos sections typed "A" and "B" gives the tabs "Movies", "A" and "B".
     */
    private void setupTabs() {

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        VideoHomePlugin videoHomePlugin = plugin.getVideoHomePlugin();
        if (videoHomePlugin != null) {
            creator.add(plugin.getTitle(), PluginHomeFragment.class, new Bundler()
                    .putSerializable("VIDEO_HOME_PLUGIN", videoHomePlugin).get());
        }
        List<VideosPlugin> videosPlugins = plugin.getVideosPlugins();
        for (VideosPlugin videosPlugin : videosPlugins) {
            // Null entries in the list are skipped without adding a tab.
            if (videosPlugin == null) {
                continue;
            }
            creator.add(videosPlugin.getTypeTitle(), VideosFragment.class, new Bundler()
                    .putSerializable("VIDEO_PLUGIN", videosPlugin).get());
        }

        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        viewPager.setAdapter(pagerAdapter);
        viewPagerTab.setViewPager(viewPager);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view bindings are released here. rootView and pagerAdapter stay on the fragment
        // for the next onCreateView.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
