/*
 * Runs one keyword search across several video sources at once and merges their results into a
 * single paged grid. On the first page it resets per-source state, clears the list, and creates
 * one hidden WebView for each stored search plugin. It then queries a built-in API, an encrypted
 * second API that answers only on page one, and every plugin that is not yet finished. Each plugin
 * page is fetched as HTML, stripped of active content, given the plugin's script, and loaded into
 * its WebView; that script reports rows back through a JavaScript bridge. Maps keyed by source id
 * hold loading and finished flags, which decide when the busy flag clears and when paging ends.
 */
package com.selbenix.app.view.fragment.mahua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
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
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.greendao.gen.Request_VodDao;
import com.selbenix.app.greendao.gen.SearchKeyDao;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.plugin.bean.SearchVideosPlugin;
import com.selbenix.app.tool.StringSimilarity;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.fragment.ApiVideosFragment;
import com.selbenix.app.view.fragment.BaseFragment;
import com.selbenix.app.view.fragment.SpecialFragment;
import com.selbenix.app.view.fragment.vip.AesHexCodec;
import com.selbenix.app.view.view.PluginWeb;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Fragment for one search keyword. The keyword arrives through ARG_SEARCH and stays fixed for the
 * fragment's life, while page moves forward on load-more and returns to 1 on refresh.
 */
