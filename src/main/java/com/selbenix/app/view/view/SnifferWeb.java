/*
 * Loads a page, watches every resource it requests for video streams, and hands the streams it
 * finds to an OnSwitchVideoListener as a list of SwitchVideoModel. sniffer() resets the per-run
 * state and loads the URL. The request hooks then sort each request: media paths are probed by
 * snifferUrl, while images, fonts and ad matches get a tiny script instead. Frame documents are
 * fetched again, rewritten, and given scripts that report back through WebAppInterface. The
 * handler either delivers the collected URLs (message 0) or a null result after 15 s with no
 * requests (EXIT_TIMER_LONG), and destroys the view once a listener has been told.
 */
package com.selbenix.app.view.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.callback.OnSwitchVideoListener;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 网页嗅探,网页解析
 */
@SuppressLint("SetJavaScriptEnabled")
public class SnifferWeb extends WebView {
    /**
     * Message code for the timeout; message 0 is the result code, so the two must stay distinct.
     */
    private static final int EXIT_TIMER_LONG = 4;
    /**
     * Body served in place of blocked resources: a short script that assigns self,
     * parent.frames.length and self.frameElement, so the blocked request still gets a valid,
     * harmless response.
     */
    private final String JS = "javascript: self=-1;parent.frames.length=-1;self.frameElement=true;";
    /**
     * Created in initView on the constructing thread; background interception threads and the
     * JavaScript bridge only post messages to it, so result building and the timeout both run
     * there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler;
    private CookieManager cookieManager;
    /**
     * Last GET request seen for each exact URL string (API 21+ only), kept so refetches and stream
     * probes can replay the page's own headers.
     */
    private ConcurrentHashMap<String, WebResourceRequest> webResourceRequestMap;
    /**
     * Referer to attach to a frame document, keyed by the iframe src; filled from parsed HTML
     * according to the page's meta policy and read when the request has no Referer.
     */
    private ConcurrentHashMap<String, String> urlReferer = new ConcurrentHashMap<>();
    /**
     * URLs that isHtml treats as frame documents to refetch; seeded with the start URL by
     * sniffer() and grown by parsed iframes, HTML-accepting requests and openUrlForDetect.
     */
    private List<String> iframeUrls = new CopyOnWriteArrayList<>();
    private OnSwitchVideoListener iSiffer;
    private String playerURL;
    /**
     * Fallback User-Agent, replaced in initView by the http.agent system property when that is
     * non-empty.
     */
    private String userAgent = "Mozilla/5.0 (Linux; Android 8.0; Pixel 2 Build/OPD3.170816.012) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.181 Mobile Safari/537.36";
    /**
     * Injected last into each refetched document: on every readyState change it reports iframe
     * srcs, and once the state is complete it waits 5000 ms and reports the src of every video and
     * source element through addUrl.
     */
    private String sniffer = "document.onreadystatechange = function(){var iframeTagList = document.getElementsByTagName('iframe');for (var i = 0; i < iframeTagList.length; i++){if (iframeTagList[i] != null && iframeTagList[i] != 'undefined') {feifeivideo.openUrlForDetect(iframeTagList[i].src);}}"
            + "if (document.readyState == 'complete') {setTimeout(function() {var video1 = document.getElementsByTagName('video');var source1 = document.getElementsByTagName('source');for (var i = 0; i < source1.length; i++) {if (source1[i] != null && source1[i] != 'undefined') {feifeivideo.addUrl(source1[i].src);}}"
            + "for (var i = 0; i < video1.length; i++) {if (video1[i] != null && video1[i] != 'undefined') {feifeivideo.addUrl(video1[i].src);}}},5000);}}";
    /**
     * Optional page-specific script, appended before the sniffer script only when non-empty.
     */
    private String analysisJS = "";
    /**
     * Makes delivery happen once per run: set true when results are built, cleared by sniffer()
     * and by main-frame errors.
     */
    private boolean isSifferCompleted = false;
    /**
     * Confirmed stream URLs; their order decides the labels given in message 0.
     */
    private List<String> videoUrl = new CopyOnWriteArrayList<>();
    /**
     * Every URL snifferUrl has already probed, including failed probes, so each one is fetched at
     * most once.
     */
    private List<String> sifferUrl = new CopyOnWriteArrayList<>();
    /**
     * Shared between paths: the result builder and the refetch store the cookie they read here,
     * and snifferUrl sends whatever value was stored last rather than reading one for its own URL.
     */
    private String cookie = "";

