/*
 * Shows a tabbed video screen. The root view is inflated once, and the generated binding fills the
 * ViewPager and SmartTabLayout fields. setupViewPager then builds four child-fragment pages and
 * links the tab strip to the pager. The inflated root is kept when the view is recreated, so
 * inflation, binding and setup run only on the first onCreateView, and the bindings are released
 * in onDestroy rather than when the view is destroyed.
 */
package com.selbenix.app.view.fragment.xiaoxiao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selbenix.app.R;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.VideoHomePlugin;
import com.selbenix.app.plugin.bean.VideosPlugin;
import com.selbenix.app.view.fragment.BaseFragment;
import com.selbenix.app.view.fragment.PluginHomeFragment;
import com.selbenix.app.view.fragment.VideosFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class XiaoXiaoMainFragment extends BaseFragment {
    /**
     * Built once in setupViewPager over the child fragment manager, so the pages are owned by this
     * fragment rather than by the activity.
     */
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Set by ButterKnife.bind on the first inflation and null before that, which is why onDestroy
     * checks it.
     */
    Unbinder unbinder;
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewPagerTab;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Cached root; once it is set, later onCreateView calls return it instead of inflating and
     * binding again.
     */
    private View rootView;


    public static XiaoXiaoMainFragment newInstance() {
        return new XiaoXiaoMainFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its old parent first
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // A View can have only one parent, so the cached root must be detached from its
                // old container before the framework adds it to the new one, or that add fails.
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_xiao_xiao_main, container, false);
        // Must run before setupViewPager, which dereferences viewPager and viewPagerTab; the
        // generated XiaoXiaoMainFragment_ViewBinding fills both from rootView.
        unbinder = ButterKnife.bind(this, rootView);
        setupViewPager();
        return rootView;
    }

    private void setupViewPager() {
        // The four tabs share XiaoXiaoVideosFragment and differ only in their title and the listIdKey
        // value, "3" to "6".
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());

        creator.add("电影", XiaoXiaoVideosFragment.class,
                new Bundler()
                        .putString(XiaoXiaoVideosFragment.listIdKey,"3")
                        .get());

        creator.add("剧集", XiaoXiaoVideosFragment.class,
                new Bundler()
                        .putString(XiaoXiaoVideosFragment.listIdKey, "4")
                        .get());

        creator.add("动漫", XiaoXiaoVideosFragment.class,
                new Bundler()
                        .putString(XiaoXiaoVideosFragment.listIdKey, "5")
                        .get());
        creator.add("综艺", XiaoXiaoVideosFragment.class,
                new Bundler()
                        .putString(XiaoXiaoVideosFragment.listIdKey, "6")
                        .get());

        pagerAdapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), creator.create());
        // The tab layout builds its tabs from the pager's adapter, so the adapter is attached
        // before setViewPager is called.
        viewPager.setAdapter(pagerAdapter);
        viewPagerTab.setViewPager(viewPager);
    }

    // Adds the plugin's home tab and one tab for each of its video categories
    private void addPluginTabs(Plugin plugin, FragmentPagerItems.Creator creator) {
        // A null plugin adds no tabs. Otherwise a home tab is added only when getVideoHomePlugin
        // is non-null, then one tab for each non-null category, titled as plugin title, "-", type
        // title; for example, title "X" with type title "Y" gives "X-Y".
        if (plugin != null) {
            VideoHomePlugin videoHomePlugin = plugin.getVideoHomePlugin();
            if (videoHomePlugin != null) {
                creator.add(plugin.getTitle(), PluginHomeFragment.class,
                        new Bundler()
                                .putSerializable("VIDEO_HOME_PLUGIN", videoHomePlugin)
                                .get());
            }

            for (VideosPlugin videosPlugin : plugin.getVideosPlugins()) {
                if (videosPlugin != null) {
                    creator.add(plugin.getTitle() + "-" + videosPlugin.getTypeTitle(), VideosFragment.class,
                            new Bundler()
                                    .putSerializable("VIDEO_PLUGIN", videosPlugin)
                                    .get());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The generated unbind throws IllegalStateException when the bindings were already
        // cleared; the catch logs that instead of letting it break teardown.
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
                break;
        }
    }


}
