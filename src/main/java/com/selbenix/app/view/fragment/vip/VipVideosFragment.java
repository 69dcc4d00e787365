/*
 * A fragment that shows one video list as a 12-column grid, with filter rows and an optional ad
 * row on top and paged video items below. onCreate reads the list id, picks preset area and type
 * values for it, and starts the first load before any view exists, so every adapter call is
 * guarded against null. loadData rebuilds the shared videos list on page 1 and then calls
 * fetchVideos, which appends one server page. The fields page, loading, noMore and needCategories
 * are shared by pull-to-refresh, load-more and filter changes, which check loading before starting
 * a request.
 */
package com.selbenix.app.view.fragment.vip;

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
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipVideosFragment extends Fragment {
    /**
     * newInstance stores only the list id, so title stays empty unless the caller adds it to the
     * arguments.
     */
    public static String titleKey = "TITLE";
    public static String listIdKey = "LIST_ID";
    Unbinder unbinder;
    @BindView(R.id.home_reyclerView)
    RecyclerView videosReyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private View rootView;

    private List<VodData> videos = new ArrayList<>();
    private DataTypeVideoAdapter adapter;
    /**
     * These filter values go into every video request; onCreate presets type and area from pid,
     * and onFilterChanged replaces them from the filter rows.
     */
    private String pid = "3";
    private String typeVal = "5";
    private String yearVal = "1";
    private String areaVal = "1";
    private String playVal = "1";
    private String languageVal = "0";

    private String title = "";
    /**
     * One-based page number; loadMore increments it, and it is decremented again when a later page
     * comes back empty or fails.
     */
    private int page = 1;
    /**
     * A page shorter than this is treated as the last one.
     */
    private int pageLimit = 30;

    /**
     * Set by loadData and cleared only in fetchVideos' onComplete or onError.
     */
    private boolean loading = false;
    private boolean noMore = false;
    /**
     * While true, the next page-1 load fetches category groups again; pull-to-refresh sets it, and
     * the category request clears it when it ends.
     */
    private boolean needCategories = true;
    
    /**
     * Passed to the adapter so the filter rows can report a selection back to this fragment.
     */
    OnFilterListener filterListener = this::onFilterChanged;
    /**
     * Rows placed ahead of the videos on each page-1 load: filter rows of item type 3 and possibly
     * one ad row of type 8.
     */
    private List<VodData> categoryVideos = new ArrayList<>();
    private String filterKey = "";

    public static VipVideosFragment newInstance(String listId) {
        VipVideosFragment fragment = new VipVideosFragment();
        Bundle args = new Bundle();
        // A null or empty id becomes "3", the same default that onCreate uses.
        args.putString(listIdKey, TextUtils.isEmpty(listId) ? "3" : listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pid = getArguments().getString(listIdKey, "3");
            title = getArguments().getString(titleKey, "");

            // Only these four ids change the presets; for "4", "5" and "6" typeVal is emptied, so
            // it drops out of filterKey. Any other id keeps the field defaults.
            if (pid.equalsIgnoreCase("3")) {
                typeVal = "5";
                areaVal = "1";
            } else if (pid.equalsIgnoreCase("4")) {
                areaVal = "12";
                typeVal = "";
            } else if (pid.equalsIgnoreCase("5")) {
                areaVal = "32";
                typeVal = "";
            } else if (pid.equalsIgnoreCase("6")) {
                areaVal = "22";
                typeVal = "";
            }
        }
        // The load starts before the view exists, so results collect in videos and appear once
        // initViews hands that list to the adapter.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across view recreation. It must be detached from its old parent before
        // being returned, since a view can have only one parent. initViews runs only on first
        // inflation; binding is redone each time the view is returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // The fields were nulled by unbind in onDestroyView, so a reused view must be bound
            // again.
            unbinder = ButterKnife.bind(this, rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_mahua_videos, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(this::refreshData);
        adapter = new DataTypeVideoAdapter(this, videos, filterListener);
        // Each item's span comes from its getSpanSize out of 12 columns; for example, a span of 4
        // places three items in a row.
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(this::loadMore, videosReyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setSpanSizeLookup(this::spanSizeAt);
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading pauses while a fling settles and resumes on idle or drag; any
                // exception from Glide.with is ignored.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        try {
                            Glide.with(VipVideosFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        try {
                            Glide.with(VipVideosFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        try {
                            Glide.with(VipVideosFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                    }
                }
            }
        });
    }

    private void refreshData(RefreshLayout refreshLayout) {
        if (!loading) {
            try {
                // The header closes after one second whatever the load result; page returns to 1
                // and category rows are fetched again.
                refreshLayout.finishRefresh(1000);
                noMore = false;
                needCategories = true;
                page = 1;
                loadData();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A refresh is refused while a request is running.
            refreshLayout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadMore() {
        // While loading, only a toast is shown and the adapter's load-more state is left as is;
        // with noMore, load-more is ended.
        if (noMore || loading) {
            if (loading) {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
                return;
            }
            adapter.loadMoreEnd();
            return;
        }
        // loading is set before page is incremented, so a second trigger during this request is
        // refused.
        loading = true;
        ++page;
        loadData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == RecyclerView.NO_POSITION) return;
        if (videos == null || videos.size() <= position) return;
        // Only item types 2, 5, 6 and 7 react to clicks: ad items open their URL in an external
        // app if one can handle it, and others open PlayerActivity with the item's host and URL.
        if (videos.get(position).getItemType() == 2 ||
                videos.get(position).getItemType() == 5 ||
                videos.get(position).getItemType() == 6 ||
                videos.get(position).getItemType() == 7) {
            if (videos.get(position).getVideo().isAd()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videos.get(position).getVideo().getUrl()));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
            } else {
                PlayerActivity.start(getContext(), videos.get(position).getVideo().getHost(), videos.get(position).getVideo().getUrl());
            }
        }
    }

    private int spanSizeAt(GridLayoutManager gridLayoutManager, int position) {
        // The position indexes videos directly because the adapter was given this same list.
        return videos.get(position).getSpanSize();
    }

    private void onFilterChanged(Filter filter) {
        // A null filter also shows the loading toast.
        if (loading || filter == null) {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // needCategories is left unchanged, so after the first category load the existing
            // type-3 rows are kept. An unknown filter type changes no value but still reloads; for
            // example, type "year" with value "2" sets yearVal to "2" and reloads page 1.
            noMore = false;
            page = 1;

            String valStr = filter.getValue();
            switch (filter.getType()) {
                case "type": {
                    typeVal = valStr;
                    break;
                }
                case "year": {
                    yearVal = valStr;
                    break;
                }
                case "area": {
                    areaVal = valStr;
                    break;
                }
                case "order": {
                    playVal = valStr;
                    break;
                }
                case "language": {
                    languageVal = valStr;
                    break;
                }
            }
            loadData();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadData() {
        loading = true;
        if (page == 1) {
            // Example: area "12", empty type and year "1" give "12,1"; the "3" presets give
            // "1,5,1".
            filterKey = ((TextUtils.isEmpty(areaVal) ? "" : areaVal + ",") + (TextUtils.isEmpty(typeVal) ? "" : typeVal+",") + yearVal);
            categoryVideos.clear();
            // Reused rows must be copied out before videos is cleared; only type 3 is kept, so an
            // ad row of type 8 is dropped.
            if (!needCategories) {
                // keep the already loaded category rows
                for (VodData vodData : videos) {
                    if (vodData.getItemType() == 3) {
                        categoryVideos.add(vodData);
                    }
                }
            }
            videos.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (needCategories) {
                ApiClient.INSTANCE
                    .getGuaApi()
                    .category()
                    .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                    .as(RxLife.as(this))
                    .subscribe(new Observer<List<CategoryGroup>>() {
                        @Override
                        public void onSubscribe(Disposable s) {
                        }

                        @Override
                        public void onNext(List<CategoryGroup> categoryGroups) {
                            if (categoryGroups == null) return;
                            List<VodData> categories = new ArrayList<>();
                            for (CategoryGroup categoryGroup : categoryGroups) {
                                // The group id is compared to pid as a string, and only the first
                                // matching group is used.
                                if (("" + categoryGroup.getId()).equalsIgnoreCase(pid)) {
                                    for (CategoryGroup.Category category : categoryGroup.getCategories()) {
                                        // Each category becomes a type-3 row that carries only its
                                        // filters.
                                        categories.add(new VodData(null, null, null, category.getFilters(), null, null, 3));
                                    }
                                    break;
                                }
                            }
                            categoryVideos.addAll(categories);

                            // The ad row is added after the filter rows when the app's ad bean
                            // reports isFliter.
                            if (MyApplication.app != null && MyApplication.app.getAdBean().isFliter()) {
                                categoryVideos.add(new VodData(null, null, null, null, MyApplication.app.getAdBean(), null, 8));
                            }

                            videos.addAll(categoryVideos);

                            // Videos are requested only after the header rows are in the list, so
                            // they always come after them.
                            fetchVideos();

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            needCategories = false;
                            fetchVideos();
                        }

                        @Override
                        public void onComplete() {
                            needCategories = false;
                        }
                    });
            } else {
                // Reused header rows go back in before the new first page is requested.
                videos.addAll(categoryVideos);

                fetchVideos();
            }
        } else {
            // Later pages only append to the existing list.
            fetchVideos();
        }
    }

    private void fetchVideos() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            // The literal 30 equals pageLimit, which onNext compares the returned count against.
            jsonObject.put("limit", 30);
            jsonObject.put("pid", pid);
            jsonObject.put("type_val", typeVal);
            jsonObject.put("area_val", areaVal);
            jsonObject.put("year_val", yearVal);
            jsonObject.put("play_val", playVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.INSTANCE
            .getGuaApi()
            .typeVideos(AesHexCodec.encrypt(jsonObject.toString()))
            .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
            .as(RxLife.as(this))
            .subscribe(new Observer<List<VodData>>() {
                @Override
                public void onSubscribe(Disposable s) {
                }

                @Override
                public void onNext(List<VodData> data) {
                    // An empty first page shows the no_data layout; an empty later page takes page
                    // back by one and ends load-more. loading is cleared afterwards in onComplete.
                    if (data == null || data.size() == 0) {
                        if (page == 1 && adapter != null && videosReyclerView != null) {
                            adapter.notifyDataSetChanged();
                            adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                        }

                        if (page > 1) {
                            --page;
                            if (adapter != null) {
                                adapter.loadMoreEnd();
                            }
                        }

                        return;
                    }

                    videos.addAll(data);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                    }

                    // Example: 30 items leave more pages possible, while 12 items set noMore and
                    // end load-more.
                    if (data.size() < pageLimit) {
                        // no more data to load
                        noMore = true;
                        if (adapter != null) adapter.loadMoreEnd();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // The page is rolled back for any later-page error.
                    if (page != 1) {
                        --page;
                    }
                    loading = false;

                    // The empty view appears only when the first page fails and the list holds no
                    // header rows either.
                    if (page == 1 && videos.size() == 0 && (adapter != null && videosReyclerView != null)) {
                        adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                    }

                    if (adapter != null) {
                        // Marking load-more as failed lets the user retry from the adapter's
                        // footer.
                        adapter.loadMoreFail();
                    }
                }

                @Override
                public void onComplete() {
                    loading = false;
                }
            });
    }

    @Override
    public void onDestroyView() {
        // rootView is kept across view recreation; only the bound fields are cleared here, and
        // onCreateView binds them again.
        super.onDestroyView();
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
        // Analytics page tracking and the adapter's banners stop on pause and start again in
        // onResume.
        MobclickAgent.onPageEnd(getPageName());
        if (videos != null && adapter != null) {
            adapter.pauseBanners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
        if (videos != null && adapter != null) {
            adapter.startBanners();
        }
    }

    protected String getPageName() {
        // With the default empty title, the page name is the class name alone.
        return getClass().getName() + title;
    }
}