public class MahuaSearchVideosFragment extends BaseFragment {
    /**
     * Argument key that newInstance writes and onCreate reads back as the keyword.
     */
    public static final String ARG_SEARCH = "SEARCH";
    ///////////////////////////////////////////////////////////////////////////
    // view
    ///////////////////////////////////////////////////////////////////////////
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_reyclerView)
    RecyclerView videosReyclerView;
    @BindView(R.id.webviewsRelativeLayout)
    RelativeLayout webviewsRelativeLayout;

    ///////////////////////////////////////////////////////////////////////////
    // variable
    ///////////////////////////////////////////////////////////////////////////
    Unbinder unbinder;
    /**
     * Created in setupAdapter, which runs only after the enter animation, so it is null before
     * then; many callbacks below check for that.
     */
    private DataTypeVideoAdapter adapter;
    /**
     * Rows behind the adapter, mixing section title rows (type 1), an optional ad row (type 8) and
     * video rows (types 2, 5, 6, 7). Each row's span size sets its width in the 12-column grid.
     * Network callbacks and the JavaScript bridge append here, always from the main thread.
     */
    private List<VodData> vodDatas = new ArrayList<>();
    /**
     * One hidden WebView per plugin, keyed by the plugin's URL template (not the filled URL).
     * Rebuilt on every page-1 search and destroyed in onDestroy.
     */
    private ConcurrentHashMap<String, PluginWeb> webViews = new ConcurrentHashMap<>();
    /**
     * Plugins still expected to return pages, keyed like webViews. A plugin is removed when it
     * fails, returns nothing, or returns a short page, so later pages skip it.
     */
    private ConcurrentHashMap<String, SearchVideosPlugin> plugins = new ConcurrentHashMap<>();
    /**
     * First video URL from each plugin's latest page. If the next page starts with the same URL,
     * the plugin is treated as repeating itself and marked finished.
     */
    private ConcurrentHashMap<String, String> firstUrls = new ConcurrentHashMap<>();
    /**
     * Ids of sources that have no more pages; only the keys matter. checkAllFinished ends paging
     * once the key count reaches the plugin count plus two.
     */
    private ConcurrentHashMap<String, Boolean> finished = new ConcurrentHashMap<>();
    /**
     * Per-source in-flight flag. updateLoadingState counts the false entries to decide when
     * loadingMore can clear.
     */
    private ConcurrentHashMap<String, Boolean> loading = new ConcurrentHashMap<>();

    /**
     * One-based page number shared by all sources. A value of 1 makes search2 reset everything
     * before querying.
     */
    private int page = 1;
    /**
     * Page size sent to the built-in API. Any batch shorter than this is taken as a source's last
     * page.
     */
    private int perPage = 24;
    /**
     * Set at the start of every search2 and cleared only by updateLoadingState. While it is true,
     * refresh is refused and load-more ends without fetching.
     */
    private boolean loadingMore = false;
    /**
     * Set by checkAllFinished once every source is done; cleared again by refresh.
     */
    private boolean noMoreData = false;
    private View noDataView;
    private String keyword;
    /**
     * Cached so a recreated view reuses the already inflated and bound layout instead of inflating
     * a new one.
     */
    private View rootView;
    /**
     * Guard that stops requestVod from sending a second request while one is in flight.
     */
    boolean requesting;

    ///////////////////////////////////////////////////////////////////////////
    // fragment
    ///////////////////////////////////////////////////////////////////////////
    public static MahuaSearchVideosFragment newInstance(String search) {
        // The keyword travels in the arguments Bundle, so it is restored when the system recreates
        // the fragment.
        MahuaSearchVideosFragment fragment = new MahuaSearchVideosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH, search);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records the keyword in search history: it inserts a new row with the current time, or
     * refreshes the time on the existing row. unique() expects at most one row per key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString(ARG_SEARCH);
            if (keyword!=null){
                SearchKey searchKey = MyApplication.searchKeyDao.queryBuilder().where(SearchKeyDao.Properties.key.eq(keyword)).build().unique();
                if (searchKey==null){
                    MyApplication.searchKeyDao.save(new SearchKey().setKey(keyword).setTime(System.currentTimeMillis()));
                }else{
                    MyApplication.searchKeyDao.update(searchKey.setTime(System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * A view can have only one parent. A cached rootView is therefore detached from its old parent
     * and returned as is, skipping inflation and ButterKnife binding. The first call inflates the
     * layout, binds views and wraps it for swipe-back.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView!=null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_mahua_search_video, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return attachToSwipeBack(rootView);
    }

    /**
     * Setting up the list here delays the first search until the transition ends. Until then
     * adapter stays null.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        setupAdapter();
    }

    /**
     * Builds the adapter over vodDatas and wires its callbacks and the scroll-driven image
     * loading. It then starts the page-1 search and logs an analytics event carrying the keyword.
     */
    private void setupAdapter() {
        adapter = new DataTypeVideoAdapter(this, vodDatas, null);
        // The 12 columns are split by spanSizeAt. For example, rows with span 4 sit three to a
        // row, and rows with span 12 take the full width.
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        adapter.setSpanSizeLookup(this::spanSizeAt);

        // Inflated with no parent and shown as the adapter's empty view once every source is
        // finished. Both its image and its text call requestVod.
        noDataView = LayoutInflater.from(getContext()).inflate(R.layout.no_data2, null);
        if (noDataView != null) {
            noDataView.findViewById(R.id.no_data_ImageView).setOnClickListener(this::onNoDataImageClick);
            noDataView.findViewById(R.id.no_data_TextView).setOnClickListener(this::onBackClicked);
        }

        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnLoadMoreListener(this::onLoadMore, videosReyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        // Image loads pause while a fling settles and resume when the list is idle or dragged,
        // which keeps fast scrolling light. Any exception from Glide is ignored so a scroll event
        // cannot crash the list.
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(MahuaSearchVideosFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(MahuaSearchVideosFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(MahuaSearchVideosFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });
        search2(keyword);
        MobclickAgent.onEvent(getContext(), "search", keyword);
    }

    /**
     * Called by the grid for each position. It relies on vodDatas and the adapter holding the same
     * rows.
     */
    private int spanSizeAt(GridLayoutManager gridLayoutManager, int position) {
        return vodDatas.get(position).getSpanSize();
    }

    /**
     * Submits a request for the current keyword; the no-data text does the same.
     */
    private void onNoDataImageClick(View view) {
        requestVod();
    }

    private void onBackClicked(View view) {
        requestVod();
    }

    /**
     * Refresh is allowed only when no sources are loading. It resets page and noMoreData and
     * searches again; page 1 clears the list. The refresh indicator is closed after 1000 ms
     * whatever the results. While loading, the indicator closes as failed and a loading toast is
     * shown.
     */
    private void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if (!loadingMore) {
            try {
                refreshlayout.finishRefresh(1000);
                noMoreData = false;
                page = 1;
                search2(keyword);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            refreshlayout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If paging is over or a search is still running, it shows the empty view when there are no
     * rows, or marks load-more ended otherwise. If not, it advances the page. Example: after page
     * 1 settles, with loadingMore and noMoreData both false, page becomes 2 and search2 queries
     * every unfinished source.
     */
    private void onLoadMore() {
        if (noMoreData || loadingMore) {
            if (vodDatas.size() == 0) {
                if (adapter != null && noDataView != null) {
                    adapter.setEmptyView(noDataView);
                }
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            page++;
            search2(keyword);
        }
    }

    /**
     * Only video rows (types 2, 5, 6, 7) respond. A non-ad row opens the player with its host and
     * URL. An ad row opens its URL in an external app, but only if some activity can handle it;
     * otherwise nothing happens.
     */
    private void onItemClick(@NonNull BaseQuickAdapter adapter, View view, int position) {
        if (position > -1 && vodDatas != null && vodDatas.size() > position) {
            if (vodDatas.get(position).getItemType() == 2 || vodDatas.get(position).getItemType() == 5 || vodDatas.get(position).getItemType() == 6
                    || vodDatas.get(position).getItemType() == 7) {
                if (!vodDatas.get(position).getVideo().isAd()) {
                    PlayerActivity.start(getContext(), vodDatas.get(position).getVideo().getHost(), vodDatas.get(position).getVideo().getUrl());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vodDatas.get(position).getVideo().getUrl()));
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * "All" buttons on a section title row (type 1) open that category's list, passing the type
     * number as a string. Those on a special row (type 9) open the special's page. Both go through
     * EventBus as a FragmentEvent.
     */
    private void onItemChildClick(@NonNull BaseQuickAdapter adapter, View view, int position) {
        if (position != -1 && vodDatas != null && vodDatas.size() > position) {
            switch (view.getId()) {
                case R.id.all_button:
                case R.id.all_img:
                    if (vodDatas.get(position).getItemType() == 1) {
                        Type_Title type_title = vodDatas.get(position).getType_title();
                        if (type_title != null) {
                            EventBus.getDefault().post(new FragmentEvent(ApiVideosFragment.newInstance(type_title.getType() + "", type_title.getType_expansion())));
                        }
                    }
                    break;
                case R.id.special_all_button:
                case R.id.special_all_img:
                    if (vodDatas.get(position).getItemType() == 9) {
                        Special special = vodDatas.get(position).getSpecial();
                        if (special != null) {
                            EventBus.getDefault().post(new FragmentEvent(SpecialFragment.newInstance(special)));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fetches one page from every source. On page 1 it first clears the rows, adds the ad row when
     * the ad config enables search ads, clears finished, loading and firstUrls, and replaces all
     * plugin WebViews. Sources already marked finished are skipped.
     */
    private void search2(String search) {
        loadingMore = true;
        if (page == 1) {
            vodDatas.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (MyApplication.app != null && MyApplication.app.getAdBean().isSearch()) {
                vodDatas.add(new VodData(null, null, null, null, MyApplication.app.getAdBean(), null, 8));
            }
            finished.clear();
            loading.clear();
            firstUrls.clear();
            // Old WebViews are destroyed and detached before new ones are made for the fresh
            // plugin list.
            if (webViews != null && webViews.size() > 0) {
                for (Map.Entry<String, PluginWeb> next : webViews.entrySet()) {
                    PluginWeb value = next.getValue();
                    value.destroy();
                    if (webviewsRelativeLayout != null) {
                        webviewsRelativeLayout.removeAllViews();
                    }
                }
            }
            // Plugins come from the local database each time. Rows with an empty URL get no
            // WebView and are never queried.
            List<SearchVideosPlugin> pluginList = MyApplication.searchVideosPluginDao.queryBuilder().build().list();
            for (int i = 0; i < pluginList.size(); i++) {
                SearchVideosPlugin plugin = pluginList.get(i);
                if (plugin!=null && !TextUtils.isEmpty(plugin.getUrl())) {
                    PluginWeb webView = new PluginWeb(getContext());
                    if (webviewsRelativeLayout != null) {
                        webviewsRelativeLayout.addView(webView);
                    }
                    webViews.put(plugin.getUrl(), webView);
                    plugins.put(plugin.getUrl(), plugin);
                }
            }
        }
        // Built-in source, requested with the current page and perPage. The stream is bound to the
        // fragment's lifecycle through RxLife and delivered on the main thread through the
        // client's Io transformer.
        if (!finished.containsKey("http://m.meijuniao.com")) {
            loading.put("http://m.meijuniao.com", true);
            ApiClient.INSTANCE.getMeijuniaoApi().getSearchVideos("App.Vod.Search", search, page, perPage)
                    .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                    .as(RxLife.as(this))
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            // The source emits a List<VodData>; the raw Observer needs this cast.
                            List<VodData> vodDatas = (List<VodData>) o;
                            handleVods(vodDatas);
                        }

                        // A non-empty batch gets a title row naming the app and the page, then its
                        // rows are appended. A batch shorter than perPage marks the source
                        // finished; for example, 10 rows with perPage 24 ends it. A null or empty
                        // batch also ends it.
                        public void handleVods(List<VodData> vodDatas) {
                            if (vodDatas != null && vodDatas.size() != 0) {
                                MahuaSearchVideosFragment.this.vodDatas.add(
                                        new VodData(null, new Type_Title().setTitle(getString(R.string.app_name) + "-"+"第"+page+"页"), null, null, null, null, 1));
                                MahuaSearchVideosFragment.this.vodDatas.addAll(vodDatas);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                    adapter.loadMoreComplete();
                                }
                                if (vodDatas.size() < perPage) {
                                    finished.put("http://m.meijuniao.com", true);
                                    checkAllFinished();
                                }
                            } else {
                                finished.put("http://m.meijuniao.com", true);
                                checkAllFinished();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            loading.put("http://m.meijuniao.com", false);
                            updateLoadingState();
                            finished.put("http://m.meijuniao.com", true);
                            checkAllFinished();
                        }

                        @Override
                        public void onComplete() {
                            loading.put("http://m.meijuniao.com", false);
                            updateLoadingState();
                        }
                    });
        }
        // Returns at once after page 1, so this source contributes only one page.
        searchGua();
        // Each plugin still in the map and not finished is searched for the current page.
        for (Map.Entry<String, SearchVideosPlugin> next : plugins.entrySet()) {
            SearchVideosPlugin value = next.getValue();
            if (!finished.containsKey(value.getUrl())) {
                searchPlugin(this, value);
            }
        }
    }
    /**
     * Queries another API by keyword and page. It keeps only video rows (types 2, 5, 6) whose
     * title gets a positive similarity score against the keyword. If no row passes, the unfiltered
     * list is kept rather than dropped. Rows go under a "VIP" title row that carries the page
     * number. If the source is already finished, it only re-checks whether paging is over.
     */
    private void searchNemo() {
        if (!finished.containsKey("api.icinephile.com")) {
            loading.put("api.icinephile.com", true);
            ApiClient.INSTANCE.getNemoApi().searchNemoVideos(keyword, page)
                    .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                    .as(RxLife.as(this))
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            List<VodData> vodDatas = (List<VodData>) o;
                            handleVods(vodDatas);
                        }

                        public void handleVods(List<VodData> vodDatas) {
                            if (vodDatas == null) {
                                vodDatas = new ArrayList<>();
                            } else {
                                List<VodData> cleanVodDatas = new ArrayList<>();
                                for (VodData vodData : vodDatas) {
                                    if ((vodData.getItemType() == 2 || vodData.getItemType() == 5 || vodData.getItemType() == 6)
                                            && vodData.getVideo() != null && !TextUtils.isEmpty(vodData.getVideo().getTitle())) {
                                        float similarity = StringSimilarity.similarity(keyword, vodData.getVideo().getTitle());
                                        if (similarity > 0) {
                                            cleanVodDatas.add(vodData);
                                        }
                                    }
                                }
                                // When the filter leaves nothing, the original rows, including any
                                // non-video ones, are used as they are.
                                if (cleanVodDatas.size() > 0) {
                                    vodDatas.clear();
                                    vodDatas.addAll(cleanVodDatas);
                                }
                            }
                            if (getActivity() != null) {
                                if (vodDatas.size() != 0) {
                                    MahuaSearchVideosFragment.this.vodDatas.add(
                                            new VodData(null, new Type_Title().setTitle("VIP-"+"第"+page+"页"), null, null, null, null, 1));
                                    MahuaSearchVideosFragment.this.vodDatas.addAll(vodDatas);
                                    if (adapter != null) {
                                        adapter.loadMoreComplete();
                                    }
                                    // A short batch marks this source finished only when the
                                    // adapter exists.
                                    if (vodDatas.size() < perPage) {
                                        if (adapter != null) {
                                            finished.put("api.icinephile.com", true);
                                            checkAllFinished();
                                        }
                                    }
                                } else {
                                    finished.put("api.icinephile.com", true);
                                    checkAllFinished();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            loading.put("api.icinephile.com", false);
                            updateLoadingState();
                            finished.put("api.icinephile.com", true);
                            // The finished check can touch the adapter, so it is posted to the UI
                            // thread.
                            getActivity().runOnUiThread(() -> checkOnUi());
                        }

                        private void checkOnUi() {
                            checkAllFinished();
                        }

                        @Override
                        public void onComplete() {
                            loading.put("api.icinephile.com", false);
                            updateLoadingState();
                        }
                    });
        } else {
            checkAllFinished();
        }
    }
    /**
     * Builds a JSON body with the keyword and order_val 1, encrypts it with AesHexCodec, and sends
     * it. Results are appended under a plain "VIP" title row. Once the source is finished, it only
     * re-checks whether paging is over.
     */
    private void searchGua() {
        if (page > 1) {
            return;
        }
        if (!finished.containsKey("api.imqtyik.com")) {
            loading.put("api.imqtyik.com", true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("keywords", keyword);
                jsonObject.put("order_val", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.INSTANCE.getGuaApi().search(AesHexCodec.encrypt(jsonObject.toString()))
                    .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                    .as(RxLife.as(this))
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            List<VodData> vodDatas = (List<VodData>) o;
                            handleVods(vodDatas);
                        }

                        // Copies into a new list so a null batch becomes empty and the source's
                        // own list is never changed.
                        public void handleVods(List<VodData> vodDatas) {
                            List<VodData> arrayList = new ArrayList<>();
                            if (vodDatas == null) {
                                arrayList = new ArrayList<>();
                            } else {
                                arrayList.addAll(vodDatas);
                            }
                            if (getActivity() != null) {
                                if (arrayList.size() != 0) {
                                    MahuaSearchVideosFragment.this.vodDatas.add(
                                            new VodData(null, new Type_Title().setTitle("VIP"), null, null, null, null, 1));
                                    MahuaSearchVideosFragment.this.vodDatas.addAll(arrayList);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                        adapter.loadMoreComplete();
                                    }
                                    // A batch shorter than perPage marks the source finished, but
                                    // only once the adapter exists.
                                    if (arrayList.size() < perPage) {
                                        if (adapter != null) {
                                            finished.put("api.imqtyik.com", true);
                                            checkAllFinished();
                                        }
                                    }
                                } else {
                                    finished.put("api.imqtyik.com", true);
                                    checkAllFinished();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            loading.put("api.imqtyik.com", false);
                            updateLoadingState();
                            finished.put("api.imqtyik.com", true);
                            getActivity().runOnUiThread(() -> checkOnUi());
                        }

                        private void checkOnUi() {
                            checkAllFinished();
                        }

                        @Override
                        public void onComplete() {
                            loading.put("api.imqtyik.com", false);
                            updateLoadingState();
                        }
                    });
        } else {
            checkAllFinished();
        }
    }


    private void searchPlugin(LifecycleOwner owner, SearchVideosPlugin plugin) {
        loading.put(plugin.getUrl(), true);
        final String url = plugin.getUrl().replace("@SEARCH", Uri.encode(keyword)).replace("@PAGE", page + "");
        WebView webView = webViews.get(plugin.getUrl());
        if (webView != null) webView.loadData("123", "text/html; charset=UTF-8", null);
        // Fetching and HTML building run on the io scheduler, and results stay there. That is why
        // every WebView and adapter step below is posted with runOnUiThread.
        MovieApi.fetchDecodedString(url).subscribeOn(Schedulers.io())
                .map(pageString -> buildPageHtml(plugin, pageString))
                .observeOn(Schedulers.io())
                .as(RxLife.as(owner))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @SuppressLint("SetJavaScriptEnabled")
                    @Override
                    public void onNext(Object o) {
                        String html = (String) o;
                        handleHtml(html);
                    }

                    @SuppressLint("SetJavaScriptEnabled")
                    public void handleHtml(String html) {
                        Activity activity = getActivity();
                        if (activity != null && !TextUtils.isEmpty(html)) {
                            activity.runOnUiThread(() -> loadHtml(webView, html, plugin));
                        } else {
                            loading.put(plugin.getUrl(), false);
                            updateLoadingState();
                            finished.put(plugin.getUrl(), true);
                            if (activity != null) {
                                activity.runOnUiThread(() -> checkOnUi());
                            }
                        }
                    }

                    // The bridge is registered before the load because a JavaScript interface
                    // becomes visible only to pages loaded after it is added. Each page load gets
                    // a new SearchVideos with its own row buffer. The injected script calls it
                    // under the name feifeivideo.
                    private void loadHtml(WebView webView, String html, SearchVideosPlugin plugin) {
                        if (webView != null && !TextUtils.isEmpty(html)) {
                            webView.addJavascriptInterface(new SearchVideos(plugin), "feifeivideo");
                            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        }
                    }

                    private void checkOnUi() {
                        checkAllFinished();
                    }

                    // A failed fetch drops the plugin from plugins so later pages skip it, then
                    // marks it finished and not loading.
                    @Override
                    public void onError(Throwable e) {
                        plugins.remove(plugin.getUrl());
                        loading.put(plugin.getUrl(), false);
                        updateLoadingState();
                        finished.put(plugin.getUrl(), true);
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> checkOnUi());
                        }
                    }

                    // Nothing happens here. The loading flag is cleared later, when the page's
                    // script calls back through the bridge.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Parses the fetched page, strips active content, then appends a jQuery script tag followed by
     * the plugin's own videos script. Scripts run in document order, so the plugin code can use
     * jQuery. Returns null for an empty page.
     */
    private static String buildPageHtml(SearchVideosPlugin plugin, String pageString) throws Exception {
        if (!TextUtils.isEmpty(pageString)) {
            Document document = Jsoup.parse(pageString);
            removeActiveContent(document);
            document.append("<script type=\"text/javascript\" src=\"https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js\"></script>");

            document.append("<script type=\"text/javascript\">" + plugin.getVideosJS() + "</script>");
            return document.html();
        } else {
            return null;
        }
    }

    /**
     * Removes script, iframe, frame, frameset, object and embed elements, and meta tags carrying
     * http-equiv. It then drops every attribute whose name starts with "on" in any case, such as
     * onclick or ONLOAD. Names are collected first and removed afterwards, so the attribute list
     * is not changed while it is being iterated.
     */
    private static void removeActiveContent(Document document) {
        document.select("script, iframe, frame, frameset, object, embed, meta[http-equiv]").remove();
        for (Element element : document.getAllElements()) {
            List<String> handlers = new ArrayList<>();
            for (Attribute attribute : element.attributes()) {
                if (attribute.getKey().toLowerCase().startsWith("on")) {
                    handlers.add(attribute.getKey());
                }
            }
            for (String key : handlers) {
                element.removeAttr(key);
            }
        }
    }

    // one entry per plugin plus the two built-in sources
    private synchronized void updateLoadingState() {
        // Example: with 3 plugin rows the target is 5, so loadingMore stays true until five
        // sources have set their flag to false. A source that never entered the map does not
        // count.
        int size = 0;
        for (Map.Entry<String, Boolean> next : loading.entrySet()) {
            if (!next.getValue()) {
                size++;
            }
        }
        if (size == MyApplication.searchVideosPluginDao.queryBuilder().count() + 2) {
            loadingMore = false;
        }
    }

    private synchronized void checkAllFinished() {
        // When the finished-key count equals the plugin count plus two, paging stops for good
        // until a refresh. The empty view is attached so it appears if no rows were found.
        if (finished.size() == MyApplication.searchVideosPluginDao.queryBuilder().count() + 2) {
            noMoreData = true;
            if (adapter != null) {
                adapter.loadMoreEnd();
                if (noDataView != null) {
                    adapter.setEmptyView(noDataView);
                }
            }
        }
    }

    @Keep
    class SearchVideos {
        private SearchVideosPlugin searchVideosPlugin;
        private List<VodData> vodDatas2 = new ArrayList<>();
        private int pluginPerPage = perPage;

        public SearchVideos(SearchVideosPlugin searchVideosPlugin) {
            this.searchVideosPlugin = searchVideosPlugin;
        }

        /**
         * Called by page script off the UI thread, so list and adapter changes are posted to the
         * UI thread. The JSON must hold a "videos" array and an integer "arrangementSize"; "title"
         * and "perpage" are optional. Any parsing error, including a videos entry that is not an
         * object, clears vodDatas2, so the page counts as empty and the plugin is dropped.
         */
        @JavascriptInterface
        public void searchVideos(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optJSONArray("videos")==null){
                    throw new JSONException("videos");
                }
                JSONArray videosJsonArray = jsonObject.optJSONArray("videos");
                // An explicit title gets its own title row. Otherwise the plugin's search title
                // plus the page number is used, but only when there are videos.
                if (!jsonObject.isNull("title")) {
                    vodDatas2.add(new VodData(null, new Type_Title().setTitle(jsonObject.getString("title")), null, null, null, null, 1));
                } else if (searchVideosPlugin != null && !TextUtils.isEmpty(searchVideosPlugin.getSearchTitle()) && videosJsonArray.length() > 0) {
                    String title = searchVideosPlugin.getSearchTitle();
                    vodDatas2.add(new VodData(null, new Type_Title().setTitle(title+"-"+"第"+page+"页"), null, null, null, null, 1));
                }
                // Overrides the short-page threshold for this plugin; it defaults to perPage,
                // which is 24.
                if (!jsonObject.isNull("perpage")){
                    pluginPerPage = jsonObject.getInt("perpage");
                }
                int arrangementSize = jsonObject.getInt("arrangementSize");
                int itemType = 2;
                // Maps arrangementSize to the item type the adapter uses for each row's layout: 1
                // gives 5, 2 gives 6, 4 gives 7, and 3 or any other value gives 2.
                switch (arrangementSize) {
                    case 1:
                        itemType = 5;
                        break;
                    case 2:
                        itemType = 6;
                        break;
                    case 3:
                        itemType = 2;
                        break;
                    case 4:
                        itemType = 7;
                        break;
                    default:
                        itemType = 2;
                }
                for (int i = 0; i < videosJsonArray.length(); i++) {
                    JSONObject jsonObject2 = videosJsonArray.optJSONObject(i);
                    String host = jsonObject2.optString("host");
                    String url = jsonObject2.optString("url");
                    String imgUrl = jsonObject2.optString("imgUrl");
                    // The first item's URL is compared with the previous page's first URL for this
                    // plugin. A match marks the plugin finished, and the UI step below then
                    // discards this page's rows. For example, a site that returns page 1 again for
                    // page 2 adds no duplicates.
                    if (!TextUtils.isEmpty(url) && i == 0 && !TextUtils.isEmpty(url)) {
                        if (firstUrls.containsKey(searchVideosPlugin.getUrl()) && firstUrls.get(searchVideosPlugin.getUrl()).equals(url)) {
                            finished.put(searchVideosPlugin.getUrl(), true);
                        }
                        firstUrls.put(searchVideosPlugin.getUrl(), url);
                    }
                    // Relative links are made absolute. A URL starting with "//" gets the host's
                    // scheme and a colon in front; a URL starting with a single "/" gets the host
                    // in front.
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("//")) {
                            url = Uri.parse(host).getScheme() + ":" + url;
                        }
                        if (!url.startsWith("http") && url.startsWith("/")) {
                            url = host + url;
                        }
                    }
                    if (!TextUtils.isEmpty(imgUrl)) {
                        if (imgUrl.startsWith("//")) {
                            imgUrl = Uri.parse(host).getScheme() + ":" + imgUrl;
                        }
                        if (!imgUrl.startsWith("http") && imgUrl.startsWith("/")) {
                            imgUrl = host + imgUrl;
                        }
                    }
                    vodDatas2.add(new VodData(null, null,
                            new Vod().setUrl(url).setRemarks(jsonObject2.optString("remarks"))
                                    .setSubtitle(jsonObject2.optString("subtitle")).setScore(jsonObject2.optString("score"))
                                    .setImgUrl(imgUrl).setTitle(jsonObject2.optString("title")).setHost(host),
                            null, null, null, itemType));
                }
            } catch (Exception ignored) {
                vodDatas2.clear();
            }
            // On the UI thread it clears the loading flag. The plugin is dropped if it gave no
            // rows or is already finished; otherwise its rows are appended. The count includes the
            // title row. Example: with pluginPerPage 24, a page of 23 videos plus a title gives 24
            // rows, which is not short, so the plugin stays active.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (searchVideosPlugin != null && !TextUtils.isEmpty(searchVideosPlugin.getUrl())) {
                        loading.put(searchVideosPlugin.getUrl(), false);
                        updateLoadingState();
                        if (vodDatas2.size() == 0 || finished.containsKey(searchVideosPlugin.getUrl())) {
                            plugins.remove(searchVideosPlugin.getUrl());
                            finished.put(searchVideosPlugin.getUrl(), true);
                        } else {
                            vodDatas.addAll(vodDatas2);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            }
                            if (vodDatas2.size() < pluginPerPage) {
                                plugins.remove(searchVideosPlugin.getUrl());
                                finished.put(searchVideosPlugin.getUrl(), true);
                            }
                        }
                        checkAllFinished();
                    }
                });
            }
        }

    }

    /**
     * Plugin WebViews are destroyed before the superclass teardown, then the ButterKnife bindings
     * are released. Any unbind error is only printed.
     */
    @Override
    public void onDestroy() {
        for (Map.Entry<String, PluginWeb> next : webViews.entrySet()) {
            PluginWeb value = next.getValue();
            value.destroy();
        }
        super.onDestroy();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner rows stop cycling while the fragment is paused and restart in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (vodDatas != null && adapter != null) {
            adapter.pauseBanners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vodDatas != null && adapter != null) {
            adapter.startBanners();
        }
    }

    /**
     * Asks the built-in API to add the current keyword as a request. The requesting flag blocks
     * repeat taps while a request is running. A local row for the same keyword means it was
     * already requested, so only a message is shown. A successful response is saved locally, so
     * later taps hit that check.
     */
    private void requestVod() {
        if (requesting) return;
        requesting = true;
        Request_Vod request_vod = MyApplication.request_vodDao.queryBuilder().where(Request_VodDao.Properties.requestContent.eq(keyword)).build().unique();
        if (request_vod != null) {
            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "你已申请过该影片", Snackbar.LENGTH_LONG).show();
            requesting = false;
            return;
        }
        ApiClient.INSTANCE.getMeijuniaoApi().insertRequest("App.Vod.InsertRequest", keyword)
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        Request_Vod request_vod = (Request_Vod) o;
                        handleResponse(request_vod);
                    }

                    public void handleResponse(Request_Vod request_vod) {
                        if (request_vod == null) {
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "申请失败", Snackbar.LENGTH_LONG).show();
                        } else {
                            MyApplication.request_vodDao.insert(request_vod);
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "已提交申请", Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        requesting = false;
                        e.printStackTrace();
                        if (getActivity() == null) return;
                        // Connection and timeout failures show a generic network message. Any
                        // other error shows its own exception message.
                        if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        requesting = false;
                    }
                });
    }


}