    /**
     * Every constructor runs initView, so the handler, map, cookies, settings and clients exist
     * before any load.
     */
    public SnifferWeb(Activity activity) {
        super(activity);
        initView();
    }

    public SnifferWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SnifferWeb(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        // Runs at most once per run; cancelling the pending timeout keeps a null
                        // result from following a real one.
                        if (videoUrl != null && !isSifferCompleted) {
                            handler.removeMessages(EXIT_TIMER_LONG);
                            isSifferCompleted = true;
                            List<SwitchVideoModel> switchList = new CopyOnWriteArrayList<>();
                            for (int i = 0; i < videoUrl.size(); i++) {
                                Map<String, String> headers = new HashMap<>();
                                // On API 21+ headers come from the recorded request, looked up
                                // with all spaces removed from the URL, the same form used for the
                                // model's URL.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    if (webResourceRequestMap != null && webResourceRequestMap.containsKey(videoUrl.get(i).replace(" ", "")) && webResourceRequestMap.get(videoUrl.get(i).replace(" ", "")).getRequestHeaders() != null) {
                                        headers.putAll(webResourceRequestMap.get(videoUrl.get(i).replace(" ", "")).getRequestHeaders());
                                    }
                                } else {
                                    // Below API 21 the request overload never records headers, so
                                    // URLs containing one particular host get a fixed Referer
                                    // instead.
                                    if (videoUrl.get(i).contains("shuikaile.com")) {
                                        headers.put("Referer", "https://mao.shuikaile.com/play.php?url=-1");
                                    }
                                }
                                cookie = cookieManager.getCookie(videoUrl.get(i).replace(" ", ""));
                                if (!TextUtils.isEmpty(cookie)) {
                                    headers.put("Cookie", cookie);
                                }
                                // Recorded headers are overridden with the chosen User-Agent, and
                                // Range is dropped in both casings so a byte range from the page's
                                // own request is not handed to the player.
                                headers.put("User-Agent", userAgent);
                                headers.remove("Range");
                                headers.remove("range");
                                // Labels count from 1, so the second URL becomes "高清2"; each model
                                // also carries the page URL given to sniffer().
                                switchList.add(new SwitchVideoModel("高清" + (i + 1), videoUrl.get(i).replace(" ", ""), playerURL).setHeaders(headers));
                            }
                            // With no listener the flag is still set, so later messages do nothing
                            // and the view stays alive.
                            if (iSiffer != null) {
                                iSiffer.onSiffer(switchList);
                                destroy();
                            }
                        }
                        break;
                    }
                    case EXIT_TIMER_LONG: {
                        // Fires only while no result has been delivered; the Snackbar is best
                        // effort, and any exception is swallowed so the null result still reaches
                        // the listener.
                        if (iSiffer != null && !isSifferCompleted) {
                            try {
                                if (getRootView() != null && getContext() != null) {
                                    Snackbar.make(getRootView(), getContext().getString(R.string.video_not_found), Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            iSiffer.onSiffer(null);
                            destroy();
                        }
                        break;
                    }
                }
            }
        };
        webResourceRequestMap = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(System.getProperty("http.agent"))) {
            userAgent = System.getProperty("http.agent");
        }
        cookieManager = CookieManager.getInstance();
        // CookieManager is a process-wide singleton, so this wipe also clears cookies for every
        // other WebView in the app.
        removeAllCookie();
        setWebviewSteting();
        setDrawingCacheEnabled(true);
        // Exposes WebAppInterface to page scripts as the global feifeivideo, the name every
        // injected script calls.
        addJavascriptInterface(new WebAppInterface(), "feifeivideo");
        //屏蔽Js弹窗
        setWebChromeClient(new WebChromeClient() {
            // Each of these dialog hooks returns true without confirming or cancelling the
            // JsResult, so no page dialog is ever shown.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url,
                                            String message, JsResult result) {
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //ssl错误交由系统默认处理
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Each intercepted request pushes the 15 s timeout back.
                exit_Timer();
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    Uri uri = Uri.parse(url);
                    // "m3u8" is matched without a dot, while mp4 and mkv need it; for example
                    // /v/index.m3u8 is probed, but the original request still passes through
                    // unchanged.
                    if (uri.getPath().toLowerCase().contains("m3u8") || uri.getPath().toLowerCase().contains(".mp4") || uri.getPath().toLowerCase().contains(".mkv")) {
                        snifferUrl(uri);
                        return super.shouldInterceptRequest(webView, url);
                    } else {
                        // Fonts, images and ad URLs get the small script body, so none of them
                        // load; a path like /img/logo.png matches because contains() checks the
                        // whole path.
                        if (uri.getPath().toLowerCase().contains(".woff") || uri.getPath().toLowerCase().contains(".ttf") || uri.getPath().toLowerCase().contains(".gif") || uri.getPath().toLowerCase().contains(".png") || uri.getPath().toLowerCase().contains(".jpg")
                                || uri.getPath().toLowerCase().contains(".webp") || uri.getPath().toLowerCase().contains(".ico") || isAD(url)) {
                            try {
                                return new WebResourceResponse("application/javascript", "utf-8", new ByteArrayInputStream(JS.getBytes()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return new WebResourceResponse(null, null, null);
                            }
                        }
                        // Paths containing ".js" always pass through untouched; only paths that
                        // isHtml recognises as frame documents are fetched again here.
                        if (!uri.getPath().toLowerCase().contains(".js")) {
                            if (isHtml(uri)) {
                                try {
                                    ANRequest.GetRequestBuilder getRequestBuilder = AndroidNetworking.get(url);
                                    // Replays the recorded headers when there are any; otherwise
                                    // only the User-Agent is sent, together with any cookie the
                                    // WebView holds for this URL.
                                    if (webResourceRequestMap != null && Build.VERSION.SDK_INT >= 21 && webResourceRequestMap.containsKey(url) && webResourceRequestMap.get(url).getRequestHeaders() != null) {
                                        getRequestBuilder.addHeaders(webResourceRequestMap.get(url).getRequestHeaders());
                                    } else {
                                        getRequestBuilder.addHeaders("User-Agent", userAgent);
                                    }
                                    cookie = cookieManager.getCookie(url);
                                    if (!TextUtils.isEmpty(cookie)) {
                                        getRequestBuilder.addHeaders("Cookie", cookie);
                                    }
                                    ANResponse response = getRequestBuilder.build().executeForString();
                                    if (response.isSuccess()) {
                                        String Referer = null;
                                        // Only the hop just before the final response is checked;
                                        // if it was a 301 or 302 with a Location header, that
                                        // Location becomes the Referer candidate for this page's
                                        // iframes.
                                        if (response.getOkHttpResponse().priorResponse() != null && (response.getOkHttpResponse().priorResponse().code() == 301 || response.getOkHttpResponse().priorResponse().code() == 302)) {
                                            if (response.getOkHttpResponse().priorResponse().headers() != null && !TextUtils.isEmpty(response.getOkHttpResponse().priorResponse().header("Location"))) {
                                                Referer = response.getOkHttpResponse().priorResponse().header("Location");
                                            }
                                        }
                                        // Only these exact spellings are rewritten; a page writing
                                        // self==top without spaces is left as it is.
                                        String html = ((String) response.getResult()).replace("(self == top)", "(false)").replace("(self != top)", "(true)").
                                                replace("(window.frames.length != parent.frames.length)", "(true)").
                                                replace("(self.frameElement && self.frameElement.tagName == \"IFRAME\")", "(true)");
                                        // Only the name=value part before the first ';' of each
                                        // Set-Cookie is stored, and the write is posted to the UI
                                        // thread. The cast requires an Activity context; any other
                                        // context throws, which the outer catch turns into a
                                        // normal pass-through load.
                                        List<String> cookieStringList = response.getOkHttpResponse().headers().values("Set-Cookie");
                                        if (cookieStringList.size() > 0) {
                                            ((Activity) getContext()).runOnUiThread(() -> {
                                                for (String setCookie : cookieStringList) {
                                                    syncCookie(url, setCookie.split(";")[0]);
                                                }
                                            });
                                        }
                                        if (!TextUtils.isEmpty(html)) {
                                            Document document = Jsoup.parse(html);
                                            // Any meta element whose content is one of these words
                                            // counts, not only a referrer meta, and the last match
                                            // in the document wins.
                                            int Policy = -1;//0为never或origin，iframe不进行Referrer；1为default，仅https的iframe进行Referrer；-1为always或未设置，都进行Referrer
                                            for (Element meta : document.select("meta")) {
                                                String content = meta.attr("content");
                                                if (!TextUtils.isEmpty(content)) {
                                                    switch (content) {
                                                        case "never":
                                                        case "origin":
                                                            Policy = 0;
                                                            break;
                                                        // "default" sets the policy to 1 only when the page
                                                        // or its redirect source is https; otherwise the
                                                        // earlier value stays.
                                                        case "default":
                                                            //https的源才进行Referrer
                                                            if (url.startsWith("https://") || (!TextUtils.isEmpty(Referer) && Referer.startsWith("https://"))) {
                                                                Policy = 1;
                                                            }
                                                            break;
                                                        case "always":
                                                            Policy = -1;
                                                            break;
                                                    }
                                                }
                                            }
                                            for (Element element : document.select("iframe")) {
                                                String src = element.attr("abs:src");
                                                // Every non-empty iframe src is recorded for
                                                // refetching regardless of policy; the policy only
                                                // decides whether a Referer is stored, and the
                                                // redirect Location is preferred over the page URL.
                                                if (!TextUtils.isEmpty(src) && !src.equals("undefined")) {
                                                    if (!iframeUrls.contains(src)) {
                                                        iframeUrls.add(src);
                                                    }
                                                    if (Policy == 0) {
                                                        continue;
                                                    }
                                                    if (Policy == 1 && !src.startsWith("https://")) {
                                                        continue;
                                                    }
                                                    if (!TextUtils.isEmpty(Referer)) {
                                                        urlReferer.put(src, Referer);
                                                    } else {
                                                        urlReferer.put(src, url);
                                                    }
                                                }
                                            }
                                            // jQuery is appended first because the next script
                                            // binds through $; that listener reports iframes
                                            // whenever the body's DOM changes, which catches
                                            // frames added after load.
                                            document.append("<script type=\"text/javascript\" src=\"https://apps.bdimg.com/libs/jquery/2.1.4/jquery.min.js\"></script>");
                                            document.append("<script type=\"text/javascript\">$('body').bind('DOMSubtreeModified', function(e) {\n" +
                                                    "    var iframeTagList = document.getElementsByTagName('iframe');\n" +
                                                    "       for (var i = 0; i < iframeTagList.length; i++) {\n" +
                                                    "           if (iframeTagList[i] != null && iframeTagList[i] != 'undefined') {\n" +
                                                    "               feifeivideo.openUrlForDetect(iframeTagList[i].src);\n" +
                                                    "           }\n" +
                                                    "       }\n" +
                                                    "});</script>");
                                            if (!TextUtils.isEmpty(analysisJS)) {
                                                document.append("<script type=\"text/javascript\">" + analysisJS + "</script>");
                                            }
                                            // The sniffer script goes last, after any
                                            // page-specific script, so that script has already run
                                            // before media elements are scanned.
                                            document.append("<script type=\"text/javascript\">" + sniffer + "</script>");
                                            // The rewritten page replaces the network response; a
                                            // failed fetch, empty body or exception falls through
                                            // to the WebView's own load.
                                            return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(document.html().getBytes()));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            @RequiresApi(api = 21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request.getMethod().equals("GET")) {//GET请求
                    String url = request.getUrl().toString();
                    if (webResourceRequestMap != null) {
                        webResourceRequestMap.put(url, request);
                        if (request.getRequestHeaders() != null && request.getRequestHeaders().containsKey("Accept")) {
                            String Accept = request.getRequestHeaders().get("Accept");
                            // A request counts as a document when Accept includes text/html but
                            // not text/css or javascript. A stored Referer is put into the
                            // recorded header map, and the refetch in the string overload then
                            // replays it.
                            if (!TextUtils.isEmpty(Accept) && !Accept.contains("text/css") && !Accept.contains("javascript") && Accept.contains("text/html")) {//根据Accept判断是否是网页请求
                                if (!TextUtils.isEmpty(url)) {
                                    if (!request.getRequestHeaders().containsKey("Referer")) {
                                        if (urlReferer.containsKey(url)) {
                                            request.getRequestHeaders().put("Referer", urlReferer.get(url));
                                        }
                                    }
                                    webResourceRequestMap.put(url, request);
                                    iframeUrls.add(url);
                                }
                            }
                        }
                    }
                    return shouldInterceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback fires for any failed load. Clearing the flag lets the
                // timeout branch run now, reporting null and destroying the view.
                super.onReceivedError(view, errorCode, description, failingUrl);
                isSifferCompleted = false;
                Message msg = Message.obtain();
                msg.setData(new Bundle());
                msg.what = EXIT_TIMER_LONG;
                handler.sendMessage(msg);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On newer platforms failed subresources are ignored; only a main-frame failure
                // ends the run early.
                if (!request.isForMainFrame()) {
                    return;
                }
                isSifferCompleted = false;
                Message msg = Message.obtain();
                msg.setData(new Bundle());
                msg.what = EXIT_TIMER_LONG;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Synchronized so that parallel interception threads cannot probe the same URL twice; URLs
     * already confirmed or already probed return at once.
     */
    private synchronized void snifferUrl(Uri uri) {
        for (String item : videoUrl) {
            if (item.equals(uri.toString())) {
                return;
            }
        }
        for (String item : sifferUrl) {
            if (item.equals(uri.toString())) {
                return;
            }
        }
        sifferUrl.add(uri.toString());
        try {
            ANRequest.GetRequestBuilder getRequestBuilder = AndroidNetworking.get(uri.toString());
            if (webResourceRequestMap != null && Build.VERSION.SDK_INT >= 21 && webResourceRequestMap.containsKey(uri.toString()) && webResourceRequestMap.get(uri.toString()).getRequestHeaders() != null) {
                getRequestBuilder.addHeaders(webResourceRequestMap.get(uri.toString()).getRequestHeaders());
            } else {
                getRequestBuilder.addHeaders("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(cookie)) {
                getRequestBuilder.addHeaders("Cookie", cookie);
            }
            // The raw OkHttp response keeps its body open, so it is closed below whether or not
            // the URL was accepted.
            ANResponse response = getRequestBuilder.build().executeForOkHttpResponse();
            if (response.isSuccess()) {
                if (response.getOkHttpResponse() != null && response.getOkHttpResponse().body() != null) {
                    MediaType mediaType = response.getOkHttpResponse().body().contentType();
                    if (mediaType != null) {
                        String RealUrl = response.getOkHttpResponse().request().url().toString();
                        // A playlist is accepted only if its Content-Type contains "mpegurl" (for
                        // example application/vnd.apple.mpegurl); mp4 and mkv are accepted with
                        // any non-null Content-Type. The final URL after redirects is stored.
                        if (uri.getPath().toLowerCase().contains("m3u8")) {
                            if (mediaType.toString().toLowerCase().contains("mpegurl")) {
                                videoUrl.add(TextUtils.isEmpty(RealUrl) ? uri.toString() : RealUrl);//ts流
                                // Unlike addUrl, this message is sent without delay, so the result
                                // usually holds only the URLs confirmed before the handler runs.
                                Message msg = Message.obtain();
                                msg.setData(new Bundle());
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        } else {
                            videoUrl.add(TextUtils.isEmpty(RealUrl) ? uri.toString() : RealUrl);
                            Message msg = Message.obtain();
                            msg.setData(new Bundle());
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
            if (response.getOkHttpResponse() != null && response.getOkHttpResponse().body() != null) {
                response.getOkHttpResponse().body().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call moves the deadline to 15000 ms from now, so the timeout measures 15 s since the
     * last intercepted request, not since the load began. Nothing is rescheduled after completion.
     */
    private synchronized void exit_Timer() {
        if (!isSifferCompleted) {
            handler.removeMessages(EXIT_TIMER_LONG);
            handler.sendEmptyMessageDelayed(EXIT_TIMER_LONG, 15000);
        }
    }

    private void setWebviewSteting() {
        final WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8"); //设置文本编码
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Mixed content is always allowed on API 21+, so an https page can still load http streams
        // and frames that get intercepted.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Images are neither loaded automatically nor fetched over the network; JavaScript stays
        // on because the injected scripts and the feifeivideo bridge depend on it.
        webSettings.setLoadsImagesAutomatically(false);             //不自动加载图片
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        //设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        // 缩放比例 1
        webSettings.setLoadWithOverviewMode(true);
        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);                     //支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);//不允许JS自动打开新窗口
        webSettings.setGeolocationEnabled(true);                    //启用地理定位
        webSettings.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getContext().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getContext().getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //开启Application Cache功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private boolean isHtml(Uri uri) {
        if (iframeUrls != null && iframeUrls.size() != 0) {
            for (String item : iframeUrls) {
                if (!TextUtils.isEmpty(item)) {
                    Uri parseUri = Uri.parse(item);
                    if (parseUri != null && !TextUtils.isEmpty(parseUri.getSchemeSpecificPart())) {
                        if (parseUri.getSchemeSpecificPart().toLowerCase().equals(uri.getSchemeSpecificPart().toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Plain substring match against the shared ad list; a null or empty list blocks nothing.
     * sniffer() refreshes that list asynchronously, so early requests may be checked against the
     * previous list.
     */
    private synchronized boolean isAD(String url) {
        if (MyApplication.adUrls != null && MyApplication.adUrls.size() != 0) {
            for (String item : MyApplication.adUrls) {
                if (!TextUtils.isEmpty(item)) {
                    if (url.contains(item)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private void removeAllCookie() {
        // Clears session and persistent cookies alike, then syncs below API 21 or flushes on newer
        // versions so the wipe is written out.
        CookieSyncManager.createInstance(getContext());
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();//移除
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getContext()).sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * Empty input does nothing. Otherwise each ';'-separated piece has every space removed,
     * including spaces inside values, and is set separately with a trailing ';'.
     */
    public void syncCookie(String Url, String cookies) {
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        CookieSyncManager.createInstance(getContext());
        cookieManager.setAcceptCookie(true);
        String[] cookie = cookies.split(";");
        for (int i = 0; i < cookie.length; i++) {
            cookie[i] = cookie[i].replace(" ", "");
            cookieManager.setCookie(Url, cookie[i] + ";");
        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getContext()).sync();
        } else {
            cookieManager.flush();
        }
        TextUtils.isEmpty(cookieManager.getCookie(Url));
    }

    @Override
    public void destroy() {
        handler.removeMessages(EXIT_TIMER_LONG);
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        clearView();
        removeAllViews();
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        super.destroy();
    }

    /**
     * Starts the ad-list refresh without waiting for it; a non-null reply replaces
     * MyApplication.adUrls. Then the iframe list is reset to the start URL, the listener is
     * stored, the completed flag is cleared and the page loads.
     */
    public void sniffer(@NonNull String URL, OnSwitchVideoListener iSiffer) {
        this.playerURL = URL;
        ApiClient.INSTANCE.getMeijuniaoApi()
                //App.App.AdUrls  广告网址
                .getAdUrls("App.App.AdUrls", MyApplication.versionCode)
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))//感知生命周期
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<String> o) {
                        if (o == null) {
                            return;
                        }
                        MyApplication.adUrls.clear();
                        MyApplication.adUrls.addAll(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        iframeUrls.clear();
        this.iSiffer = iSiffer;
        iframeUrls.add(URL);
        isSifferCompleted = false;
        loadUrl(URL);
    }

    /**
     * Read only when a document is rewritten, so it must be set before sniffer() to affect the
     * first page.
     */
    public void setAnalysisJS(String js) {
        analysisJS = js;
    }

    @Keep
    class WebAppInterface {
        @JavascriptInterface
        public void addUrl(String url) {
            // Empty values, "undefined" and blob: URLs are ignored, since a blob URL cannot be
            // fetched outside its page. Duplicates return early.
            if (!TextUtils.isEmpty(url) && !url.equals("undefined") && !url.startsWith("blob:")) {
                for (String item : videoUrl) {
                    if (item.equals(url)) {
                        return;
                    }
                }
                // Debounced: each new URL cancels the pending result and schedules another 300 ms
                // later, so three URLs reported within 100 ms yield one delivery about 300 ms
                // after the last.
                handler.removeMessages(0);
                videoUrl.add(url);
                if (!isSifferCompleted) {
                    handler.sendEmptyMessageDelayed(0, 300);
                }
            }
        }

        @JavascriptInterface
        public void openUrlForDetect(String url) {
            if (!TextUtils.isEmpty(url) && !url.equals("undefined")) {
                if (iframeUrls.size() > 0) {
                    for (String item : iframeUrls) {
                        if (item.equals(url)) {
                            return;
                        }
                    }
                }
                iframeUrls.add(url);
            }
        }
    }
}
