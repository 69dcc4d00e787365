/*
 * newInstance stores the URL in the arguments so it survives fragment recreation. onCreateView
 * inflates the layout, sets up the toolbar, loads that URL into the PluginWeb view and returns the
 * view wrapped for swipe-back.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.selbenix.app.R;
import com.selbenix.app.view.view.PluginWeb;

/**
 * 插件页的网页插件(类型2): 在 WebView 中打开插件的 contentUrl。
 */
public class HomePluginWebShowFragment extends BaseFragment {
    private static final String URL_KEY = "URL";

    public static HomePluginWebShowFragment newInstance(String url) {
        HomePluginWebShowFragment fragment = new HomePluginWebShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_plugin_web_show, container, false);
        setupToolbar((Toolbar) view.findViewById(R.id.toolbar));
        PluginWeb pluginWeb = view.findViewById(R.id.plugin_web);
        // The arguments are set only by newInstance, so a fragment created any other way has none
        // when this line runs.
        pluginWeb.loadUrl(getArguments().getString(URL_KEY));
        return attachToSwipeBack(view);
    }
}
