package com.selbenix.app.tool.startup;

import android.net.Uri;
import android.text.TextUtils;

import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.AppBean;
import com.sina.util.dnscache.DNSCache;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The start-up step that waits for the launch config (MainActivity calls it once MyApplication.app
 * is set): once per process, the hosts of the addresses the config hands out (update, share,
 * invite, feedback, group pages) are resolved ahead through DNSCache, as MyApplication.init does
 * for the backend's own domains.
 */
public class AppInitializer {
    private static boolean initialized;

    public static synchronized void initialize() {
        if (initialized || MyApplication.app == null || MyApplication.app.getApp() == null) {
            return;
        }
        initialized = true;
        AppBean app = MyApplication.app.getApp();
        Set<String> hosts = new LinkedHashSet<>();
        for (String url : new String[]{app.getUpdateURL(), app.getShareImgUrl(), app.getQqShareUrl(), app.getInviteUrl(),
                app.getFeedbackTencent(), app.getPotatoGroupUrl(), app.getPotatoDownloadUrl()}) {
            String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                hosts.add(host);
            }
        }
        if (!hosts.isEmpty()) {
            DNSCache.getInstance().preLoadDomains(hosts.toArray(new String[0]));
        }
    }
}
