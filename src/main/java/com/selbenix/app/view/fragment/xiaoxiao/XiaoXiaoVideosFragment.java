/*
 * Shows a paged grid of videos for one list id, with filter rows above the videos, and opens a
 * tapped item in the player or in an external app. onCreate sends the first request before any
 * view exists, so an early reply only fills videoList and is shown once initViews attaches the
 * adapter. Later requests come from pull-to-refresh, load-more and the filter callback, and each
 * one goes through requestVideos. requestVideos shares the page, loading, noMoreData and firstLoad
 * flags with the observer that handles the reply. Filter rows (item type 3) are rebuilt from the
 * reply while firstLoad is set; otherwise the saved rows are put back at the top of each first
 * page.
 */
package com.selbenix.app.view.fragment.xiaoxiao;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DataTypeVideoAdapter;
import com.selbenix.app.bean.Filter;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.bean.VodResult;
import com.selbenix.app.callback.OnFilterListener;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.fragment.vip.VipVideosFragment;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 视频列表页面
 */
public class XiaoXiaoVideosFragment extends Fragment {
    /**
     * Bundle key for the list id; newInstance writes it and onCreate reads it back into typeId.
     */
    public static String listIdKey = "LIST_ID";
    @BindView(R.id.home_reyclerView)
    RecyclerView videosReyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private View rootView;
    private DataTypeVideoAdapter videoAdapter;
    /**
     * The one list behind the adapter, changed in place: filter rows first, then video items page
     * after page.
     */
    private List<VodData> videoList = new ArrayList<>();

    /**
     * Query values sent with every request; each filter starts at "0", and typeId falls back to
     * "3" when no list id is given.
     */
    private String typeId = "3";
    private String typeExpansion = "0";
    private String year = "0";
    private String area = "0";
    private String order = "0";
    private String language = "0";
    /**
     * Read from the argument key defined by VipVideosFragment and added to the page name used for
     * analytics.
     */
    private String pageKey = "";

    /**
     * One-based page number, sent as a string; loadMore raises it, and an error or an empty later
     * page lowers it back.
     */
    private int page = 1;
    /**
     * A reply with fewer items than this marks the end of data, e.g. 9 items against 15 sets
     * noMoreData.
     */
    private int pageSize = 15;
    /**
     * Set by requestVideos and cleared in onError or onComplete; refresh, load-more and filtering
     * refuse to start while it is true.
     */
    private boolean loading = false;
    private boolean noMoreData = false;
    /**
     * While true, the next first-page reply builds filter rows from the server's filter groups;
     * once false, requestVideos saves the current rows and reuses them.
     */
    private boolean firstLoad = true;
    Unbinder unbinder;

