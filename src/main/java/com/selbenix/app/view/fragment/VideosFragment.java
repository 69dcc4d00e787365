/*
 * Shows a paged, filterable video grid for the plugin passed in its arguments, by fetching a
 * listing page and running the plugin's scripts over it in a hidden WebView. `loadCurrentPage`
 * builds the page URL and hands it to `fetch`. `fetch` downloads the page, and `buildHtml` appends
 * jQuery, the filter scripts on page 1 and the video script. The result is loaded into the
 * WebView, whose scripts call back into `Videos.filters` and `Videos.videos` with JSON, and those
 * calls append rows to `items` on the UI thread. The fields `loading`, `page`, `url` and
 * `endReached` are shared by refresh, load-more, filter clicks and these callbacks.
 */
package com.selbenix.app.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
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
import com.selbenix.app.bean.Type_Title;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.plugin.bean.VideosPlugin;
import com.selbenix.app.callback.OnFilterListener;
import com.selbenix.app.upnp.util.ListUtils;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.view.PluginWeb;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * @Description: 列表
 */

public class VideosFragment extends Fragment {
    @BindView(R.id.home_reyclerView)
    RecyclerView videosReyclerView;
    @BindView(R.id.relativeLayout_web)
    RelativeLayout relativeLayout_web;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Set in `onCreateView` and released in `onDestroy`.
     */
    Unbinder binding;
    /**
     * Zero-size WebView that only runs the plugin scripts; it is created in `initViews`, so it is
     * null during `onCreate`.
     */
    PluginWeb web;
    private View rootView;
    private DataTypeVideoAdapter adapter;
    /**
     * Backs the adapter: title, filter, ad and video rows, each with its own item type and span
     * size.
     */
    private List<VodData> items = new ArrayList<>();
    public static final String VIDEO_PLUGIN_KEY = "VIDEO_PLUGIN";
    private String url;
    /**
     * Built page HTML not yet loaded into `web`; when a fetch finishes before the view exists,
     * `initViews` loads it from here.
     */
    private String html;
    private VideosPlugin plugin;
    /**
     * 1-based page number; page 1 clears `items` before the new HTML is loaded.
     */
    private int page = 1;
    /**
     * Expected batch size; a smaller batch from the script marks the end of the list.
     */
    private int perPage = 24;
    /**
     * Guards against overlapping loads; it is set before each `loadCurrentPage` and cleared in
     * `onComplete` or `onError`.
     */
    private boolean loading = false;
    private boolean endReached = false;
    /**
     * Maps an exact built page URL to the URL fetched in its place; it stays null when the plugin
     * gives no rewrite rules.
     */
    private HashMap<String, String> rewriteMap;

