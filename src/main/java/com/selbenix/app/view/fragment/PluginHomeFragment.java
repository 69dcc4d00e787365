/*
 * Shows a plugin's home page as a grid of banners and video cards by fetching the plugin URL,
 * adding jQuery and the plugin's scripts to that HTML, and loading it into a hidden WebView whose
 * scripts send results back as JSON. The fetch starts in onCreate, and because the view may not
 * exist yet, the built HTML waits in htmlContent until initViews can load it. The BannerVideos
 * bridge turns each JSON callback into VodData rows and appends them to vodDataList on the UI
 * thread, where the adapter renders them. The loading flag blocks pull-to-refresh while a fetch
 * runs.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selbenix.app.R;
import com.selbenix.app.adapter.DataTypeVideoAdapter;
import com.selbenix.app.bean.Type_Title;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.plugin.bean.VideoHomePlugin;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.view.PluginWeb;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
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

public class PluginHomeFragment extends Fragment {

    /**
     * Key under which newInstance stores the serialized plugin and onCreate reads it back.
     */
    public static final String ARG_VIDEO_HOME_PLUGIN = "VIDEO_HOME_PLUGIN";
    /**
     * Created in code rather than bound, and destroyed in onDestroy.
     */
    PluginWeb webView;
    @BindView(R.id.home_reyclerView)
    RecyclerView homeReyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    Unbinder unbinder;
    private View rootView;
    /**
     * Built page waiting for a WebView: buildHtml sets it, and it is cleared once loaded or on
     * error.
     */
    private String htmlContent;
    private DataTypeVideoAdapter adapter;
    private VideoHomePlugin plugin;
    /**
     * Backing list shared with the adapter; the refresh handler clears it, and the JavaScript
     * callbacks append to it only inside runOnUiThread.
     */
    private List<VodData> vodDataList = new ArrayList<>();

    @BindView(R.id.relativeLayout_web)
    RelativeLayout relativeLayout_web;
    /**
     * True from the start of loadVideos until the stream completes or fails; refresh is refused
     * meanwhile.
     */
    private boolean loading = false;

    public static PluginHomeFragment newInstance(VideoHomePlugin plugin) {
        PluginHomeFragment fragment = new PluginHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VIDEO_HOME_PLUGIN, plugin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            // Starts the fetch before any view exists; if the WebView is not ready when the result
            // arrives, the page waits in htmlContent.
            plugin = (VideoHomePlugin)getArguments().getSerializable(ARG_VIDEO_HOME_PLUGIN);
            loadVideos(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is recreated, so it only needs
        // detaching from its old parent; binding and initViews run once, on first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_plugin_home, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        }
        return rootView;
    }

    private void initViews() {

        // Uses the application context, so the WebView holds no reference to the activity.
        webView = new PluginWeb(getContext().getApplicationContext());
        // Zero-by-zero size: the page is never seen and only runs the injected scripts.
        relativeLayout_web.addView(webView, new ViewGroup.LayoutParams(0, 0));


        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (loading == false) {
                try {
                    // Ends the pull animation after a 1000 ms delay while the list is cleared and
                    // reloaded; new rows arrive through the bridge callbacks.
                    refreshLayout.finishRefresh(1000);
                    vodDataList.clear();

                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    loadVideos(PluginHomeFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A fetch is still running, so the refresh is marked failed instead of starting a
                // second one.
                refreshLayout.finishRefresh(false);
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
            }
        });

        adapter = new DataTypeVideoAdapter(this, vodDataList, null);
        // Grid of 12 spans; each row's width comes from its getSpanSize through the lookup below,
        // so a row returning 12 fills the line.
        homeReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        homeReyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, i) -> {
            // Only video card types 2, 5, 6 and 7 react; title rows (1) and the banner row (4) are
            // ignored. Ads open their URL in another app, checked with resolveActivity first so
            // nothing starts when no app matches; other videos go to PlayerActivity with host and
            // URL.
            if (i != -1 && vodDataList != null && vodDataList.size() > i) {
                if (vodDataList.get(i).getItemType() == 2 || vodDataList.get(i).getItemType() == 5
                        || vodDataList.get(i).getItemType() == 6 || vodDataList.get(i).getItemType() == 7) {
                    if (vodDataList.get(i).getVideo().isAd() == false) {
                        PlayerActivity.start(getContext(), vodDataList.get(i).getVideo().getHost(), vodDataList.get(i).getVideo().getUrl());
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vodDataList.get(i).getVideo().getUrl()));
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        }
                    }
                }
            }
        });

        adapter.setSpanSizeLookup((gridLayoutManager, i) -> vodDataList.get(i).getSpanSize());
        // If the fetch finished before the view existed, the cached page is loaded now and the
        // cache cleared so it is not loaded twice; otherwise a fetch starts unless one is running.
        if (!TextUtils.isEmpty(htmlContent)) {//加载过了，直接显示
            webView.addJavascriptInterface(new PluginHomeFragment.BannerVideos(), "feifeivideo");
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
            htmlContent = "";
        } else if (!loading) {
            //没加载过，加载视频
            loadVideos(this);
        }
    }


    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the view bindings are cleared
        // afterwards.
        if (webView != null) {
            webView.destroy();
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

    @Override
    public void onPause() {
        super.onPause();
        if (vodDataList != null && adapter != null) {
            // Banner auto-scrolling follows the fragment's pause and resume.
            adapter.pauseBanners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vodDataList != null && adapter != null) {
            adapter.startBanners();
        }
    }

    //加载插件首页，并交给网页里的脚本解析
    private void loadVideos(LifecycleOwner owner) {
        // Without a plugin URL nothing happens and loading stays false.
        if (plugin != null && !TextUtils.isEmpty(plugin.getUrl())) {

            loading = true;
            if (webView != null) {
                // Replaces the WebView's current page with fixed placeholder content before the
                // new fetch.
                webView.loadData("123", "text/html; charset=UTF-8", null);
            }

            // The fetch and buildHtml run on the io scheduler, and results are observed there too,
            // so every view change below is posted with runOnUiThread; RxLife ties the
            // subscription to the owner's lifecycle.
            MovieApi.fetchDecodedString(plugin.getUrl()).subscribeOn(Schedulers.io())
                    .map(html -> buildHtml(html))
                    .observeOn(Schedulers.io())
                    .as(RxLife.as(owner)).subscribe(new Observer<String>() {
                @SuppressLint("SetJavaScriptEnabled")
                private void onHtmlLoaded(String html) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            applyHtml(html);
                        });
                    }
                }

                private void applyHtml(String html) {
                    // If the WebView is not created yet, the page stays in htmlContent for
                    // initViews. The bridge is added before loading so the page scripts can call
                    // it.
                    if (webView != null && !TextUtils.isEmpty(html)) {
                        webView.addJavascriptInterface(new PluginHomeFragment.BannerVideos(), "feifeivideo");
                        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        htmlContent = "";
                    }
                }

                private void showEmptyView() {
                    if (adapter != null && vodDataList.size() == 0 && homeReyclerView != null) {
                        adapter.setEmptyView(R.layout.no_data, homeReyclerView);
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String html) {
                    onHtmlLoaded(html);
                }

                @Override
                public void onError(Throwable e) {
                    // The empty view appears only when no rows exist, and loading and the cache
                    // are reset so a later refresh can run.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(this::showEmptyView);
                    }
                    loading = false;
                    htmlContent = "";
                }

                @Override
                public void onComplete() {
                    // Completion follows onNext, so loading drops while the page scripts may still
                    // be posting rows.
                    loading = false;
                }
            });

        }
    }

    //解析页面并注入 jQuery 和插件脚本
    private String buildHtml(String html) throws Exception {
        // Empty input builds nothing, and the current htmlContent is returned unchanged.
        if (!TextUtils.isEmpty(html)) {
            String content = html;

            // For plugin URLs containing this substring, one fixed image src attribute is removed
            // before parsing.
            if (plugin.getUrl().contains("pipigui")) {
                content = content.replace("src=\"/static/images/720x280.png\"", "");
            }
            Document document = Jsoup.parse(content);

            // Scripts go after the page content in this order: jQuery, the banner script, then
            // each video script in list order, so the plugin scripts can use jQuery.
            document.append("<script type=\"text/javascript\" src=\"https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js\"></script>");
            document.append("<script type=\"text/javascript\">" + plugin.getBannerHomeJS() + "</script>");
            if (plugin.getVideosJS() != null) {
                for (String videosJS : plugin.getVideosJS()) {
                    document.append("<script type=\"text/javascript\">" + videosJS + "</script>");
                }
            }

            // Stored as well as returned, so initViews can load it if the WebView did not exist
            // when the result arrived.
            htmlContent = document.html();
        }

        return htmlContent;
    }

    @Keep
    class BannerVideos {
        /**
         * Expects a bannerVideos array of entries with host, url, imgUrl and title; each entry
         * becomes one Vod, and the whole list becomes one row of type 4. getString throws on a
         * missing field, which drops the entire banner row. Bridge calls arrive off the UI thread,
         * so list changes are posted.
         */
        @JavascriptInterface
        public void bannerVideos(String json) {
            List<VodData> items = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(json);

                // Without the array the method returns before posting anything, so no empty view
                // is set.
                if (null == object.optJSONArray("bannerVideos")) {
                    return;
                }
                JSONArray bannerJsonArray = object.optJSONArray("bannerVideos");
                List<Vod> bannerVideos = new ArrayList<>();
                for (int i = 0; i < bannerJsonArray.length(); i++) {
                    JSONObject videoJson = bannerJsonArray.optJSONObject(i);
                    String videoHost = videoJson.getString("host");
                    String videoUrl = videoJson.getString("url");
                    String videoImgUrl = videoJson.getString("imgUrl");

                    if (!TextUtils.isEmpty(videoUrl)) {
                        // A value starting with two slashes gets the host's scheme and a colon
                        // prefixed, so with an https host it becomes https: plus the value; a
                        // value starting with one slash gets the whole host prefixed; other
                        // relative values stay as they are.
                        if (videoUrl.startsWith("//")) {
                            videoUrl = Uri.parse(videoHost).getScheme() + ":" + videoUrl;
                        }
                        if (!videoUrl.startsWith("http")) {
                            if (videoUrl.startsWith("/")) {
                                videoUrl = videoHost + videoUrl;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(videoImgUrl)) {
                        if (videoImgUrl.startsWith("//")) {
                            videoImgUrl = Uri.parse(videoHost).getScheme() + ":" + videoImgUrl;
                        }
                        if (!videoImgUrl.startsWith("http")) {
                            if (videoImgUrl.startsWith("/")) {
                                videoImgUrl = videoHost + videoImgUrl;
                            }
                        }
                    }

                    Vod vod = new Vod();
                    vod.setUrl(videoUrl).setMaxImgUrl(videoImgUrl).setTitle(videoJson.getString("title")).setHost(videoHost);
                    bannerVideos.add(vod);

                }
                // Added only after the loop finishes, so a failure at any entry leaves items
                // empty.
                items.add(new VodData(bannerVideos, null, null, null, null, null, 4));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    vodDataList.addAll(items);
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                        // The empty view appears only when the list is still empty after the
                        // append.
                        if (vodDataList.size() == 0) {
                            if (homeReyclerView != null) {
                                adapter.setEmptyView(R.layout.no_data, homeReyclerView);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Expects a videos array, an arrangementSize and an optional title; missing entry fields
         * become empty strings through optString, and a title becomes a type 1 row ahead of the
         * cards.
         */
        @JavascriptInterface
        public void videos(String json) {
            List<VodData> items = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(json);

                if (null == object.optJSONArray("videos")) {
                    return;
                }

                JSONArray videosJsonArray = object.optJSONArray("videos");
                if (!object.isNull("title")) {
                    items.add(new VodData(null, new Type_Title().setTitle(object.getString("title")), null, null, null, null, 1));
                }

                // arrangementSize 1 maps to 5, 2 to 6, 3 to 2 and 4 to 7, and any other value
                // keeps 2; with arrangementSize 4 every card is type 7. getInt throws when the key
                // is absent, after any title row was added, so only that title is shown.
                int videoType = 2;
                int arrangementSize = object.getInt("arrangementSize");
                if (arrangementSize == 1) {
                    videoType = 5;
                } else if (arrangementSize == 2) {
                    videoType = 6;
                } else if (arrangementSize == 3) {
                    videoType = 2;
                } else if (arrangementSize == 4) {
                    videoType = 7;
                }
                for (int i = 0; i < videosJsonArray.length(); i++) {
                    JSONObject videoJson = videosJsonArray.optJSONObject(i);

                    String videoHost = videoJson.optString("host");
                    String videoUrl = videoJson.optString("url");
                    String videoImgUrl = videoJson.optString("imgUrl");

                    if (!TextUtils.isEmpty(videoUrl)) {
                        if (videoUrl.startsWith("//")) {
                            videoUrl = Uri.parse(videoHost).getScheme() + ":" + videoUrl;
                        }
                        if (!videoUrl.startsWith("http")) {
                            if (videoUrl.startsWith("/")) {
                                videoUrl = videoHost + videoUrl;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(videoImgUrl)) {
                        if (videoImgUrl.startsWith("//")) {
                            videoImgUrl = Uri.parse(videoHost).getScheme() + ":" + videoImgUrl;
                        }
                        if (!videoImgUrl.startsWith("http")) {
                            if (videoImgUrl.startsWith("/")) {
                                videoImgUrl = videoHost + videoImgUrl;
                            }
                        }
                    }

                    // Each entry becomes one row with the shared videoType; cards use setImgUrl,
                    // while banners use setMaxImgUrl.
                    items.add(new VodData(null, null, new Vod().setUrl(videoUrl).setRemarks(videoJson.optString("remarks")).setSubtitle(videoJson.optString("subtitle")).setScore(videoJson.optString("score")).setImgUrl(videoImgUrl).setTitle(videoJson.optString("title")).setHost(videoHost), null, null, null, videoType));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    vodDataList.addAll(items);
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                        if (vodDataList.size() == 0) {
                            if (homeReyclerView != null) {
                                adapter.setEmptyView(R.layout.no_data, homeReyclerView);
                            }
                        }
                    }
                });
            }
        }

    }

    protected String getFragmentName() {
        return "PluginHomeFragment";
    }
}
