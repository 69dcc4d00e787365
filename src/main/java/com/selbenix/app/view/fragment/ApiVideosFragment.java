/*
 * Shows a paged, filterable grid of video entries fetched from a remote API, with pull-to-refresh,
 * load-more, and item clicks that open a player or an external link. The list id, the type, year,
 * area, language and order filters, and the page number are fragment state shared by
 * refreshVideos, loadNextPage and onFilterSelected. Each of these sets loading and then calls
 * loadVideos. On page 1 the observer in loadVideos replaces the list; on later pages it appends.
 * It steps page back when a later page fails or comes back empty, and clears loading in onError or
 * onComplete. The first load starts in onCreate, before any view exists, so the observer checks
 * adapter for null.
 */
package com.selbenix.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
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
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.callback.OnFilterListener;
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

public class ApiVideosFragment extends BaseFragment {

    /**
     * Argument keys: newInstance stores the list id and type under them, and onCreate reads them
     * back.
     */
    public static final String keyListId = "LIST_ID";
    public static final String keyType = "TYPE";

    @BindView(R.id.home_reyclerView)
    RecyclerView videosReyclerView;


    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    Unbinder unbinder;

    private View rootView;

    private DataTypeVideoAdapter adapter;

    private List<VodData> videos = new ArrayList<>();

    /**
     * Filter values sent with every request. listId and typeFilter can first come from the
     * arguments in onCreate; after that, filters change only in onFilterSelected.
     */
    private String listId = "0";
    private String typeFilter = "全部";
    private String yearFilter = "全部";
    private String areaFilter = "全部";
    private String orderFilter = "hot";
    private String languageFilter="全部";
    /**
     * page is 1-based. Refresh and filter changes reset it to 1, and loadNextPage increments it.
     * pageSize is also the threshold that onNext uses to detect the last page.
     */
    private int page = 1;
    private int pageSize=24;

