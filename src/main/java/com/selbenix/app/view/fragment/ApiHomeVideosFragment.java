/*
 * Shows a paged grid of videos from the App.Vod.Videos endpoint, filtered by list id, type, year,
 * area, language and order. onCreate reads the list id and type from the arguments and starts the
 * first request. Pull-to-refresh, load-more and filter choices coming back from the adapter then
 * reset or advance page and call loadVideos, whose observer writes into the videos list that the
 * adapter displays. The loading flag keeps these requests from overlapping, and allLoaded stops
 * load-more once a short page arrives. The root view is kept across view recreation, and banners
 * are paused and resumed with the fragment.
 */
package com.selbenix.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class ApiHomeVideosFragment extends BaseFragment {
    /**
     * Argument keys read in onCreate; a missing list id falls back to "0" and a missing type to
     * "全部".
     */
    public static final String LIST_ID_ARG_KEY = "LIST_ID";
    public static final String TYPE_ARG_KEY = "TYPE";

    @BindView(R.id.home_reyclerView)
    RecyclerView videosReyclerView;

    /**
     * Inflated once and reused when onCreateView runs again, so the recycler setup and adapter are
     * kept when the view is recreated.
     */
    private View rootView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private DataTypeVideoAdapter adapter;
    /**
     * Passed to the adapter in setupRecycler; loadVideos changes this same list and then notifies
     * the adapter, and spanSizeOf and onItemClick index into it by position.
     */
    private List<VodData> videos = new ArrayList<>();

    /**
     * Filter state sent with every request; applyFilter changes one field at a time, except a
     * "type" filter, which sets listId and resets type, year, area and order but keeps language.
     */
    private String listId = "0";
    private String type = "全部";
    private String year = "全部";
    private String area = "全部";
    private String order = "time";
    private String language = "全部";
    /**
     * page starts at 1, and pageSize is both the request size and the threshold for allLoaded: a
     * page with fewer than 24 items ends paging.
     */
    private int page = 1;
    private int pageSize = 24;

    /**
     * Set by loadMore, onRefresh and applyFilter and cleared in onComplete or onError. While it is
     * set, refresh, filter changes and load-more are refused.
     */
    private boolean loading = false;
    /**
     * Set once a page returns fewer than pageSize items; onRefresh and applyFilter clear it, and
     * while it is set loadMore only calls loadMoreEnd.
     */
    private boolean allLoaded = false;

    /**
     * Holds the binding from the latest onCreateView; it is released in onDestroyView.
     */
    Unbinder binding;

    /**
     * Given to the adapter so that filter rows inside the list can pass a chosen Filter to
     * applyFilter.
     */
    OnFilterListener filterListener = this::applyFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments no request is made here, and the list stays empty until a refresh or a
        // filter change.
        if (getArguments() != null) {
            listId = getArguments().getString(LIST_ID_ARG_KEY, "0");
            type = getArguments().getString(TYPE_ARG_KEY, "全部");

            loadVideos(listId, type, year, area, language, order);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view is first detached from its old parent, since a view can
        // have only one parent, and is then only rebound; setupRecycler is not run again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
            binding = ButterKnife.bind(this, rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_api_home_videos, container, false);
        binding = ButterKnife.bind(this, rootView);

        setupRecycler();

        return rootView;
    }

    private void setupRecycler() {
        // Uses 12 spans per row, and each item's span size decides how many columns it takes; for
        // example, a span size of 4 gives three items per row.
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        adapter = new DataTypeVideoAdapter(this, videos, filterListener);
        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        adapter.setSpanSizeLookup(this::spanSizeOf);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnLoadMoreListener(this::loadMore, videosReyclerView);

        adapter.setOnItemClickListener(this::onItemClick);

        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loads are paused only while a fling is settling and resumed when the list
                // is idle or being dragged. Exceptions from Glide are swallowed.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(ApiHomeVideosFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(ApiHomeVideosFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });
    }

    private int spanSizeOf(GridLayoutManager layoutManager, int position) {
        // Each VodData carries its own span size out of the 12 set in setupRecycler.
        return videos.get(position).getSpanSize();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (!loading) {
            try {
                // The refresh indicator closes after 1000 ms whether or not the request has
                // finished; page is reset to 1 so the observer clears videos before adding the
                // results.
                refreshLayout.finishRefresh(1000);
                allLoaded = false;
                page = 1;
                loading = true;
                loadVideos(listId, type, year, area, language, order);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A refresh while a request is in flight is refused and ends as failed, leaving page
            // and the list unchanged.
            refreshLayout.finishRefresh(false);//结束刷新
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadMore() {
        if (!allLoaded && !loading) {
            loading = true;
            // page is advanced before the request, and the observer rolls it back on an empty page
            // or an error; for example, if page 3 comes back empty, page returns to 2 and the next
            // load-more asks for 3 again.
            page++;
            loadVideos(listId, type, year, area, language, order);
        } else {
            if (loading) {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            } else {
                // Nothing is left to fetch, so the adapter is told to show its end-of-list state.
                adapter.loadMoreEnd();
            }
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (i != -1) {
            if (videos != null && videos.size() > i) {
                // only video item types open the player or the ad link
                if (videos.get(i).getItemType() == 2 ||
                        videos.get(i).getItemType() == 5 ||
                        videos.get(i).getItemType() == 6 ||
                        videos.get(i).getItemType() == 7)
                    if (!videos.get(i).getVideo().isAd())
                        PlayerActivity.start(getContext(),
                                videos.get(i).getVideo().getHost(),
                                videos.get(i).getVideo().getUrl());
                    else {
                        // Ad items open their url in any app that handles ACTION_VIEW; if no app
                        // resolves the intent, the click does nothing.
                        final Intent intentDetails = new Intent(Intent.ACTION_VIEW, Uri.parse(videos.get(i).getVideo().getUrl()));
                        if (intentDetails.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intentDetails);
                        }
                    }
            }
        }
    }

    private void applyFilter(Filter filter) {
        // A null filter also takes the else branch and shows the loading toast.
        if (!loading && filter != null) {
            try {
                allLoaded = false;
                page = 1;
                // An unrecognised filter type changes no field but still reloads page 1.
                switch (filter.getType()) {
                    case "type":
                        // Switching the list id resets the other filters to their defaults;
                        // language is left as it was.
                        listId = filter.getValue();
                        type = "全部";
                        year = "全部";
                        area = "全部";
                        order = "time";
                        break;
                    case "type_expansion":
                        type = filter.getValue();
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
                }
                loading = true;
                loadVideos(listId, type, year, area, language, order);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameters hide the fields with the same names, while page and pageSize are read from
     * the fields. RxLife ties the subscription to this fragment's lifecycle.
     */
    private void loadVideos(String id, String type, String year, String area, String language, String order) {
        ApiClient.INSTANCE.getMeijuniaoApi()
                .getVideos("App.Vod.Videos", id, type, year, area, language, order, page, pageSize)
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<List<VodData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<VodData> vodData) {
                        // drop the "type" filter header, the list is already restricted to one type
                        if (vodData != null && vodData.size() != 0) {
                            // Only the first type-3 item whose first filter is "type" is removed,
                            // and the loop stops right after the removal, so the shifted indices
                            // are never used.
                            for (int i = 0; i < vodData.size(); i++) {
                                VodData item = vodData.get(i);
                                if (item.getItemType() == 3 &&
                                        item.getFilters() != null && item.getFilters().size() > 0 &&
                                        item.getFilters().get(0).getType().equalsIgnoreCase("type")) {
                                    vodData.remove(i);
                                    break;
                                }
                            }
                        }
                        // For page 1 the old items are cleared and the adapter is notified before
                        // the new items are added.
                        if (page == 1) {
                            videos.clear();

                            if (adapter != null)
                                adapter.notifyDataSetChanged();

                            // When the app's ad bean has its isFliter flag set, an item of type 8
                            // that wraps that bean is placed first in the list.
                            if (MyApplication.app != null && MyApplication.app.getAdBean().isFliter())
                                videos.add(new VodData(null, null,
                                        null, null,
                                        MyApplication.app.getAdBean(),
                                        null, 8));
                        }

                        // An empty page 1 shows the no_data view. An empty later page undoes
                        // loadMore's page++ and ends paging; allLoaded is not set on this path.
                        if (vodData == null || vodData.size() == 0) {
                            if (page == 1 && adapter != null && videosReyclerView != null) {
                                adapter.notifyDataSetChanged();
                                adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                            }

                            if (page > 1) {
                                page--;

                                if (adapter != null)
                                    adapter.loadMoreEnd();
                            }
                        } else {
                            videos.addAll(vodData);

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            }

                            // A short page is treated as the last one: with pageSize 24, receiving
                            // 10 items sets allLoaded, while exactly 24 leaves paging open, so one
                            // more request may come back empty.
                            if (vodData.size() < pageSize) {
                                allLoaded = true;
                                if (adapter != null) {
                                    adapter.loadMoreEnd();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        // Undoing loadMore's page++ makes a retry ask for the same page; page 1
                        // stays at 1.
                        if (page != 1)
                            page--;

                        // loading is cleared here because RxJava does not call onComplete after
                        // onError.
                        loading = false;

                        if (page == 1 && videos.size() == 0) {
                            if (adapter != null && videosReyclerView != null) {
                                adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                            }
                        }

                        // Puts the adapter's load-more footer into its failed state.
                        if (adapter != null)
                            adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Once the stream completes the in-flight flag is cleared, so the next
                        // refresh, filter change or load-more is accepted.
                        loading = false;
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Only the view bindings are released; rootView is kept for the next onCreateView to
        // reuse.
        super.onDestroyView();
        try {
            if (binding != null) {
                binding.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Banner playback in the adapter is paused while the fragment is not resumed and restarted
        // in onResume.
        super.onPause();

        if (videos != null && adapter != null)
            adapter.pauseBanners();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videos != null && adapter != null)
            adapter.startBanners();
    }
}
