/*
 * Shows a paged three-column grid of DoubanData items and lets the user open a search for a tapped
 * entry. onCreate starts the page-1 request through DoubanLoader before any view exists, and the
 * callback merges each result into doubanItems on the UI thread; the adapter holds that same list.
 * Pull-to-refresh, load-more and the callback share currentPage, isLoading and isLastPage to keep
 * requests from overlapping and to roll back a page that failed or came back empty. Item taps and
 * the header buttons post FragmentEvents on EventBus and leave navigation to whoever receives
 * them.
 */
package com.selbenix.app.view.fragment;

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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DoubanMovieAdapter;
import com.selbenix.app.douban.bean.DoubanData;
import com.selbenix.app.douban.callback.DoubanCallback;
import com.selbenix.app.douban.loader.DoubanLoader;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.view.fragment.mahua.MahuaSearchVideosFragment;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 豆瓣美剧页面
 */
public class DoubansFragment extends Fragment {

    @BindView(R.id.home_reyclerView)
    RecyclerView videosReyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Kept until onDestroy because the bound rootView is reused across view recreations.
     */
    Unbinder unbinder;

    private View rootView;
    /**
     * The adapter holds this same instance, so the list is only cleared and appended to, each time
     * followed by notifyDataSetChanged, and never reassigned.
     */
    private List<DoubanData> doubanItems = new ArrayList<>();
    private DoubanMovieAdapter adapter;
    private DoubanLoader loader;
    /**
     * One-based number of the last requested page; it is raised before a load-more request and
     * lowered again when that page fails or comes back empty.
     */
    private int currentPage = 1;
    private int pageSize = 24;
    /**
     * Set before refresh and load-more requests and cleared in onFailure and onFinish; it blocks a
     * second request while one is running.
     */
    private boolean isLoading = false;
    /**
     * Set when a page is short or empty; only pull-to-refresh resets it.
     */
    private boolean isLastPage = false;