    /**
     * Stores the plugin as a Serializable argument so `onCreate` can read it back when the
     * fragment is recreated.
     */
    public static VideosFragment newInstance(VideosPlugin plugin) {
        final VideosFragment fragment = new VideosFragment();
        final Bundle args = new Bundle();
        args.putSerializable(VIDEO_PLUGIN_KEY, plugin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load here, before any view exists, so the download can overlap view
        // inflation.
        if (getArguments() != null) {
            plugin = (VideosPlugin) getArguments().getSerializable(VIDEO_PLUGIN_KEY);
            if (plugin != null) {
                url = plugin.getUrl();
            }
            //url重写
            if (plugin != null && plugin.getRewriteUrl() != null) {
                List<String> list = plugin.getRewriteUrl();
                if (!ListUtils.isEmpty(list)) {
                    rewriteMap = new HashMap();
                    for (String state : list) {
                        // Each rule is "from" and "to" joined by the literal separator; entries
                        // that don't split into exactly two parts are dropped.
                        String[] rewrites = state.split("@----------@");
                        if (rewrites != null && rewrites.length == 2)
                            rewriteMap.put(rewrites[0], rewrites[1]);
                    }
                }
            }

            // Because `web` is still null here, `fetch` skips its WebView reset, and `loadHtml`
            // returns early, leaving the built page in `html` for `initViews`.
            if (!TextUtils.isEmpty(url)) {
                loading = true;
                loadCurrentPage();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //防止重复创建多个view
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
            // The cached view is already bound and initialised, so a reused view skips ButterKnife
            // and `initViews`.
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        binding = ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    private void initViews() {
        web = new PluginWeb(getContext().getApplicationContext());
        // Attached with size 0 so it runs scripts without showing anything.
        relativeLayout_web.addView(web, new FrameLayout.LayoutParams(0, 0));

        refreshLayout.setOnRefreshListener(VideosFragment.this::refresh);
        adapter = new DataTypeVideoAdapter(VideosFragment.this, items, filterListener);
        // A 12-column grid; each row type claims part of it through `getSpanSize`.
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(1);
        adapter.setOnLoadMoreListener(VideosFragment.this::loadMore, videosReyclerView);
        adapter.setOnItemClickListener(VideosFragment.this::onItemClick);
        adapter.setSpanSizeLookup(this::getSpanSize);

        // 滑动监听，优化图片加载
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loads pause while a fling settles and resume on drag or idle; any failure,
                // such as a detached fragment, is ignored.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        try {
                            Glide.with(VideosFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        try {
                            Glide.with(VideosFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        try {
                            Glide.with(VideosFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // If the first fetch already produced a page, load it now; otherwise start page 1 unless a
        // load is already running.
        if (!TextUtils.isEmpty(html)) {
            // The bridge name must match what the plugin scripts call; the interface is attached
            // before the page is loaded.
            web.addJavascriptInterface(new Videos(), "feifeivideo");
            web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            html = "";
        } else if (!loading) {
            loading = true;
            page = 1;
            loadCurrentPage();
        }
    }

    /**
     * Pull-to-refresh: restarts from page 1 with the plugin's base URL, dropping any filter or
     * next_page_url stored in `url`.
     */
    private void refresh(RefreshLayout refreshLayout) {
        if (!loading) {
            try {
                // The refresh indicator is closed after a fixed delay rather than when the data
                // arrives.
                refreshLayout.finishRefresh(1000);
                endReached = false;
                page = 1;
                if (plugin != null) {
                    url = plugin.getUrl();
                }
                loading = true;
                loadCurrentPage();
            } catch (Exception e) {
                loading = false;
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // While another load runs, the refresh is closed as failed and no new request is made.
            refreshLayout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Load-more from the adapter: it reports the end when `endReached` is set, shows a toast while
     * a load runs, and otherwise fetches the next page.
     */
    private void loadMore() {
        if (endReached || loading) {
            if (loading) {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            loading = true;
            page++;
            loadCurrentPage();
        }
    }

    /**
     * Only video rows (types 2, 5, 6, 7) react; title, filter and ad rows return early. An ad
     * opens its URL in an external app if one can handle it, and any other video opens the player
     * with its host and URL.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == -1) {
            return;
        }
        if (items == null || items.size() <= position ||
                !(items.get(position).getItemType() == 2 ||
                        items.get(position).getItemType() == 5 ||
                        items.get(position).getItemType() == 6 ||
                        items.get(position).getItemType() == 7)) {
            return;
        }
        if (!items.get(position).getVideo().isAd()) {
            PlayerActivity.start(getContext(), items.get(position).getVideo().getHost(), items.get(position).getVideo().getUrl());
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getVideo().getUrl()));
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Grid span per row, out of the 12 columns set in `initViews`.
     */
    private int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        return items.get(position).getSpanSize();
    }

    /**
     * Runs when a filter chip is tapped: the filter's URL becomes the new template, and loading
     * restarts from page 1 with the end-of-list flag cleared.
     */
    OnFilterListener filterListener = new OnFilterListener() {
        @Override
        public void onFilter(Filter filter) {
            //获取点击的地址
            if (!loading) {
                try {
                    endReached = false;
                    page = 1;
                    url = filter.getUrl();
                    loading = true;
                    loadCurrentPage();
                } catch (Exception e) {
                    loading = false;
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Returns early with no plugin, leaving `loading` set and no request made.
     */
    private void loadCurrentPage() {
        if (plugin == null) {
            return;
        }
        // For example, a template ending "list-@PAGE" on page 3 becomes "list-3"; a URL without
        // "@PAGE" is used unchanged on every page.
        String url = this.url.replace("@PAGE", page + "");

        // Only a key equal to the whole built URL matches; the last matching key wins, though keys
        // are unique.
        if (rewriteMap != null && !rewriteMap.isEmpty()) {
            Iterator iterator = rewriteMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key.equals(url)) {
                    url = rewriteMap.get(key);
                }
            }
        }

        fetch(this, url);
    }

    /**
     * Destroys the WebView before the superclass call; unbinding clears the ButterKnife view
     * fields.
     */
    @Override
    public void onDestroy() {
        if (web != null) {
            web.destroy();
        }
        super.onDestroy();
        try {
            if (binding != null) {
                binding.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any page already shown in `web` is replaced first; the network result is then built and
     * delivered while the lifecycle owner is alive.
     */
    private void fetch(LifecycleOwner lifecycleOwner, final String url) {
        if (web != null) {
            web.loadData("123", "text/html; charset=UTF-8", null);
        }
        // Download and HTML building run on an IO thread; the WebView work is then posted to the
        // UI thread.
        MovieApi.fetchDecodedString(url)
                .subscribeOn(Schedulers.io())
                .map(this::buildHtml)
                .observeOn(Schedulers.io())
                .as(RxLife.as(lifecycleOwner))
                .subscribe(new Observer<String>() {
                    @Override
                    @SuppressLint("SetJavaScriptEnabled")
                    public void onNext(@NonNull String html) {
                        showHtml(html);
                    }

                    @SuppressLint("SetJavaScriptEnabled")
                    public void showHtml(final String html) {

                        // With no activity attached, the built page stays only in `html`.
                        if (getActivity() == null) {
                        } else {
                            getActivity().runOnUiThread(() -> loadHtml(html));
                        }
                    }

                    private void loadHtml(String html) {
                        if (web == null || TextUtils.isEmpty(html)) {
                            return;
                        }

                        // A first page replaces the list, so stale rows are cleared before the
                        // scripts add new ones.
                        if (page == 1) {
                            items.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        web.addJavascriptInterface(new Videos(), "feifeivideo");
                        web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        // The pending copy is cleared so `initViews` doesn't load the same page
                        // again.
                        VideosFragment.this.html = "";
                    }

                    @Override
                    public void onError(Throwable t) {

                        // Undoes the `page++` from `loadMore`, so the next load-more retries the
                        // same page.
                        if (page != 1) {
                            page--;
                        }
                        loading = false;
                        if (getActivity() == null) {
                        } else {
                            getActivity().runOnUiThread(this::showLoadFailure);
                        }

                        // This is the fragment's pending `html` field, cleared so a failed load
                        // isn't replayed.
                        html = "";
                    }

                    // On page 1 with no rows it shows the no-data view; in every case it marks
                    // load-more as failed.
                    private void showLoadFailure() {
                        if (page == 1 && items.size() == 0 && adapter != null && videosReyclerView != null) {
                            adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                        }
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Returns null for an empty response; otherwise it appends jQuery, the filter scripts on page
     * 1 only, and then the video script, so the scripts load in that order at the end of the
     * document.
     */
    private String buildHtml(String response) throws Exception {
        if (!TextUtils.isEmpty(response)) {
            Document document = Jsoup.parse(response);
            //添加jquery
            document.append("<script type=\"text/javascript\" src=\"https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js\"></script>");

            //添加分类js
            if (page == 1 && plugin.getFiltersJS() != null) {
                for (String filter : plugin.getFiltersJS()) {
                    document.append("<script type=\"text/javascript\">" + filter + "</script>");
                }
            }
            //添加视频列表解析js
            document.append("<script type=\"text/javascript\">" + plugin.getVideosJS() + "</script>");
            // The result is kept in the fragment's `html` field as well as returned, which
            // `initViews` relies on when the view wasn't ready.
            html = document.html();
        } else {
            return null;
        }
        return html;
    }

    /**
     * Bridge object whose methods the page scripts call on a WebView thread; they change `items`
     * only through `runOnUiThread`.
     */
    @Keep
    class Videos {
        /**
         * Expects {"filters":[{"url","title","highlight"}]}; a missing array or malformed JSON is
         * ignored without a message.
         */
        @JavascriptInterface
        public void filters(final String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optJSONArray("filters") == null) {
                    return;
                }

                List<Filter> filters = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("filters");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonFilter = jsonArray.optJSONObject(i);
                    Filter filter = new Filter();
                    filter.setUrl(jsonFilter.optString("url"));
                    filter.setTitle(jsonFilter.optString("title"));
                    filter.setClick(jsonFilter.optBoolean("highlight"));
                    filters.add(filter);

                }
                if (filters.size() > 0 && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // All filters go into one type 3 row appended to the list.
                        items.add(new VodData(null, null, null, filters, null, null, 3));
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            } catch (Exception e) {
            }
        }

        /**
         * Builds header rows (an ad row of type 8 on page 1 when the app's ad is flagged, then an
         * optional title row of type 1) and video rows from the script's JSON. It then applies
         * them to `items` on the UI thread.
         */
        @JavascriptInterface
        public void videos(final String json) {
            List<VodData> headList = new ArrayList<>();
            if (page == 1) {
                if (MyApplication.app != null && MyApplication.app.getAdBean().isFliter())
                    headList.add(new VodData(null, null, null, null, MyApplication.app.getAdBean(), null, 8));
            }

            List<VodData> VodDataList = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optJSONArray("videos") == null) {
                    // A missing "videos" array skips parsing, so only any ad header is added and
                    // the empty-batch branch runs.
                    throw new Exception("videos");
                }
                JSONArray videos = jsonObject.optJSONArray("videos");
                if (!jsonObject.isNull("title")) {
                    headList.add(new VodData(null, new Type_Title().setTitle(jsonObject.getString("title")), null, null, null, null, 1));
                }

                if (!jsonObject.isNull("perpage")) {
                    perPage = jsonObject.getInt("perpage");
                }

                if (!jsonObject.isNull("next_page_url")) {
                    // The next load-more uses this URL as its template; `page` still increases and
                    // replaces "@PAGE" if present.
                    url = jsonObject.getString("next_page_url");
                }
                // Maps the layout code to an item type: 1→5, 2→6, 3→2, 4→7, and anything else →2.
                int type = jsonObject.getInt("arrangementSize");
                switch (type) {
                    case 1:
                        type = 5;
                        break;
                    case 2:
                        type = 6;
                        break;
                    case 3:
                        type = 2;
                        break;
                    case 4:
                        type = 7;
                        break;
                    default:
                        type = 2;
                        break;
                }

                for (int i = 0; i < videos.length(); i++) {
                    JSONObject jsonVideo = videos.optJSONObject(i);
                    String host = jsonVideo.optString("host");
                    String videoUrl = jsonVideo.optString("url");
                    String imgUrl = jsonVideo.optString("imgUrl");
                    if (!TextUtils.isEmpty(videoUrl)) {
                        // A URL starting with "//" gets the host's scheme; for example, an https
                        // host gives "https:" plus the URL.
                        if (videoUrl.startsWith("//")) {
                            videoUrl = Uri.parse(host).getScheme() + ":" + videoUrl;
                        }
                        // A root-relative path gets the host prepended; absolute http(s) URLs are
                        // left as they are.
                        if (!videoUrl.startsWith("http") && videoUrl.startsWith("/")) {
                            videoUrl = host + videoUrl;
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
                    VodDataList.add(new VodData(null, null, new Vod().setUrl(videoUrl)
                            .setRemarks(jsonVideo.optString("remarks"))
                            .setSubtitle(jsonVideo.optString("subtitle"))
                            .setScore(jsonVideo.optString("score"))
                            .setImgUrl(imgUrl)
                            .setTitle(jsonVideo.optString("title"))
                            .setHost(host), null, null, null, type));
                }

            } catch (Exception e) {
            }

            if (getActivity() == null) {
            } else {
                getActivity().runOnUiThread(() -> {
                    items.addAll(headList);
                    if (VodDataList.size() != 0) {
                        items.addAll(VodDataList);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            adapter.loadMoreComplete();
                        }
                        // For example, with perPage 24 a batch of 10 ends paging and stops further
                        // load-more.
                        if (VodDataList.size() < perPage) {
                            endReached = true;
                            if (adapter != null) {
                                adapter.loadMoreEnd();
                            }
                        }
                    } else {
                        // An empty first page clears the list, header rows included, and shows the
                        // no-data view; a later empty page steps `page` back.
                        if (page == 1) {
                            items.clear();
                            if (adapter != null && videosReyclerView != null) {
                                adapter.notifyDataSetChanged();
                                adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                            }
                        }

                        if (page > 1) {
                            page--;
                        }
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                    }
                });
            }
        }
    }
}