    /**
     * loading keeps requests from overlapping: it is set true before a request and cleared in the
     * observer's onError or onComplete. noMoreData blocks loadNextPage until a refresh or filter
     * change resets it.
     */
    private boolean loading = false;
    private boolean noMoreData=false;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static ApiVideosFragment newInstance(String listId,String type) {
        ApiVideosFragment fragment = new ApiVideosFragment();
        Bundle args = new Bundle();
        // Null or empty values are replaced by the defaults, so onCreate finds a value under each
        // key.
        args.putString(keyListId, TextUtils.isEmpty(listId)?"0":listId);
        args.putString(keyType, TextUtils.isEmpty(type)?"全部":type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listId = getArguments().getString(keyListId, "0");
            typeFilter = getArguments().getString(keyType, "全部");
            // This first request does not set loading. If initList has not yet created the adapter
            // when results arrive, they still fill videos, which initList later hands to the
            // adapter.
            loadVideos(listId, typeFilter,yearFilter,areaFilter,languageFilter,orderFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is re-created. On return it is detached from its
        // old parent, since a view cannot have two parents, and its views are bound again; list
        // setup is not repeated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            unbinder = ButterKnife.bind(this, rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_api_videos, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            setupToolbar(toolbar);
            initList();
        }
        return rootView;
    }


    private void initList() {
        // The grid has 12 spans. Each item's getSpanSize, read by the lookup below, sets how many
        // spans it fills; for example, 4 gives three items per row and 6 gives two.
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        // The adapter holds this same videos list, so loadVideos changes the list in place and
        // then only notifies the adapter.
        adapter = new DataTypeVideoAdapter(this, videos, filterListener);
        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(1);
        adapter.setSpanSizeLookup((gridLayoutManager, i) -> videos.get(i).getSpanSize());
        refreshLayout.setOnRefreshListener(this::refreshVideos);
        adapter.setOnLoadMoreListener(this::loadNextPage, videosReyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loads pause while a fling settles and resume on drag or idle. Any
                // exception from Glide is ignored, so scrolling is never interrupted.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(ApiVideosFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(ApiVideosFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });
    }

    /**
     * Pull-to-refresh restarts from page 1 with the current filters, and the spinner closes after
     * 1000 ms rather than when data arrives. If a load is already running, the refresh ends as
     * failed and a toast is shown.
     */
    private void refreshVideos(RefreshLayout refreshLayout) {
        if (!loading) {
            try {
                refreshLayout.finishRefresh(1000);
                noMoreData = false;
                loading = true;
                page = 1;
                loadVideos(listId, typeFilter, yearFilter,areaFilter,languageFilter,orderFilter);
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
     * The adapter calls this near the list end. page is advanced before the request, and the
     * observer steps it back if that page fails or is empty, so page again names the last page
     * that held data.
     */
    private void loadNextPage() {
        if (!noMoreData && !loading) {
            loading = true;
            page++;
            loadVideos(listId,typeFilter, yearFilter,areaFilter,languageFilter,orderFilter);
        } else if (loading) {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
        } else {
            // With noMoreData set, the load-more footer switches to its end state.
            adapter.loadMoreEnd();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // -1 is RecyclerView.NO_POSITION, which can arrive while the list is changing.
        if (position == -1) return;
        if (videos != null && videos.size() > position) {
            // Only item types 2, 5, 6 and 7 respond to clicks; others, such as the type-8 entry
            // added in onNext, are ignored.
            if (videos.get(position).getItemType() == 2 || videos.get(position).getItemType() == 5
                    || videos.get(position).getItemType() == 6
                    || videos.get(position).getItemType() == 7) {
                // Non-ad entries open PlayerActivity with the video's host and url. Ad entries
                // open their url through an ACTION_VIEW intent, which is started only when some
                // activity can handle it, so no ActivityNotFoundException arises.
                if (!videos.get(position).getVideo().isAd()) {
                    PlayerActivity.start(getContext(), videos.get(position).getVideo().getHost(), videos.get(position).getVideo().getUrl());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(videos.get(position).getVideo().getUrl()));
                    // 验证是否有应用能够处理这个Intent
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                }

            }

        }
    }

    /**
     * Passed to the adapter, so filter choices made inside list items come back to
     * onFilterSelected.
     */
    OnFilterListener filterListener = filter -> onFilterSelected(filter);

    private void onFilterSelected(Filter filter) {
        // A null filter shows the same loading toast as a busy load.
        if (loading || filter==null) {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        } else {
            try{
                noMoreData=false;
                loading = true;
                page = 1;
                // A "type" choice switches to another list id, resets type, year and area to their
                // defaults and sets order to "time"; languageFilter is kept. Each other case
                // changes one filter. An unknown type changes nothing but still reloads page 1.
                switch (filter.getType()) {
                    case "type":
                        listId = filter.getValue();
                        typeFilter="全部";
                        yearFilter="全部";
                        areaFilter="全部";
                        orderFilter="time";
                        break;
                    case "type_expansion":
                        typeFilter = filter.getValue();
                        break;
                    case "year":
                        yearFilter = filter.getValue();
                        break;
                    case "area":
                        areaFilter = filter.getValue();
                        break;
                    case "order":
                        orderFilter = filter.getValue();
                        break;
                    case "language":
                        languageFilter=filter.getValue();
                }

                loadVideos(listId, typeFilter, yearFilter,areaFilter,languageFilter,orderFilter);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Callers pass the type, year, area, language and order filters in that order as c, y, a, l
     * and o. page and pageSize are read from the fields, so callers must set page before calling.
     */
    private void loadVideos(String listId, String c, String y, String a,String l,String o) {
        // The reply is observed on the main thread through ApiClient's Io transformer and is bound
        // to this fragment's lifecycle by RxLife.
        ApiClient.INSTANCE.getMeijuniaoApi()
                .getVideos("App.Vod.Videos",listId, c,y,a,l, o, page, pageSize).compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<List<VodData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<VodData> vodData) {
                        // Page 1 replaces the list. When MyApplication's ad bean reports isFliter,
                        // a type-8 entry wrapping that bean is placed first.
                        if (page == 1) {
                            videos.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (MyApplication.app!=null&& MyApplication.app.getAdBean().isFliter()){
                                videos.add(new VodData(null,null,null,null,MyApplication.app.getAdBean(),null, 8));
                            }
                        }

                        // An empty reply on page 1 shows the no_data empty view. On a later page
                        // it undoes the page increment and ends load-more without setting
                        // noMoreData.
                        if (vodData == null || vodData.size() == 0) {
                            if (page == 1) {
                                if (adapter!=null&&videosReyclerView!=null) {
                                    adapter.notifyDataSetChanged();
                                    adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                                }
                            }
                            if (page > 1) {
                                page--;
                                if (adapter != null) {
                                    adapter.loadMoreEnd();
                                }
                            }
                        } else {
                            videos.addAll(vodData);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            }
                            // A short page marks the end. With pageSize 24, a reply of 10 items
                            // sets noMoreData so loadNextPage stops asking.
                            if (vodData.size() < pageSize) {
                                noMoreData=true;
                                if (adapter != null) {
                                    adapter.loadMoreEnd();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Page is stepped back only for later pages. Page 1 is never
                        // decremented.
                        if (page != 1) {
                            page--;
                        }
                        // onError ends the stream without onComplete, so loading must also be
                        // cleared here, or every later load would be refused.
                        loading = false;
                        // The empty view appears only when the first page failed with nothing on
                        // screen; otherwise, data already shown stays visible.
                        if (page == 1 && videos.size() == 0) {
                            if (adapter!=null&&videosReyclerView!=null) {
                                adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                            }
                        }
                        if (adapter != null) {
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
        super.onDestroyView();
        try {
            // unbinder is null if the view was never created. The catch absorbs the
            // IllegalStateException that unbind throws when called a second time.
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
        // Banners in the adapter stop while the fragment is paused and restart in onResume.
        // adapter is null until the view is first created.
        if (videos!=null&&adapter!=null) {
            adapter.pauseBanners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videos!=null&&adapter!=null)
        adapter.startBanners();
    }
}
