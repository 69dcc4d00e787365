/*
 * Hosts the main screen: a five-tab bottom navigation bar paired with a view pager of five child
 * fragments, and it starts other fragments requested over EventBus. The fragment registers on the
 * default EventBus in onCreate and unregisters in onDestroy. While registered, any posted
 * FragmentEvent that carries a fragment is started from here on the main thread. The layout is
 * inflated and bound once in onCreateView, but tabs and pages are built only in
 * onEnterAnimationEnd. Tab position i shows pager page i, so navigationItems and fragments must be
 * filled in the same order.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.selbenix.app.R;
import com.selbenix.app.adapter.ViewPagerAdapter;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.view.fragment.xiaoxiao.XiaoXiaoMainFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMainFragment extends BaseFragment {

    private View rootView;
    Unbinder unbinder;
    @BindView(R.id.bottom_navigation)
    AHBottomNavigation bottomNavigation;
    @BindView(R.id.view_pager)
    AHBottomNavigationViewPager viewPager;

    /**
     * Filled by initBottomNavigation; its size also sets how many pages the pager keeps alive.
     */
    private ArrayList<AHBottomNavigationItem> navigationItems = new ArrayList<>();

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent first
        if (rootView != null) {
            // The reused view is returned without binding again, since the bindings stay in place
            // until onDestroy.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_home_main, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Tabs, colours and pages are built only once the enter animation has ended, not in
     * onCreateView.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initBottomNavigation();
    }

    private void initBottomNavigation() {
        AHBottomNavigationItem homeNavigationItem = new AHBottomNavigationItem(R.string.home_bn, R.drawable.ic_home,
                R.color.txt_color_black);
        AHBottomNavigationItem specialNavigationItem = new AHBottomNavigationItem(R.string.special, R.drawable.ic_special,
                R.color.txt_color_black);
        AHBottomNavigationItem xiaoxiaoNavigationItem = new AHBottomNavigationItem(R.string.mahua_bn, R.drawable.ic_douban,
                R.color.txt_color_black);
        AHBottomNavigationItem liveNavigationItem = new AHBottomNavigationItem(R.string.poblic_plugins, R.drawable.ic_language_black_24dp,
                R.color.txt_color_black);
        AHBottomNavigationItem predictionNavigationItem = new AHBottomNavigationItem(R.string.me_bn, R.drawable.ic_me,
                R.color.txt_color_black);

        // Order here fixes tab positions 0 to 4 and must match the order of fragments added below.
        navigationItems.add(homeNavigationItem);
        navigationItems.add(specialNavigationItem);
        navigationItems.add(xiaoxiaoNavigationItem);
        navigationItems.add(liveNavigationItem);
        navigationItems.add(predictionNavigationItem);

        bottomNavigation.addItems(navigationItems);

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setAccentColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(getContext(), R.color.txt_color_black2));
        bottomNavigation.setTranslucentNavigationEnabled(true);
        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(getContext(), R.color.setting_interval_color));

        // The lambda passes both values through, and onTabSelected's true return reports the
        // selection as handled.
        bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> onTabSelected(position, wasSelected));

        fragments.add(ApiHomeMainFragment.newInstance());
        fragments.add(SpecialsFragment.newInstance());
        fragments.add(XiaoXiaoMainFragment.newInstance());
        fragments.add(HomePluginFragment.newInstance());
        fragments.add(UserSettingFragmentTwo.newInstance());

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // With 5 items the limit is 5 - 1 = 4, so every page other than the current one stays in
        // memory and switching tabs never recreates a page.
        viewPager.setOffscreenPageLimit(navigationItems.size() - 1);
    }

    /**
     * Reselecting the current tab (wasSelected true) also just sets the same page; false turns off
     * the scroll animation, so the page jumps directly.
     */
    private boolean onTabSelected(int position, boolean wasSelected) {
        viewPager.setCurrentItem(position, false);
        return true;
    }

    /**
     * Any fragment can post a FragmentEvent, and HomeMainFragment is the one that starts it.
     * Delivery on the main thread is required because start changes the fragment stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(FragmentEvent event) {
        try {
            if (event != null) {
                if (event.getBaseFragment() != null) {
                    start(event.getBaseFragment());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinding happens in onDestroy rather than onDestroyView, which fits the cached rootView
        // that is reused without binding again.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Unregistering only when registered keeps this teardown consistent with the register
            // call in onCreate.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
