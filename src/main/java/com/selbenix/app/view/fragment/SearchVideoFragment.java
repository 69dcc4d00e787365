/*
 * Runs a keyword search through a serializable plugin and shows the results in a paged grid. The
 * plugin's URL template is filled in, fetched and parsed on a background thread, and the plugin's
 * script is appended to the page. The page is then loaded into a hidden zero-size web view, whose
 * script calls back through the SearchVideos bridge with JSON. That JSON becomes VodData rows that
 * are appended to videoList on the UI thread. The fields page, loading, loadEnd and firstVideoUrl
 * are shared by the refresh, load-more and bridge paths to steer paging, and the keyword is also
 * recorded in the search history table.
 */
package com.selbenix.app.view.fragment;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DataTypeVideoAdapter;
import com.selbenix.app.bean.SearchKey;
import com.selbenix.app.bean.Type_Title;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.greendao.gen.SearchKeyDao;
import com.selbenix.app.plugin.bean.SearchVideosPlugin;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.view.PluginWeb;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SearchVideoFragment extends Fragment {
    @BindView(R.id.search_reyclerView)
    RecyclerView videosReyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.relativeLayout_web)
    RelativeLayout relativeLayout_web;
    Unbinder unbinder;
    PluginWeb web;
    public static final String SEARCH_KEY = "SEARCH";
    public static final String SEARCH_VIDEOS_PLUGIN_KEY = "SEARCH_VIDEOS_PLUGIN";
    private DataTypeVideoAdapter adapter;
    private String keyword;
    private SearchVideosPlugin plugin;
    /**
     * First result URL of page 1; a later page starting with the same URL is taken as a repeat of
     * earlier results and ends paging.
     */
    private String firstVideoUrl;
    private int page = 1;
    /**
     * Expected videos per page, replaceable by the script's perpage value; a total video count not
     * divisible by it marks the last page.
     */
    private int perPage = 5;
    /**
     * Stops overlapping requests; set before refresh and load-more, cleared in onComplete or
     * onError.
     */
    private boolean loading = false;
    private boolean loadEnd = false;
    /**
     * Kept across view recreation so the grid and web view are reused instead of reinflated.
     */
    private View rootView;
    private List<VodData> videoList = new ArrayList<>();
    /**
     * Page built in the background, possibly before the view exists; initViews loads it if it
     * arrived first, and it is emptied once loaded.
     */
    private String pendingHtml;

    public SearchVideoFragment() {
    }

    /**
     * Keyword and plugin travel in the arguments Bundle, so a recreated fragment gets them back.
     */
    public static SearchVideoFragment newInstance(SearchVideosPlugin plugin, String key) {
        SearchVideoFragment fragment = new SearchVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_KEY, key);
        bundle.putSerializable(SEARCH_VIDEOS_PLUGIN_KEY, plugin);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString(SEARCH_KEY);
            plugin = (SearchVideosPlugin) getArguments().getSerializable(SEARCH_VIDEOS_PLUGIN_KEY);
            // Upserts the keyword into history: a new row when none matches, otherwise the
            // existing row's time is refreshed; unique() expects at most one match.
            if (keyword != null) {
                SearchKey key = MyApplication.searchKeyDao.queryBuilder().where(SearchKeyDao.Properties.key.eq(keyword)).build().unique();
                if (key == null) {
                    MyApplication.searchKeyDao.save(new SearchKey().setKey(keyword).setTime(System.currentTimeMillis()));
                } else {
                    MyApplication.searchKeyDao.update(key.setTime(System.currentTimeMillis()));
                }
                // The first search starts before any view exists, which is why its result may wait
                // in pendingHtml.
                loadVideos(keyword);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On later calls the cached view is detached from its old parent first, because a view can
        // have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_video, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        }
        return rootView;
    }


    private void initViews() {
        web = new PluginWeb(getContext().getApplicationContext());
        // Zero-size: the page is only there to run script, not to be seen.
        relativeLayout_web.addView(web, new FrameLayout.LayoutParams(0, 0));

        // A refresh resets paging to page 1 and clears loadEnd; if a request is already running
        // the refresh is closed as failed and a notice shown instead.
        refreshLayout.setOnRefreshListener((refreshLayout -> {
            if (!loading) {
                try {
                    refreshLayout.finishRefresh(1000);
                    loadEnd = false;
                    page = 1;
                    loading = true;
                    loadVideos(keyword);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            } else {
                refreshLayout.finishRefresh(false);
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
            }
        }));

        adapter = new DataTypeVideoAdapter(this, videoList, null);
        // 12-column grid; each row's getSpanSize decides how many columns it takes.
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Load-more advances page and fetches; once loadEnd is set it only reports the end.
        adapter.setOnLoadMoreListener(() -> {
            if (loading) {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            } else if (loadEnd) {
                adapter.loadMoreEnd();
            } else {
                loading = true;
                page++;
                loadVideos(keyword);
            }
        }, videosReyclerView);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Bounds check covers a click arriving after the list has changed; only rows of types
            // 2, 5, 6 or 7 open the player, passing the row's host and URL.
            if (position > -1 && videoList != null && videoList.size() > position) {
                if (videoList.get(position).getItemType() == 2 || videoList.get(position).getItemType() == 5 || videoList.get(position).getItemType() == 6 || videoList.get(position).getItemType() == 7) {
                    PlayerActivity.start(getContext(), videoList.get(position).getVideo().getHost(), videoList.get(position).getVideo().getUrl());
                }
            }
        });
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> videoList.get(position).getSpanSize());
        // Image loads are paused while a fling settles and resumed on dragging or idle, cutting
        // work during fast scrolls.
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            Glide.with(SearchVideoFragment.this).resumeRequests();
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            Glide.with(SearchVideoFragment.this).resumeRequests();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            Glide.with(SearchVideoFragment.this).pauseRequests();
                            break;
                    }

                } catch (Exception e) {

                }
            }
        });
        // Picks up a result that arrived before the view was built; the bridge is registered
        // before loading so the page script can reach it.
        if (!TextUtils.isEmpty(pendingHtml)) {
            web.addJavascriptInterface(new SearchVideos(), "feifeivideo");
            web.loadDataWithBaseURL(null, pendingHtml, "text/html", "UTF-8", null);
            pendingHtml = "";
        }
    }

    private void loadVideos(String keyword) {
        if (plugin != null) {
            // The URI-encoded keyword replaces @SEARCH and the current page replaces @PAGE; e.g.
            // keyword "a b" on page 2 turns q=@SEARCH&p=@PAGE into q=a%20b&p=2.
            search(this, plugin.getUrl().replace("@SEARCH", Uri.encode(keyword)).replace("@PAGE", page + ""));
        }
    }

    /**
     * Counts only rows carrying a Vod, so title rows do not disturb the perPage check.
     */
    private int countVideos() {
        int count = 0;
        for (VodData data : videoList) {
            if (data.getVideo() != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the super call; the unbinder is released afterward and
        // is null when no view was ever created.
        if (web != null) {
            web.destroy();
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

    private void search(LifecycleOwner lifecycleOwner, String url) {
        if (web != null) {
            // Replaces the previous search page in the web view before the new fetch.
            web.loadData("123", "text/html; charset=UTF-8", null);
        }
        // Fetch and parse run on the IO scheduler; RxLife ties the subscription to the given
        // lifecycle owner.
        Rx2AndroidNetworking.get(url).build().getStringObservable().subscribeOn(Schedulers.io())
                .map(res -> {
                    if (!TextUtils.isEmpty(res)) {
                        Document document = Jsoup.parse(res);
                        // jQuery and the plugin's extraction script are appended to the fetched
                        // page, so the script runs against the site's own markup.
                        document.append("<script type=\"text/javascript\" src=\"https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js\"></script>");
                        document.append("<script type=\"text/javascript\">" + plugin.getVideosJS() + "</script>");
                        pendingHtml = document.html();
                    }
                    return pendingHtml;
                }).observeOn(Schedulers.io())
                .as(RxLife.as(lifecycleOwner))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    @SuppressLint("SetJavaScriptEnabled")
                    public void onNext(String html) {
                        onHtmlLoaded(html);
                    }

                    @SuppressLint("SetJavaScriptEnabled")
                    public void onHtmlLoaded(String html) {
                        if (getActivity() != null) {
                            // WebView calls must run on the UI thread; when the fragment is
                            // detached getActivity is null and the result is dropped.
                            getActivity().runOnUiThread(() -> {
                                loadHtml(html);
                            });
                        }
                    }

                    private void loadHtml(String html) {
                        if (web != null && !TextUtils.isEmpty(html)) {
                            // A first-page result replaces the list; later pages append to it.
                            if (page == 1) {
                                videoList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            web.addJavascriptInterface(new SearchVideos(), "feifeivideo");
                            web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                            pendingHtml = "";
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes a load-more increment so the same page can be retried; the first
                        // page stays at 1.
                        if (page != 1) {
                            page--;
                        }
                        loading = false;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(this::showLoadFailure);
                        }
                        pendingHtml = "";
                    }

                    private void showLoadFailure() {
                        // The empty view appears only when the first page failed with nothing
                        // shown.
                        if (page == 1 && videoList.size() == 0 && adapter != null && videosReyclerView != null) {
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
                });

    }

    @Keep
    class SearchVideos {
        @JavascriptInterface
        public void searchVideos(String json) {
            // Rows are collected locally and added to videoList in one step on the UI thread.
            List<VodData> items = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Without a videos array the call returns at once, leaving loading state
                // untouched.
                if (jsonObject.optJSONArray("videos") == null) {
                    return;
                }

                JSONArray videosJA = jsonObject.optJSONArray("videos");
                // An optional title becomes a header row whose last VodData argument is 1.
                if (!jsonObject.isNull("title")) {
                    items.add(new VodData(null, new Type_Title().setTitle(jsonObject.getString("title")), null, null, null, null, 1));
                }
                if (!jsonObject.isNull("perpage")) {
                    perPage = jsonObject.getInt("perpage");
                }
                int arrangementSize;
                // Maps the script's layout code to the value stored on each video row: 1→5, 2→6,
                // 3→2, 4→7, anything else→2. A missing arrangementSize throws, so only rows built
                // before it are kept.
                switch (jsonObject.getInt("arrangementSize")) {
                    case 1:
                        arrangementSize = 5;
                        break;
                    case 2:
                        arrangementSize = 6;
                        break;
                    case 3:
                        arrangementSize = 2;
                        break;
                    case 4:
                        arrangementSize = 7;
                        break;
                    default:
                        arrangementSize = 2;
                        break;
                }

                for (int i = 0; i < videosJA.length(); i++) {
                    JSONObject videoObj = videosJA.optJSONObject(i);
                    String host = videoObj.optString("host");
                    String url = videoObj.optString("url");//视频地址
                    // Repeat detection looks only at the first item: page 1 stores its URL; a
                    // later page whose first URL matches adds nothing and sets loadEnd.
                    if (!TextUtils.isEmpty(url) && i == 0) {
                        if (page == 1) {
                            firstVideoUrl = url;
                        } else {
                            if (!TextUtils.isEmpty(firstVideoUrl)) {
                                if (firstVideoUrl.equals(url)) {
                                    loadEnd = true;
                                    break;
                                }
                            }
                        }
                    }

                    String imgUrl = videoObj.optString("imgUrl");//视频封面地址
                    if (!TextUtils.isEmpty(url)) {
                        // Protocol-relative values get the host's scheme and a colon prepended;
                        // values starting with a single / get host prepended, e.g. host h and /v/1
                        // give h/v/1. Other relative forms stay unchanged.
                        if (url.startsWith("//")) {
                            url = Uri.parse(host).getScheme() + ":" + url;
                        }
                        if (!url.startsWith("http")) {
                            if (url.startsWith("/")) {
                                url = host + url;
                            }
                        }
                    }
                    // Same normalization for the cover image.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        if (imgUrl.startsWith("//")) {
                            imgUrl = Uri.parse(host).getScheme() + ":" + imgUrl;
                        }
                        if (!imgUrl.startsWith("http")) {
                            if (imgUrl.startsWith("/")) {
                                imgUrl = host + imgUrl;
                            }
                        }
                    }

                    // Each video row carries the span value chosen above.
                    items.add(new VodData(null, null, new Vod().setUrl(url)
                            .setRemarks(videoObj.optString("remarks"))
                            .setSubtitle(videoObj.optString("subtitle"))
                            .setScore(videoObj.optString("score"))
                            .setImgUrl(imgUrl)
                            .setTitle(videoObj.optString("title"))
                            .setHost(host), null, null, null, arrangementSize));

                }
            } catch (Exception e) {
            }
            // Adapter and list are touched only on the UI thread, where the grid reads them.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    videoList.addAll(items);
                    if (videoList.size() != 0) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // A partial page ends paging, and the count is cumulative. With perPage 5,
                        // 10 videos keep it open, but 12 leave 2 over and mark the end. A repeated
                        // page ends it too.
                        if (countVideos() % perPage != 0 || loadEnd) {
                            if (adapter != null) {
                                loadEnd = true;
                                adapter.loadMoreEnd();
                            }
                        }
                    } else {
                        // With nothing shown at all, page 1 shows the empty view; a later page's
                        // increment is undone and load-more reports failure.
                        if (page == 1) {
                            videoList.clear();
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