    public static DoubansFragment newInstance() {
        return new DoubansFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading begins here, so a result can arrive before onCreateView; showResult then fills
        // doubanItems with a null adapter, and initViews later hands that filled list to the new
        // adapter.
        loader = new DoubanLoader(callback);
        loadData(currentPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a second onCreateView the cached view is detached from its old parent and returned,
        // so binding and initViews run only once and the list keeps its items.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_doubans, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();

        return rootView;
    }

    private void initViews() {
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!isLoading) {
                    try {
                        // Ends the refresh animation after 2500 ms instead of waiting for the
                        // response.
                        refreshLayout.finishRefresh(2500);
                        isLastPage = false;
                        isLoading = true;
                        // Page 1 makes showResult clear the list before adding, so the refresh
                        // replaces items rather than appending.
                        currentPage = 1;
                        loadData(currentPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Marks this pull as failed, since a request is already running.
                    refreshLayout.finishRefresh(false);
                    Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 制作适配器
        adapter = new DoubanMovieAdapter(this, doubanItems);
        //控制一行三个cell
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 3));
        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
            //到底之后调用方法
        }, videosReyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DoubansFragment.this.onItemClick(adapter, view, position);
            }
        });
        // Each item chooses its own width out of the three spans, e.g. a span size of 3 takes a
        // full row.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return getItemSpanSize(gridLayoutManager, position);
            }
        });

        // Image loading pauses while a fling settles and resumes once the list is idle or dragged
        // by hand.
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(DoubansFragment.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(DoubansFragment.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(DoubansFragment.this).pauseRequests();
                        break;
                }
            }
        });
    }

    /**
     * Starts the next page (currentPage 2 becomes 3), only warns if a request is running, or
     * closes load-more once the last page is known.
     */
    private void loadMore() {
        if (!isLastPage && !isLoading) {
            isLoading = true;
            currentPage++;
            loadData(currentPage);
        } else if (isLoading) {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
        } else {
            adapter.loadMoreEnd();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only an in-range item of type 2 that has a non-empty movie title opens the search page
        // for that title.
        if (position > -1 && doubanItems != null && doubanItems.size() > position) {
            if (doubanItems.get(position).getItemType() == 2) {
                if (doubanItems.get(position).getDoubanMovie() != null &&
                        !TextUtils.isEmpty(doubanItems.get(position).getDoubanMovie().getTitle())) {
                    EventBus.getDefault().post(new FragmentEvent(
                            // 美剧搜索视频页面
                            MahuaSearchVideosFragment.newInstance(
                                    doubanItems.get(position).getDoubanMovie().getTitle())));
                }
            }
        }
    }

    private int getItemSpanSize(GridLayoutManager gridLayoutManager, int position){
        return doubanItems.get(position).getSpanSize();
    }

    private void loadData(int page) {
        loader.loadData(this,page,pageSize);
    }

    /**
     * Result methods hop to the UI thread before touching the adapter and views; if the fragment
     * has no activity, the result is dropped.
     */
    private DoubanCallback callback = new DoubanCallback() {
        @Override
        public void onSuccess(List<DoubanData> doubanDatas) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showResult(doubanDatas));
            }
        }

        private void showResult(List<DoubanData> doubanDatas) {
            // An empty page 1 shows the no_data view. An empty later page steps currentPage back
            // and ends load-more, since there is nothing more to fetch.
            if (doubanDatas.size() == 0) { //显示空页面
                if (currentPage == 1) {
                    doubanItems.clear();
                    if (adapter != null && videosReyclerView != null) {
                        adapter.notifyDataSetChanged();
                        adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                    }
                }
                if (currentPage > 1) {
                    currentPage--;
                    isLastPage = true;
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                    }
                    return;
                }
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
                return;
            }

            // Page 1 replaces the whole list, while later pages are appended.
            if (currentPage == 1) {
                doubanItems.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            doubanItems.addAll(doubanDatas);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
            }

            // 没有更多数据
            if (doubanDatas.size() < pageSize) {
                // With pageSize 24, a full final page of 24 leaves load-more open; the next
                // request then returns empty and the empty-page branch closes it.
                if (adapter != null) adapter.loadMoreEnd();
                isLastPage = true;
            }
        }

        @Override
        public void onFailure(Exception e) {
            // Rolls back so the retry asks for the same page: if page 3 fails, currentPage becomes
            // 2 and the next loadMore requests 3 again.
            if (currentPage != 1) {
                currentPage--;
            }
            isLoading = false;
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showFailure());
            }
        }

        private void showFailure() {
            // The no_data view appears only when nothing has been shown yet.
            if (currentPage == 1 && doubanItems.size() == 0 && adapter != null && videosReyclerView != null) {
                adapter.setEmptyView(R.layout.no_data, videosReyclerView);
            }
            if (adapter != null) {
                adapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            // Reopens refresh and load-more for new requests.
            isLoading = false;
        }
    };

    protected String getLogTag() {
        return "DoubansFragment";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding here rather than when the view is destroyed keeps the fields valid for the
        // reused rootView; the catch absorbs the IllegalStateException that a second unbind
        // throws.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.search_text, R.id.search_imageView, R.id.download_button, R.id.plugin_button})
    public void onViewClicked(View view) {
        // Both search widgets open the same search page.
        switch (view.getId()) {
            case R.id.search_text:
            case R.id.search_imageView:  // 搜索
                EventBus.getDefault().post(new FragmentEvent(SearchMainFragment.newInstance()));
                break;
            case R.id.download_button: // 下载
                EventBus.getDefault().post(new FragmentEvent(DownLoadDoorFragment.newInstance()));
                break;
            case R.id.plugin_button: // 插件
                EventBus.getDefault().post(new FragmentEvent(PluginsFragment.newInstance()));
                break;
        }
    }

}
