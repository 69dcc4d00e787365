/*
 * Hosts a tabbed pager of video lists and a search button. The first onCreateView inflates the
 * layout, binds views through ButterKnife and builds eight tabs, each a NemoVideosFragment given
 * its own list id argument; later calls hand back the same cached view. Views stay bound until
 * onDestroy, and a search click is posted on the default EventBus as a FragmentEvent for a
 * subscriber to handle.
 */
package com.selbenix.app.view.fragment.nemo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selbenix.app.R;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.VideoHomePlugin;
import com.selbenix.app.plugin.bean.VideosPlugin;
import com.selbenix.app.view.fragment.PluginHomeFragment;
import com.selbenix.app.view.fragment.SearchMainFragment;
import com.selbenix.app.view.fragment.VideosFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;

public class NemoMainFragment extends Fragment {

    /**
     * Kept across view recreation so the tabs and child pages are built only once per fragment
     * instance.
     */
    private View rootView;

    @BindView(R.id.viewpagertab) SmartTabLayout viewPagerTab;
    @BindView(R.id.viewpager) ViewPager viewPager;

    private FragmentPagerItemAdapter pagerAdapter;
    Unbinder unbinder;
    public static NemoMainFragment newInstance() {
        return new NemoMainFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果rootView已经存过，直接返回
        if (rootView != null) {
            // A View can have only one parent, so it is detached from its old container before the
            // framework attaches it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_nemo_main, container, false);
        //绑定bufferknife
        unbinder = ButterKnife.bind(this, rootView);
        //第一步生成tablayout
        setupTabs();
        return rootView;
    }

    private void setupTabs(){

        // Pages are added in tab order; each Bundler builds the arguments its page fragment
        // receives, here only a list id string.
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(getContext());

        pages.add("VIP-剧集", NemoVideosFragment.class,new Bundler().putString(NemoVideosFragment.ARG_LIST_ID, "1").get());

        pages.add("VIP-电影", NemoVideosFragment.class,new Bundler().putString(NemoVideosFragment.ARG_LIST_ID, "2").get());

        pages.add("VIP-美剧", NemoVideosFragment.class,new Bundler().putString(NemoVideosFragment.ARG_LIST_ID, "10").get());

        pages.add("VIP-韩剧", NemoVideosFragment.class,new Bundler().putString(NemoVideosFragment.ARG_LIST_ID, "38").get());

        pages.add("VIP-日剧", NemoVideosFragment.class,new Bundler().putString(NemoVideosFragment.ARG_LIST_ID, "37").get());

        pages.add("VIP-综艺", NemoVideosFragment.class,new Bundler().putString(NemoVideosFragment.ARG_LIST_ID, "3").get());

        pages.add("VIP-动漫", NemoVideosFragment.class,new Bundler().putString(NemoVideosFragment.ARG_LIST_ID, "4").get());

        pages.add("VIP-纪录片", NemoVideosFragment.class,new Bundler().putString(NemoVideosFragment.ARG_LIST_ID, "44").get());

        // The child fragment manager makes this fragment, not the activity, own the pages.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages.create());

        viewPager.setAdapter(pagerAdapter);
        // SmartTabLayout builds its tabs from the pager's adapter, so the adapter is set before
        // linking.
        viewPagerTab.setViewPager(viewPager);
    }
    // Adds a home tab and one tab per video list of the given plugin
    private void addPluginTabs(Plugin plugin, FragmentPagerItems.Creator pages){
        // A null plugin adds nothing, and the home tab appears only when the plugin has a
        // video-home part.
        if (plugin!=null){
            VideoHomePlugin videoHomePlugin = plugin.getVideoHomePlugin();
            if (videoHomePlugin!=null){
                pages.add(plugin.getTitle(), PluginHomeFragment.class,new Bundler().putSerializable("VIDEO_HOME_PLUGIN", videoHomePlugin).get());
            }
            // Null entries are skipped; tab titles join plugin and type titles with a hyphen, so
            // "Movies" and "New" give "Movies-New".
            for (VideosPlugin videosPlugin : plugin.getVideosPlugins()){
                if (videosPlugin!=null){
                    pages.add(plugin.getTitle()+"-"+videosPlugin.getTypeTitle(), VideosFragment.class,new Bundler().putSerializable("VIDEO_PLUGIN", videosPlugin).get());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding waits for onDestroy because the cached view is bound only once and reused;
        // clearing it in onDestroyView would leave the fields null when that view returns. The
        // catch logs the IllegalStateException a repeated unbind throws.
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
                // A fresh search fragment is created on each click.
                EventBus.getDefault().post(new FragmentEvent(SearchMainFragment.newInstance()));
                break;
        }
    }

}
