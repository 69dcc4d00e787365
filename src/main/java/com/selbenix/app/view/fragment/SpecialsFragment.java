/*
 * Shows a pull-to-refresh, paged list of specials fetched from the API and posts navigation events
 * when a special or a header button is tapped. Paging state (page, noMore, loading) is shared
 * between refreshData, loadMore and the response callbacks in loadSpecials: callers change page
 * before the request, and the callbacks either keep the change or roll it back. The first request
 * starts in onCreate, before any view exists, so callbacks check the adapter and RecyclerView for
 * null. The root view is kept across view destruction and re-attached and re-bound when the
 * fragment's view is created again.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.R;
import com.selbenix.app.adapter.SpecialAdapter;
import com.selbenix.app.bean.Special;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpecialsFragment extends Fragment {
    private View rootView;

    /**
     * Created in initViews and wrapping the same specials list, so changes to that list show after
     * a notifyDataSetChanged call.
     */
    private SpecialAdapter adapter;
    @BindView(R.id.specials_reyclerView)
    RecyclerView specialsReyclerView;

    /**
     * Holds every page loaded so far, in order. It is cleared only when a page-1 response arrives.
     */
    private List<Special> specials = new ArrayList<>();
    /**
     * One-based number of the page last requested. Example: after two successful load-mores it is
     * 3.
     */
    private int page = 1;
    /**
     * Requested page size, also used to detect the last page. A response shorter than this means
     * no further pages.
     */
    private int pageSize = 24;
    /**
     * Set by loadMore and refreshData and cleared only in onComplete or onError. It stops refresh and load-more
     * from overlapping.
     */
    private boolean loading = false;
    /**
     * Set when a response is shorter than a full page and cleared by refreshData. While it is set,
     * loadMore only shows the end-of-list footer.
     */
    private boolean noMore = false;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    public static SpecialsFragment newInstance() {
        return new SpecialsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSpecials();
    }

    @Override
    public void onResume() {
        //call super
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    protected String getPageName() {
        return this.getClass().getName();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView != null) {
            // A view can have only one parent, so the kept root view is detached from its previous
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_specials, container, false);
        // Views are built once on first inflation. Reusing rootView binds again above.
        unbinder = ButterKnife.bind(this, rootView);
        initViews();

        return rootView;
    }

    private void initViews() {
        // Pull-to-refresh restarts paging from page 1.
        refreshLayout.setOnRefreshListener(layout -> {
            refreshData(layout);
        });

        adapter = new SpecialAdapter(SpecialsFragment.this, specials);
        specialsReyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        specialsReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Fires when the list nears its end. Binding it to the RecyclerView lets the adapter
        // manage the load-more footer.
        adapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, specialsReyclerView);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClicked(adapter, view, position);
        });
        // Pauses image loading while a fling is settling and resumes it when the list is idle or
        // being dragged. Any exception from Glide here is ignored.
        specialsReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        try {
                            Glide.with(SpecialsFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        try {
                            Glide.with(SpecialsFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        try {
                            Glide.with(SpecialsFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                    }
                }
            }
        });
    }

    private void refreshData(RefreshLayout layout) {
        if (!loading) {
            try {
                // Ends the refresh spinner after 1000 ms, whether or not the request has finished.
                layout.finishRefresh(1000);

                noMore = false;
                page = 1;
                loading = true;
                loadSpecials();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A refresh is refused while another request is in flight, so its results cannot mix
            // with a page that is still loading.
            layout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Advances page before requesting, so a failed or empty response must roll it back. Example:
     * page 2 becomes 3, and if page 3 comes back empty the callback sets it back to 2.
     */
    private void loadMore() {
        if (!noMore) {
            if (!loading) {
                loading = true;
                page++;
                loadSpecials();
            } else {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            }
        } else {
            if (loading) {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            } else {
                // Nothing more to fetch, so the adapter shows its end-of-list footer instead of
                // loading.
                adapter.loadMoreEnd();
            }
        }
    }


    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // -1 is RecyclerView.NO_POSITION, which is reported for an item that is no longer laid
        // out. The bounds check guards against a click that arrives after the list has changed.
        if (position != -1) {
            if (specials != null) {
                if (specials.size() > position) {
                    Special special = specials.get(position);
                    if (special != null) {
                        // Asks whichever EventBus subscriber handles FragmentEvent to show the
                        // detail screen for this special's id.
                        EventBus.getDefault().post(new FragmentEvent(SpecialFragment.newInstanceById(special.getSpecial_id())));
                    }
                }
            }
        }
    }

    /**
     * Requests the current page and delivers the result on the main thread. RxLife ties the
     * subscription to this fragment's lifecycle, so callbacks stop once the fragment is gone.
     */
    private void loadSpecials() {
        ApiClient.INSTANCE.getMeijuniaoApi()
                .getSpecials("App.Special.GetSpecials", page, pageSize)
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<List<Special>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    // Applies one response. Page 1 replaces the list, and later pages append to
                    // it. A full page keeps load-more open. A short page, such as 10 items against
                    // 24, sets noMore. An empty or null page shows the empty view on page 1, or
                    // rolls back page on later pages.
                    public void onDataLoaded(List<Special> list) {
                        //如果是第一次请求数据，清空数据
                        if (page == 1) {
                            // Clearing before appending makes a refresh replace the old list
                            // instead of adding duplicates to it.
                            specials.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        if (list != null) {
                            if (list.size() != 0) {
                                specials.addAll(list);

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                    // Stops the load-more footer's spinner so the next scroll to
                                    // the end can trigger loadMore again.
                                    adapter.loadMoreComplete();
                                }

                                //数据已经加载完
                                if (list.size() < pageSize) {
                                    noMore = true;
                                    if (adapter != null) {
                                        adapter.loadMoreEnd();
                                    }
                                }
                            } else {
                                if (page == 1) {
                                    if (adapter != null && specialsReyclerView != null) {
                                        adapter.notifyDataSetChanged();
                                        adapter.setEmptyView(R.layout.no_data, specialsReyclerView);
                                    }
                                }
                                if (page > 1) {
                                    page--;
                                    if (adapter != null) {
                                        adapter.loadMoreEnd();
                                    }
                                }
                            }
                        } else {
                            if (page == 1) {
                                if (adapter != null && specialsReyclerView != null) {
                                    adapter.notifyDataSetChanged();
                                    adapter.setEmptyView(R.layout.no_data, specialsReyclerView);
                                }
                            }
                            if (page > 1) {
                                page--;
                                if (adapter != null) {
                                    adapter.loadMoreEnd();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(@NonNull List<Special> values) {
                        onDataLoaded(values);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Page 1 is never decremented. Later pages always roll back.
                        if (page != 1) {
                            page--;
                        }
                        loading = false;

                        if (page == 1 && specials.size() == 0) {
                            if (adapter != null && specialsReyclerView != null) {
                                adapter.setEmptyView(R.layout.no_data, specialsReyclerView);
                            }
                        }

                        if (adapter != null) {
                            // Switches the load-more footer to its failed state.
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // loading is cleared here rather than in onNext, so the guards in
                        // refreshData and loadMore hold until the stream has finished.
                        loading = false;

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound view fields, and a second call throws IllegalStateException,
        // which this catch absorbs. rootView is not cleared, so onCreateView can reuse it.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Replaced on each onCreateView binding and released in onDestroyView.
     */
    Unbinder unbinder;

    @OnClick({R.id.search_text, R.id.download_button, R.id.search_imageView, R.id.plugin_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_text:
            // The search text and the search icon both open the same search screen.
            case R.id.search_imageView: {
                EventBus.getDefault().post(new FragmentEvent(SearchMainFragment.newInstance()));
                break;
            }
            case R.id.download_button: {
                EventBus.getDefault().post(new FragmentEvent(DownLoadDoorFragment.newInstance()));
                break;
            }
            case R.id.plugin_button: {
                EventBus.getDefault().post(new FragmentEvent(PluginsFragment.newInstance()));
                break;
            }
        }
    }
}
