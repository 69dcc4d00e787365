/*
 * Shows search results for one keyword as tabs: the first tab, titled with the app name, is an
 * ApiSearchVideoFragment, and each SearchVideosPlugin stored in the database adds a
 * SearchVideoFragment tab. Every tab gets the keyword under ARG_SEARCH in its argument bundle, and
 * plugin tabs also get their plugin. Pages are built in onEnterAnimationEnd, after the view is
 * inflated and bound, and the tab strip is attached to the pager last.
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

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.plugin.bean.SearchVideosPlugin;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

public class SearchPagerFragment extends BaseFragment {

    @BindView(R.id.viewpagertab)
    SmartTabLayout viewPagerTab;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    Unbinder unbinder;
    private View rootView;

    public static final String ARG_SEARCH = "SEARCH";
    /**
     * Null when the arguments hold no ARG_SEARCH entry, since getString is called here without a
     * default.
     */
    private String key;
    private FragmentPagerItemAdapter pagerAdapter;

    public static SearchPagerFragment newInstanceWithKeyword(String key) {
        SearchPagerFragment f = new SearchPagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH, key);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            key=getArguments().getString(ARG_SEARCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView is detached and bound again, because onDestroyView unbinds and sets the
        // view fields to null.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_search_pager, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return attachToSwipeBack(rootView);

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        setupPages();
    }

    private void setupPages() {
        // The Creator collects each tab's title, fragment class and argument bundle in the order
        // they are added.
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(getContext());
        pages.add(getString(R.string.app_name),ApiSearchVideoFragment.class,new Bundler().putString(ARG_SEARCH,key).get());
        // All plugin rows, in query order; an empty table leaves only the first tab.
        List<SearchVideosPlugin> plugins =MyApplication.searchVideosPluginDao.queryBuilder().list();
        for (SearchVideosPlugin plugin:plugins){
            // Each plugin tab gets the keyword under ARG_SEARCH, and the plugin is passed with
            // "SEARCH_VIDEOS_PLUGIN" to putSerializable.
            pages.add(plugin.getSearchTitle(),SearchVideoFragment.class,new Bundler()
                    .putString(ARG_SEARCH,key)
                    .putSerializable("SEARCH_VIDEOS_PLUGIN", plugin)
                    .get());
        }
        // getChildFragmentManager makes the tab fragments children of this fragment.
        pagerAdapter=new FragmentPagerItemAdapter(getChildFragmentManager(),pages.create());
        viewPager.setAdapter(pagerAdapter);
        // Attached after setAdapter so that the tab strip reads its titles from the adapter.
        viewPagerTab.setViewPager(viewPager);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
