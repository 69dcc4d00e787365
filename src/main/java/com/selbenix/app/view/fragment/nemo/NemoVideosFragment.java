/*
 * Shows a paged, filterable grid of videos for one list id, fetched over Rx from the Nemo API. A
 * first-page load goes through loadData, which either fetches filter categories
 * (onCategoriesLoaded turns them into filter rows) or reuses the filter rows already in videoList.
 * loadVideos then requests the page and onVideosLoaded appends it. Refresh, load-more and filter
 * changes reset or step the shared page, isLoading, isLastPage and shouldFetchFilters fields and
 * call loadData again. videoList is the one list that both the requests and the adapter read.
 */
package com.selbenix.app.view.fragment.nemo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DataTypeVideoAdapter;
import com.selbenix.app.bean.Filter;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.callback.OnFilterListener;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.bean.CategoryGroup;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NemoVideosFragment extends Fragment {
    /**
     * Bundle key for the list id; newInstance writes it and onCreate reads it back.
     */
    public static String ARG_LIST_ID = "LIST_ID";
    private List<VodData> videoList = new ArrayList<>();
    private DataTypeVideoAdapter videoAdapter;
    /**
     * Sent with every video request and compared with each category group's id to choose which
     * filter rows to show.
     */
    private String listId = "1";
    private String expansionFilter = "";
    private String yearFilter = "";
    private String areaFilter = "";

    /**
     * One-based page sent to the API. Refresh and filter changes reset it to 1, and it is stepped
     * back when a later page fails or comes back empty, so the next load-more asks for the same
     * page again.
     */
    private int page = 1;
    /**
     * A page with fewer than 14 items is taken as the last one; for example, 10 items set
     * isLastPage and end load-more.
     */
    private int pageSize = 14;
    private View rootView;
    Unbinder unbinder;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.home_reyclerView)
    RecyclerView videosReyclerView;
    /**
     * Set at the start of loadData and cleared when the video request completes or fails; refresh,
     * load-more and filter changes are refused while it is set.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * When true, the next first-page load fetches filter categories. Once it is false, the type 3
     * filter rows already in videoList are reused instead.
     */
    private boolean shouldFetchFilters = true;

    public static NemoVideosFragment newInstance(String listId) {
        NemoVideosFragment fragment = new NemoVideosFragment();
        Bundle args = new Bundle();
        // TextUtils.isEmpty also covers null, so a missing id becomes "1".
        args.putString(ARG_LIST_ID, TextUtils.isEmpty(listId) ? "1" : listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listId = getArguments().getString(ARG_LIST_ID, "1");
        }
        // Loading starts before any view exists, so the later steps check videoAdapter for null
        // and add to videoList, which initViews then hands to the adapter.
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated. It is detached from its old parent
        // before reuse, and it is bound again because onDestroyView unbinds the fields.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_mahua_videos, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(this::onRefresh);

        videoAdapter = new DataTypeVideoAdapter(this, videoList, filterListener);
        // The grid has 12 spans and spanSizeAt lets each item choose its width; for example, a
        // span size of 4 puts three items in a row.
        WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getContext(), 12);
        videosReyclerView.setLayoutManager(gridLayoutManager);
        videosReyclerView.setAdapter(videoAdapter);
        videoAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        videoAdapter.setOnLoadMoreListener(this::onLoadMore, videosReyclerView);
        videoAdapter.setOnItemClickListener(this::onItemClick);
        videoAdapter.setSpanSizeLookup(this::spanSizeAt);

        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                try {
                    switch (newState) {
                        // Image loading is paused only while a fling settles, and it resumes once
                        // the list is idle or being dragged.
                        case RecyclerView.SCROLL_STATE_IDLE:
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            Glide.with(NemoVideosFragment.this).resumeRequests();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            Glide.with(NemoVideosFragment.this).pauseRequests();
                            break;
                    }
                } catch (Exception e) {
                    // errors while toggling image loading are ignored
                }
            }
        });

    }

    private void onRefresh(RefreshLayout refreshlayout) {
        if (!isLoading) {
            try {
                // The indicator closes after 1000 ms by itself; the reload below does not wait for
                // it.
                refreshlayout.finishRefresh(1000);
                isLastPage = false;
                // A refresh fetches the filter categories again as well as page 1.
                shouldFetchFilters = true;
                page = 1;
                loadData();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            refreshlayout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoadMore() {
        // Three cases: fetch the next page, tell the user a load is running, or mark the list as
        // fully loaded once isLastPage is set.
        if (!isLastPage && !isLoading) {
            isLoading = true;
            page++;
            loadData();
        } else if (isLoading) {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
        } else {
            videoAdapter.loadMoreEnd(); // 加载全部
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int index) {
        if (index != -1 && videoList != null && videoList.size() > index) {
            // Only items of types 2, 5, 6 and 7 react to taps. Ads open their URL in whichever app
            // handles it; other items play in PlayerActivity.
            if (videoList.get(index).getItemType() == 2 || videoList.get(index).getItemType() == 5 || videoList.get(index).getItemType() == 6 || videoList.get(index).getItemType() == 7) {
                if (!videoList.get(index).getVideo().isAd())
                    PlayerActivity.start(getContext(), videoList.get(index).getVideo().getHost(), videoList.get(index).getVideo().getUrl());
                else {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(videoList.get(index).getVideo().getUrl()));
                    // If no activity can view the URL, the tap does nothing instead of throwing.
                    if (it.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(it);
                    }
                }
            }
        }
    }

    private int spanSizeAt(GridLayoutManager gridLayoutManager, int position) {
        // Reads videoList directly, so it must stay in step with the adapter's data.
        return videoList.get(position).getSpanSize();
    }

    OnFilterListener filterListener = filter -> onFilterChanged(filter);

    private void onFilterChanged(Filter filter) {
        // A filter change resets paging and stores the value under its type; an "order" filter or
        // an unknown type only reloads page 1. shouldFetchFilters is left as it is, so after the
        // first successful category fetch the filter rows are carried over.
        if (!isLoading && filter != null) {
            try {
                isLastPage = false;
                page = 1;
                switch (filter.getType()) {
                    case "type_expansion":
                        expansionFilter = filter.getValue();
                        break;
                    case "year":
                        yearFilter = filter.getValue();
                        break;
                    case "area":
                        areaFilter = filter.getValue();
                        break;
                    case "order":
                        break;
                }
                loadData();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rows placed ahead of the videos on each first page: type 3 rows built from the categories,
     * plus a type 8 ad row when it is enabled.
     */
    private List<VodData> filterItems = new ArrayList<>();
    /**
     * Comma-joined filter values. They are built only for page 1, so later pages reuse the same
     * filters.
     */
    private String filterParams = "";

    private void loadData() {
        isLoading = true;
        if (page == 1) {
            // For example, area "a", no expansion and year "y" give "a,y"; all three empty give an
            // empty string.
            filterParams = (TextUtils.isEmpty(areaFilter) ? "" : areaFilter + ",") + (!TextUtils.isEmpty(expansionFilter) ? expansionFilter + "," : "") + yearFilter;
            filterItems.clear();
            // Only type 3 rows are carried over from the old list, and they are copied before the
            // list is cleared below.
            if (!shouldFetchFilters) {
                for (VodData item : videoList) {
                    if (item.getItemType() == 3) {
                        filterItems.add(item);
                    }
                }
            }
            // Clearing and notifying before the request shows an empty list while page 1 loads.
            videoList.clear();
            if (videoAdapter != null) {
                videoAdapter.notifyDataSetChanged();
            }
            if (shouldFetchFilters) {
                ApiClient.INSTANCE.getNemoApi().getNemoFilter()
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .as(RxLife.as(this))
                        .subscribe(new Observer<List<CategoryGroup>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(List<CategoryGroup> categoryGroups) {
                                onCategoriesLoaded(categoryGroups);
                            }

                            @Override
                            public void onError(Throwable e) {
                                //Called when the observable encounters an error
                                e.printStackTrace();
                                // A failed category fetch still loads the videos, without filter
                                // rows, and later first pages then have none to reuse.
                                shouldFetchFilters = false;
                                loadVideos();
                            }

                            @Override
                            public void onComplete() {
                                //Called when the observable has no more data to emit
                                shouldFetchFilters = false;
                            }
                        });
            } else {
                videoList.addAll(filterItems);
                loadVideos();
            }
        } else {
            loadVideos();
        }
    }

    private void onCategoriesLoaded(List<CategoryGroup> filters) {
        if (filters == null) return;
        List<VodData> homeData = new ArrayList<>();

        for (CategoryGroup group : filters) {
            // Group ids are compared with listId as strings, ignoring case. Only the first
            // matching group is used, and each of its categories becomes one type 3 row.
            if (("" + group.getId()).equalsIgnoreCase(listId)) {
                for (CategoryGroup.Category filterItem : group.getCategories()) {
                    VodData item = new VodData(null, null, null, filterItem.getFilters(), null, null, 3);
                    homeData.add(item);
                }
                break;
            }
        }
        filterItems.addAll(homeData);
        // The ad row is added only when the application's ad bean reports isFliter.
        if (MyApplication.app != null && MyApplication.app.getAdBean().isFliter()) {
            VodData adTitle = new VodData(null, null, null, null, MyApplication.app.getAdBean(), null, 8);
            filterItems.add(adTitle);
        }
        // Filter rows are added before the video request starts, so the videos land below them.
        videoList.addAll(filterItems);
        loadVideos();
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
            videoAdapter.loadMoreComplete();
        }
    }

    private void loadVideos() {
        // Sends listId, the current filterParams and page. The response reaches onVideosLoaded on
        // the main thread, and RxLife ties the request to this fragment's lifecycle.
        ApiClient.INSTANCE.getNemoApi().getNemoVideos(listId, filterParams, page, "nemo", "1.2.2")
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<List<VodData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<VodData> vodDatas) {
                        onVideosLoaded(vodDatas);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //Called when the observable encounters an error
                        e.printStackTrace();
                        // The page counter is only stepped back for later pages.
                        if (page != 1) page--;
                        isLoading = false;
                        // The no-data view appears only when the first page failed and nothing is
                        // listed, not even filter rows.
                        if (page == 1 && videoList.size() == 0 && videoAdapter != null && videosReyclerView != null) {
                            videoAdapter.setEmptyView(R.layout.no_data, videosReyclerView);
                        }
                        if (videoAdapter != null) videoAdapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        //Called when the observable has no more data to emit
                        isLoading = false;
                    }
                });
    }


    private void onVideosLoaded(List<VodData> videos) {
        // An empty page 1 shows the no-data view; an empty later page steps page back and ends
        // load-more.
        if (videos == null || videos.size() == 0) {
            if (page == 1 && videoAdapter != null && videosReyclerView != null) {
                videoAdapter.notifyDataSetChanged();
                videoAdapter.setEmptyView(R.layout.no_data, videosReyclerView);
            }
            if (page > 1) {
                page--;
                if (videoAdapter != null) videoAdapter.loadMoreEnd();
            }
            return;
        }
        videoList.addAll(videos);
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
            videoAdapter.loadMoreComplete();
        }
        // The page is added first, and then a short page, such as 9 of 14, marks the end.
        if (videos.size() < pageSize) {
            isLastPage = true;
            if (videoAdapter != null) videoAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The null check covers a fragment whose view was never created.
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
        // The adapter's banners stop and start with the fragment's pause and resume.
        if (videoList != null && videoAdapter != null) {
            videoAdapter.pauseBanners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoList != null && videoAdapter != null) {
            videoAdapter.startBanners();
        }
    }
}
