/*
 * Builds the home screen: a ViewPager whose first tab is ApiHomeFragment, followed by one
 * ApiHomeVideosFragment tab per category returned by getMainTypes. The root view is inflated and
 * bound only once and reused on later onCreateView calls, and initViewPager runs only on that
 * first inflation, so the category request is made once per fragment instance. The fragment stays
 * registered on EventBus from onCreate until onDestroy. It receives HomeNavEvent to switch tabs
 * and posts FragmentEvent for the history, download and search buttons. Page start and end are
 * reported to MobclickAgent on resume and pause.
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

import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.R;
import com.selbenix.app.bean.Main_type;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.event.HomeNavEvent;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.ResponseConverter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApiHomeMainFragment extends SupportFragment {

    public static ApiHomeMainFragment newInstance() {
        return new ApiHomeMainFragment();
    }
    
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewPagerTab;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    /**
     * Set by ButterKnife.bind in onCreateView and released only in onDestroy, not onDestroyView,
     * so the cached root view keeps its bindings across view recreation.
     */
    Unbinder unbinder;

    private FragmentPagerItemAdapter pagerAdapter;


    /**
     * Kept after create() so addTabs can append category pages to the same builder once the
     * request returns.
     */
    private FragmentPagerItems.Creator pagerItems;
    /**
     * Cached across onCreateView calls; non-null means the pager and request are already set up.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    /**
     * Uses the runtime class name, so a subclass reports its pages under its own name.
     */
    protected String getPageName() {
        return this.getClass().getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to the previous container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_api_home_main, container, false);
            unbinder = ButterKnife.bind(this, rootView);

            initViewPager();
        }
        return rootView;
    }

    private void initViewPager() {
        pagerItems = FragmentPagerItems.with(getContext());

        // The home tab is always position 0; category tabs follow from position 1 in response
        // order.
        pagerItems.add(R.string.home_bn, ApiHomeFragment.class);

        pagerAdapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), pagerItems.create());

        viewPager.setAdapter(pagerAdapter);
        // The tabs are attached before the request, so the home tab shows at once. RxLife.as(this)
        // ties the subscription to this fragment's lifecycle.
        viewPagerTab.setViewPager(viewPager);

        // Category tabs are appended once the main types have been loaded
        ApiClient.INSTANCE.getMeijuniaoApi().getMainTypes("App.Vod.Main_type").
                compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<List<Main_type>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Main_type> list) {
                        addTabs(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The fragment may have been detached by the time the error arrives;
                        // without an activity there is no content view to host a Snackbar.
                        if (getActivity() == null) {
                            return;
                        }
                        // Connection and timeout failures show a fixed message, ApiException shows
                        // its own message, and any other error is only logged.
                        if (e instanceof ConnectException
                                || e instanceof SocketTimeoutException
                                || e instanceof TimeoutException
                        ) {
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                                    "网络错误", Snackbar.LENGTH_LONG).show();
                        } else if (e instanceof ResponseConverter.ApiException) {
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                                    e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void addTabs(List<Main_type> types) {
        // A null or empty list leaves the pager with just the home tab.
        if (types == null || types.size() < 1)
            return;
        for (Main_type type : types) {
            // Each category tab is titled with its list_name and gets LIST_ID and a fixed TYPE
            // value as fragment arguments.
            pagerItems.add(type.getList_name(), ApiHomeVideosFragment.class, new Bundler()
                    .putString("LIST_ID", type.getList_id())
                    .putString("TYPE", "全部")
                    .get());
        }
        // The views may already be unbound if the response arrives after unbind, so the refresh is
        // skipped then.
        if (pagerAdapter != null&&viewPager!=null&&viewPagerTab!=null) {
            // The adapter is notified, then the tab layout is re-attached so the tab strip is
            // rebuilt with the new titles.
            pagerAdapter.notifyDataSetChanged();
            viewPagerTab.setViewPager(viewPager);
        }
    }

    /**
     * Delivered on the main thread because it changes the ViewPager's page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HomeNavEvent event) {
        try {
            int index = 0;
            // Maps a list id to a tab position that assumes the server's category order. For
            // example, "20" selects index 3, the third category tab. Unmatched ids keep index 0,
            // the home tab. A null id throws in the String switch, and the catch only logs it.
            switch (event.getListId()) {
                case "1":
                    index = 2;
                    break;
                case "2":
                    index = 1;
                    break;
                case "3":
                    index = 4;
                    break;
                case "4":
                    index = 5;
                    break;
                case "5":
                    index = 6;
                    break;
                case "20":
                    index = 3;
                    break;
            }
            viewPager.setCurrentItem(index, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus no longer delivers HomeNavEvent to
        // this instance.
        EventBus.getDefault().unregister(this);
        try {
            // unbind throws if the bindings were already cleared, so the failure is caught and
            // logged.
            if (unbinder != null) unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.history_img, R.id.download_img, R.id.search_editText})
    public void onViewClicked(View view) {
        // Each click posts a FragmentEvent carrying a new fragment instance for whichever
        // subscriber performs the navigation.
        switch (view.getId()) {
            case R.id.history_img:
                //历史记录，历史观看记录
                EventBus.getDefault().post(new FragmentEvent(RecordFragment.newInstance()));
                break;
            case R.id.download_img:
                //下载
                EventBus.getDefault().post(new FragmentEvent(DownLoadDoorFragment.newInstance()));
                break;
            case R.id.search_editText:
                //搜索界面
                EventBus.getDefault().post(new FragmentEvent(SearchMainFragment.newInstance()));
                break;
        }
    }
}
