/*
 * A WebView set up once in both constructors for running plugin pages. JavaScript and DOM storage
 * are on, images are neither fetched nor shown, HTTP content is refused on HTTPS pages, and
 * navigation stays inside the view.
 */
package com.selbenix.app.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 运行插件脚本的 WebView: 开启 JavaScript 和 DOM 存储, 不显示图片, 页面在本视图内加载。
 * 插件页面通过 addJavascriptInterface 注册的桥(feifeivideo)把结果交回。
 */
public class PluginWeb extends WebView {

    public PluginWeb(Context context) {
        super(context);
        init();
    }

    public PluginWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Both image switches are set. Blocking network images alone still allows images from
        // other sources, and turning off automatic loading alone leaves network images allowed.
        settings.setBlockNetworkImage(true);
        settings.setLoadsImagesAutomatically(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // A plain WebViewClient makes link and redirect navigation load inside this view rather
        // than go to another app.
        setWebViewClient(new WebViewClient());
    }
}
