/*
 * Lists web plugins fetched from the server in a pull-to-refresh list and opens the one tapped.
 * onCreateView inflates, binds and sets up the list once and keeps the view for later calls.
 * initViews wires the refresh listener and the adapter, then starts the first load. loadPlugins
 * replaces the adapter's data with the server's list and stops the refresh indicator when the
 * request completes or fails. Every screen is opened by posting a FragmentEvent on EventBus, which
 * HomeMainFragment starts while it is registered.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.WebPluginAdapter;
import com.selbenix.app.bean.WebPlugin;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.greendao.gen.PluginDao;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class HomePluginFragment extends BaseFragment {

    private View rootView;

    @BindView(R.id.plugin_reyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    Unbinder unbinder;

    /**
     * Created in initViews before the first load, so loadPlugins can rely on it being set.
     */
    private WebPluginAdapter pluginAdapter;

    public static HomePluginFragment newInstance() {
        return new HomePluginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent first
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // The reused view is not bound or set up again; its bindings last until onDestroy.
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_home_plugin, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    private void initViews() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh re-runs the same request, and its callbacks end the refresh.
                loadPlugins();
            }
        });

        pluginAdapter = new WebPluginAdapter();
        pluginAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        recyclerView.setAdapter(pluginAdapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        loadPlugins();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        WebPlugin webPlugin = (WebPlugin) adapter.getItem(position);
        // Type "2" entries open their content URL in a web view. Type "1" entries are local
        // plugins. A null type or any other value does nothing.
        if (webPlugin.getType() != null && webPlugin.getType().equalsIgnoreCase("2")) {
            EventBus.getDefault().post(new FragmentEvent(HomePluginWebShowFragment.newInstance(webPlugin.getContentUrl())));
        } else if (webPlugin.getType() != null && webPlugin.getType().equalsIgnoreCase("1")) {
            // Installed plugins are found by host, and unique() gives null when none is stored,
            // which leads to a download below.
            Plugin queryPlugin = MyApplication.pluginDao.queryBuilder().where(PluginDao.Properties.hostProperty.eq(webPlugin.getHost())).build().unique();
            boolean isOpen = false;
            // Open the installed plugin unless the listed version is newer
            if (queryPlugin != null) {
                // The listed version string is compared as a number with the installed version code.
                // Not newer opens the installed copy.
                if (Long.parseLong(webPlugin.getVersionCode().trim()) <= Long.parseLong(String.valueOf(queryPlugin.getVersionCode()).trim())) {
                    EventBus.getDefault().post(new FragmentEvent(PluginMainFragment.newInstance(queryPlugin)));
                    isOpen = true;
                }
            }
            if (!isOpen) {
                // The progress dialog is dismissed in onNext or onError; onComplete leaves it
                // open.
                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setMessage("安装中...")
                        .show();
                MovieApi.loadPlugin(null, webPlugin.getContentUrl(), new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to Plugin, so the loader is expected to emit
                        // installed plugins only.
                        openPlugin((Plugin) o);
                    }

                    public void openPlugin(Plugin plugin) {
                        alertDialog.dismiss();
                        EventBus.getDefault().post(new FragmentEvent(PluginMainFragment.newInstance(plugin)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and nothing opens, with no message shown.
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding happens here rather than in onDestroyView, matching the cached view that is
        // never bound again.
        super.onDestroy();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPlugins() {
        // The request passes a method name and the app's version code as a string.
        ApiClient.INSTANCE.getMeijuniaoApi().getMixedPlugins("App.Plugin.MixedPlugin",MyApplication.versionCode+"")
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<WebPlugin.WebPluginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WebPlugin.WebPluginResponse webPluginResponse) {
                        // setNewData replaces the whole list, so a refresh shows only what the
                        // server just returned.
                        pluginAdapter.setNewData(webPluginResponse.getWebPlugins());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. onComplete does not follow an error, so
                        // the refresh indicator is stopped here too.
                        e.printStackTrace();
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        // Also runs after the first load from initViews, when no pull-to-refresh
                        // is in progress.
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }
}
