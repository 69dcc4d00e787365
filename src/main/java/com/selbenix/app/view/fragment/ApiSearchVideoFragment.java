/*
 * Runs a keyword video search for the keyword passed in the fragment arguments and shows the
 * results as paged cards in a 12-column grid, with pull-to-refresh and load-more. The keyword is
 * also written to the local search history. When nothing is found, the empty view lets the user
 * submit a request for that keyword. The fields page, isLoading and isLastPage are shared by
 * onRefresh, onLoadMore and the callbacks in loadVideos, which move page forward and back. The
 * first load starts in onCreate, before any view exists, so the result handlers check that the
 * adapter is not null before using it.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DataTypeVideoAdapter;
import com.selbenix.app.bean.Request_Vod;
import com.selbenix.app.bean.SearchKey;
import com.selbenix.app.bean.Special;
import com.selbenix.app.bean.Type_Title;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.greendao.gen.Request_VodDao;
import com.selbenix.app.greendao.gen.SearchKeyDao;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

public class ApiSearchVideoFragment extends Fragment {


    @BindView(R.id.search_reyclerView)
    RecyclerView videosReyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Set once in onCreateView and released in onDestroy.
     */
    Unbinder unbinder;

    private DataTypeVideoAdapter adapter;
    /**
     * This same list instance is handed to the adapter, and the result handlers change it in place
     * and then notify. Assigning a new list here would leave the adapter showing stale data.
     */
    private List<VodData> videos = new ArrayList<>();
    private String keyword;
    public static final String SEARCH_KEY = "SEARCH";

    /**
     * Page numbers start at 1. When a result arrives while page is 1, the current list is
     * replaced; for any higher page the result is appended.
     */
    private int page = 1;
    /**
     * A page that returns fewer rows than this is taken as the last one.
     */
    private int pageSize = 24;
    /**
     * Stops refresh and load-more from starting a second request while one is still running.
     * onComplete and onError clear it.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Stops repeated taps on the empty view from sending the same request twice.
     */
    boolean isSubmitting;

    /**
     * Kept after the first inflate so that later onCreateView calls return the same view, already
     * bound and set up.
     */
    private View rootView;
    /**
     * Shown through the adapter's empty view only when the first page is empty or fails with
     * nothing loaded. Tapping its image or text calls submitRequest.
     */
    private View noDataView;

    public static ApiSearchVideoFragment newInstance(String key) {
        ApiSearchVideoFragment apiSearchVideosFragment = new ApiSearchVideoFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_KEY, key);
        apiSearchVideosFragment.setArguments(args);
        return apiSearchVideosFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing history row for the keyword only gets its time updated, so searching the
        // same word again does not add a duplicate row.
        if (getArguments() != null) {
            keyword = getArguments().getString(SEARCH_KEY);
            if (keyword != null) {
                SearchKey key = MyApplication.searchKeyDao.queryBuilder().where(SearchKeyDao.Properties.key.eq(keyword)).build().unique();
                if (key == null) MyApplication.searchKeyDao.save(new SearchKey().setKey(keyword).setTime(System.currentTimeMillis()));
                else MyApplication.searchKeyDao.update(key.setTime(System.currentTimeMillis()));
                // This can finish before initView has run. In that case only the shared list is
                // filled, and the adapter picks it up when it is built around that list.
                loadVideos(keyword);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment comes back from the back stack, the cached view may still be attached
        // to its old container. It is detached here so that it can be added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_api_search_video, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initView();
        }
        return rootView;
    }

    private void initView() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter = new DataTypeVideoAdapter(this, videos, null);
        // The grid has 12 columns. Items choose their width through spanSizeAt, so a span of 4
        // gives three per row and a span of 6 gives two.
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        videosReyclerView.setAdapter(adapter);
        // The adapter reads each cell's width from the item itself through spanSizeAt.
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(this::onLoadMore, videosReyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setSpanSizeLookup(this::spanSizeAt);
        // Image loading is paused during a fling and resumed when the list is idle or dragged by
        // hand. Any exception from the Glide calls is swallowed so that a scroll event cannot
        // crash the screen.
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // 闲置状态
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 恢复Glide加载图片
                        try {
                            Glide.with(ApiSearchVideoFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    // 拖动状态
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 恢复Glide加载图片
                        try {
                            Glide.with(ApiSearchVideoFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    // 惯性滑动状态
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 暂停Glide加载图片
                        try {
                            Glide.with(ApiSearchVideoFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });
        // Inflated with the list as the parent only to get layout params. It is not attached here.
        noDataView = LayoutInflater.from(getContext()).inflate(R.layout.no_data2, videosReyclerView, false);
        if (noDataView != null) {
            noDataView.findViewById(R.id.no_data_ImageView).setOnClickListener(this::onNoDataImageClick);
            noDataView.findViewById(R.id.no_data_TextView).setOnClickListener(this::onNoDataTextClick);
        }
    }

    /**
     * When no request is running, paging is reset to page 1 and reloaded. The spinner is closed
     * after 1000 ms whatever the result. When a request is running, the refresh is marked as
     * failed and a loading message is shown.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (!isLoading) {
            try {
                refreshLayout.finishRefresh(1000);
                isLastPage = false;
                this.page = 1;
                isLoading = true;
                loadVideos(keyword);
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
     * page is increased before the request, and the result or error handler lowers it again if
     * nothing is added. For example, if page 3 fails, page goes back to 2 and the next load-more
     * asks for 3 again.
     */
    private void onLoadMore() {
        if (!isLastPage && !isLoading) {
            isLoading = true;
            ++page;
            loadVideos(keyword);
        } else if (isLoading) {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Only items of type 2, 5, 6 or 7 respond to a click. A non-ad video opens PlayerActivity with
     * its host and url. An ad opens its url with a VIEW intent, and only when some app can handle
     * it, which avoids an ActivityNotFoundException.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position > -1) {
            if (videos != null && videos.size() > position) {
                if (videos.get(position).getItemType() == 2
                        || videos.get(position).getItemType() == 5
                        || videos.get(position).getItemType() == 6
                        || videos.get(position).getItemType() == 7) {
                    if (!videos.get(position).getVideo().isAd()) {
                        PlayerActivity.start(getContext(), videos.get(position).getVideo().getHost(), videos.get(position).getVideo().getUrl());
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(videos.get(position).getVideo().getUrl()));
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * The "all" buttons post a FragmentEvent on the default EventBus so that a subscriber can show
     * the next screen. A type 1 row opens the video list for its numeric type, turned into a
     * string, and a type 9 row opens its special.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (position != -1) {
            if (videos != null && videos.size() > position) {
                switch (view.getId()) {
                    case R.id.all_button:
                    case R.id.all_img:
                        if (videos.get(position).getItemType() == 1) {
                            Type_Title type_title = videos.get(position).getType_title();
                            if (type_title != null) {
                                EventBus.getDefault().post(new FragmentEvent(ApiVideosFragment.newInstance(type_title.getType() + "", type_title.getType_expansion())));
                            }
                        }
                        break;
                    case R.id.special_all_button:
                    case R.id.special_all_img:
                        if (videos.get(position).getItemType() == 9) {
                            Special special = videos.get(position).getSpecial();
                            if (special != null) {
                                EventBus.getDefault().post(new FragmentEvent(SpecialFragment.newInstance(special)));
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns the item's own span out of the grid's 12 columns. For example, a span of 12 fills a
     * whole row by itself.
     */
    private int spanSizeAt(GridLayoutManager gridLayoutManager, int position) {
        return videos.get(position).getSpanSize();
    }

    private void onNoDataImageClick(View view) {
        submitRequest();
    }

    private void onNoDataTextClick(View view) {
        submitRequest();
    }

    // 申请收录当前搜索的影片，已申请过的只提示
    private void submitRequest() {
        // The flag is cleared in onComplete, in onError, or straight away when the keyword has
        // already been requested.
        if (isSubmitting) return;
        isSubmitting = true;
        // The local record of earlier requests is checked first, so the server is called only for
        // keywords that have not been requested yet.
        Request_Vod request_vod = MyApplication.request_vodDao.queryBuilder().where(Request_VodDao.Properties.requestContent.eq(keyword)).build().unique();
        if (request_vod == null) {
            // RxLife.as(this) ties the subscription to this fragment's lifecycle.
            ApiClient.INSTANCE.getMeijuniaoApi().insertRequest("App.Vod.InsertRequest", keyword)
                    .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                    .as(RxLife.as(this))
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) { }

                        @Override
                        public void onNext(Object object) {
                            // The untyped item is cast to Request_Vod. A null item is reported to
                            // the user as a failure.
                            handleRequestResult(object != null ? (Request_Vod) object : null);
                        }

                        public void handleRequestResult(Request_Vod request_vod) {
                            if (request_vod == null) {
                                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "申请失败", Snackbar.LENGTH_LONG).show();
                                return;
                            }
                            // The saved record is what makes a later submitRequest for the same
                            // keyword show only the already-requested message.
                            MyApplication.request_vodDao.insert(request_vod);
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "已提交申请", Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // This is reset before the activity check, so the flag is cleared even
                            // when the fragment has been detached.
                            isSubmitting = false;
                            e.printStackTrace();
                            if (getActivity() == null) return;
                            // Connection and timeout failures show a generic network message. Any
                            // other error shows its own message.
                            if (e instanceof ConnectException
                                    || e instanceof SocketTimeoutException
                                    || e instanceof TimeoutException) {
                                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                            } else {
                                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onComplete() {
                            isSubmitting = false;
                        }
                    });
        } else {
            isSubmitting = false;
            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "你已申请过该影片", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for page number page, with pageSize rows, for key. The handlers read page and isLoading
     * as they are when the response arrives, not as they were when it was sent.
     */
    private void loadVideos(String key) {
        ApiClient.INSTANCE.getMeijuniaoApi().getSearchVideos("App.Vod.Search", key, page, pageSize)
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(Object object) {
                        handleSearchResult(object != null ? (List<VodData>) object : null);
                    }

                    public void handleSearchResult(List<VodData> newVideos) {
                        // Clearing before the empty check means an empty first page leaves no
                        // stale results behind the empty view.
                        if (page == 1) {
                            videos.clear();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                        // An empty page after the first undoes the increment and ends load-more.
                        // For example, an empty page 4 sets page back to 3.
                        if (newVideos == null || newVideos.size() == 0) {
                            if ((page == 1) && adapter != null && noDataView != null) {
                                adapter.notifyDataSetChanged();
                                adapter.setEmptyView(noDataView);
                            }
                            if (page > 1) {
                                --page;
                                if (adapter != null)
                                    adapter.loadMoreEnd();
                            }
                        } else {
                            videos.addAll(newVideos);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            }
                            // For example, 10 rows is fewer than 24, so isLastPage is set. After
                            // that, onLoadMore only calls loadMoreEnd.
                            if (newVideos.size() < pageSize) {
                                isLastPage = true;
                                if (adapter != null) {
                                    adapter.loadMoreEnd();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The page increment is rolled back only for pages after the first.
                        if (page != 1) {
                            --page;
                        }
                        isLoading = false;
                        if (page == 1 && videos.size() == 0 && adapter != null && noDataView != null)
                            adapter.setEmptyView(noDataView);
                        if (adapter != null)
                            adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (unbinder != null)
                unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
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