    /**
     * 创建页面
     *
     * @param listId 视频列表ID
     * @return 视频列表页面
     */
    public static XiaoXiaoVideosFragment newInstance(String listId) {
        XiaoXiaoVideosFragment fragment = new XiaoXiaoVideosFragment();
        Bundle bundle = new Bundle();
        // A null or empty id is replaced, so onCreate always finds a value under the key.
        bundle.putString(listIdKey, TextUtils.isEmpty(listId) ? "3" : listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeId = getArguments().getString(listIdKey, "3");
            pageKey = getArguments().getString(VipVideosFragment.titleKey, "");
        }
        // The reply may arrive before onCreateView, when videoAdapter is still null; that is why
        // the observer checks it before every adapter call.
        requestVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached; when the view is created again it is detached from its old
        // parent and rebound, skipping initViews so the adapter and the list survive.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Rebinding is needed because onDestroyView unbinds and nulls the bound view fields.
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_mahua_videos, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        refreshLayout.setOnRefreshListener(this::refreshData);
        videoAdapter = new DataTypeVideoAdapter(this, videoList, filterCallback);
        // Twelve columns; each item's span from getSpanSize sets how many share a row, e.g. span 4
        // gives three per row and span 12 a full-width row.
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        videosReyclerView.setAdapter(videoAdapter);
        videoAdapter.openLoadAnimation(1);
        videoAdapter.setOnLoadMoreListener(this::loadMore, videosReyclerView);
        videoAdapter.setOnItemClickListener(this::onItemClick);
        videoAdapter.setSpanSizeLookup(this::getSpanSize);
        // Image loads pause while a fling settles and resume when scrolling is idle or dragged;
        // exceptions from Glide are ignored so a scroll event never crashes the page.
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(XiaoXiaoVideosFragment.this).resumeRequests();
                        } catch (Exception e) {

                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(XiaoXiaoVideosFragment.this).resumeRequests();
                        } catch (Exception e) {

                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(XiaoXiaoVideosFragment.this).pauseRequests();
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        });
    }

    /**
     * 刷新视频列表
     *
     * @param refreshLayout 刷新控件
     */
    private void refreshData(RefreshLayout refreshLayout) {
        // A refresh starts only with no request in flight; otherwise the indicator stops as failed
        // and a loading toast is shown.
        if (!loading) {
            try {
                // The indicator is closed after a fixed delay, not when the reply arrives.
                refreshLayout.finishRefresh(1000);
                noMoreData = false;
                // With firstLoad set, requestVideos clears the saved filter rows without keeping
                // them, and the reply rebuilds them.
                firstLoad = true;
                page = 1;
                requestVideos();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            refreshLayout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载下一页
     */
    private void loadMore() {
        // Loads the next page when more data may exist and nothing is in flight; shows a toast
        // while loading; otherwise ends load-more.
        if (!noMoreData && !loading) {
            loading = true;
            // The page is raised before the request, so a failure must lower it, e.g. page 3
            // fails, page drops to 2, and the next loadMore asks for 3 again.
            page++;
            requestVideos();
        } else if (loading) {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
        } else {
            videoAdapter.loadMoreEnd();
        }
    }

    /**
     * 点击事件
     *
     * @param adapter  数据源
     * @param view     item控件
     * @param position item位置
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A position of -1 means the item is no longer in the adapter, so the tap is ignored.
        if (position == -1) {
            return;
        }
        if (videoList != null && videoList.size() > position) {
            // Only item types 2, 5, 6 and 7 react to taps; filter rows (type 3) and any other type
            // do nothing.
            if (videoList.get(position).getItemType() == 2
                    || videoList.get(position).getItemType() == 5
                    || videoList.get(position).getItemType() == 6
                    || videoList.get(position).getItemType() == 7) {
                // Non-ad items play in PlayerActivity with their host and URL; ad items open their
                // URL by ACTION_VIEW, started only when some activity can handle it.
                if (!videoList.get(position).getVideo().isAd()) {
                    PlayerActivity.start(getContext(),
                            videoList.get(position).getVideo().getHost(),
                            videoList.get(position).getVideo().getUrl());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(videoList.get(position).getVideo().getUrl()));
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 设置视频列表网格
     *
     * @param gridLayoutManager 网格布局管理器
     * @param position          item位置
     * @return 列表数量
     */
    private int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // The position must lie inside videoList, which also holds the filter rows, so adapter
        // positions and list indexes match.
        return videoList.get(position).getSpanSize();
    }

    /**
     * Handed to the adapter in initViews so the filter rows can call applyFilter.
     */
    OnFilterListener filterCallback = this::applyFilter;
    private List<VodData> filterItems = new ArrayList<>();
    private String extraText = "";

    /**
     * 应用过滤
     * @param filter 过滤器参数
     */
    private void applyFilter(Filter filter) {
        // A null filter or a request in flight only shows the loading toast and changes nothing.
        if (loading || filter == null) {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            noMoreData = false;
            page = 1;
            // Each call changes one query value and keeps the others, so choices in several filter
            // rows add up; an unknown type still reloads page 1 with the values unchanged.
            switch (filter.getType()) {
                case "type_expansion":
                    typeExpansion = filter.getValue();
                    break;
                case "year":
                    year = filter.getValue();
                    break;
                case "area":
                    area = filter.getValue();
                    break;
                case "order":
                    order = filter.getValue();
                    break;
                case "language":
                    language = filter.getValue();
                    break;
                default:
                    break;
            }
            // firstLoad stays false here, so the reload keeps the current filter rows instead of
            // rebuilding them.
            requestVideos();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取视频列表网络请求
     */
    private void requestVideos() {
        loading = true;
        // For a first page, the filter rows are saved (unless firstLoad is set), the list is
        // emptied and the adapter told at once, so old videos vanish before the reply.
        if (page == 1) {
            filterItems.clear();
            if (!firstLoad) {
                // keep the filter rows (item type 3) across reloads
                for (VodData data : videoList) {
                    if (data.getItemType() == 3) {
                        filterItems.add(data);
                    }
                }
            }
            videoList.clear();
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            }
        }
        // Arguments in order: type id, area, year, type expansion, language, order, page number.
        ApiClient.INSTANCE.getXiaoXiaoApi().getVideos(
                typeId,
                area,
                year,
                typeExpansion,
                language,
                order,
                page + ""
        )
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<VodResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VodResult vodResult) {
                        onResult(vodResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        firstLoad = false;
                        // A failed later page steps page back so the next loadMore asks for the
                        // same page again.
                        if (page != 1) {
                            page--;
                        }
                        loading = false;
                        // The no_data view is set only when the first page failed and the list
                        // holds nothing, not even filter rows.
                        if (page == 1 && videoList.size() == 0 &&
                                videoAdapter != null && videosReyclerView != null) {
                            videoAdapter.setEmptyView(R.layout.no_data, videosReyclerView);
                        }
                        if (videoAdapter != null) {
                            // Marks load-more as failed so the adapter can offer a retry.
                            videoAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // On success, onResult runs before this, so loading stays true for all of
                        // onResult and is cleared only here.
                        firstLoad = false;
                        loading = false;
                    }

                    public void onResult(VodResult vodResult) {
                        // Each filter group from the reply becomes one VodData of item type 3 that
                        // carries only its filter list; the rows are kept in filterItems and put
                        // before the videos.
                        if (page == 1) {
                            if (firstLoad) {
                                List<VodData> filterList = new ArrayList<>();
                                for (List<Filter> filters : vodResult.getFilterGroups()) {
                                    filterList.add(new VodData(
                                            null,
                                            null,
                                            null,
                                            filters,
                                            null,
                                            null,
                                            3)
                                    );
                                }
                                filterItems.addAll(filterList);
                                videoList.addAll(filterItems);
                            } else {
                                videoList.addAll(filterItems);
                            }
                        }
                        List<VodData> datalist = vodResult.getVods();
                        // An empty first page shows the no_data view below any filter rows; an
                        // empty later page lowers the page and ends load-more.
                        if (datalist == null || datalist.size() == 0) {
                            if (page == 1 && videoAdapter != null && videosReyclerView != null) {
                                videoAdapter.notifyDataSetChanged();
                                videoAdapter.setEmptyView(R.layout.no_data, videosReyclerView);
                            }
                            if (page > 1) {
                                page--;
                                if (videoAdapter != null) {
                                    videoAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            videoList.addAll(datalist);
                            if (videoAdapter != null) {
                                videoAdapter.notifyDataSetChanged();
                                videoAdapter.loadMoreComplete();
                            }
                            // A full page of 15 leaves noMoreData false, so the next loadMore may
                            // get an empty reply, which the branch above handles.
                            if (datalist.size() < pageSize) {
                                noMoreData = true;
                                if (videoAdapter != null) videoAdapter.loadMoreEnd();
                            }
                        }
                    }
                });
        afterLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views but rootView is kept; a second unbind throws
        // IllegalStateException, which is caught here.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end and start are paired in onPause and onResume under the same name, and
        // the adapter's banners pause and restart with the page.
        MobclickAgent.onPageEnd(getPageName());
        if (videoList != null && videoAdapter != null) {
            videoAdapter.pauseBanners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
        if (videoList != null && videoAdapter != null) {
            videoAdapter.startBanners();
        }
    }

    protected String getPageName() {
        // Adding pageKey counts the same fragment shown under different titles as separate pages.
        return getClass().getName() + pageKey;
    }

    private void afterLoad() {
    }
}
