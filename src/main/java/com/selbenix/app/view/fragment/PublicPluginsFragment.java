/*
 * Shows the server's list of public plugins in a pull-to-refresh grid and lets the user act on
 * each entry. Loading starts in onCreate, before any view exists, and fills pluginDataList; the
 * adapter built later in onCreateView wraps that same list, so results that arrive first still
 * appear once the grid is set up. The loading flag is set by loadPlugins and cleared by its
 * observer, and it keeps a pull-to-refresh from starting a second request. Item child clicks read
 * each entry's status to decide whether to fetch the plugin, mark it, or do nothing.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.PluginAdapter;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.network.ResponseConverter;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.PluginData;
import com.selbenix.app.plugin.bean.PublicPlugin;
import com.selbenix.app.plugin.PluginParser;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

/**
 * 公开插件列表
 */
public class PublicPluginsFragment extends BaseFragment {

    /**
     * Built once in setupRecyclerView and kept with rootView; it is null until the first view
     * exists, which is why the network callbacks check it.
     */
    private PluginAdapter pluginAdapter;
    /**
     * Backing list shared by the adapter, the span lookup and the click handler; loadPlugins
     * clears and refills it in place, so the adapter keeps pointing at the same instance.
     */
    private List<PluginData> pluginDataList = new ArrayList<>();
    /**
     * Kept across onDestroyView so a later onCreateView can return the same inflated tree, with
     * its adapter and listeners, instead of inflating again.
     */
    private View rootView;
    /**
     * True from the start of loadPlugins until its observer reports completion or error; onRefresh
     * reads it to refuse overlapping requests.
     */
    private boolean loading = false;


    @BindView(R.id.plugin_reyclerView)
    RecyclerView pluginReyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mainConstraintLayout)
    ConstraintLayout mainConstraintLayout;

    @BindView(R.id.startHomeMainFragment)
    Button startHomeMainFragment;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    Unbinder unbinder;


    public static PublicPluginsFragment newInstance() {
        return new PublicPluginsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPlugins();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached tree is detached from its old container
        // before being returned again. The fields are rebound because onDestroyView unbound them,
        // while toolbar and grid setup are not repeated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_poblic_plugins, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupToolbar(toolbar);
        setupRecyclerView();
        return rootView;
    }

    private void setupRecyclerView() {
        // The grid has 12 spans and each item's span size decides its width: an item reporting 4
        // takes a third of a row, so three fit side by side.
        pluginReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        pluginAdapter = new PluginAdapter(this, pluginDataList);
        pluginReyclerView.setAdapter(pluginAdapter);
        pluginAdapter.openLoadAnimation(1);

        pluginAdapter.setSpanSizeLookup((gridLayoutManager, position) -> spanSizeAt(gridLayoutManager, position));
        refreshLayout.setOnRefreshListener(this::onRefresh);

        pluginAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        // Glide loads are paused while a fling settles and resumed when the list is idle or being
        // dragged; an exception from Glide.with, such as when the fragment is no longer attached,
        // is ignored.
        pluginReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(PublicPluginsFragment.this).resumeRequests();
                        } catch (Exception e) {

                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(PublicPluginsFragment.this).resumeRequests();
                        } catch (Exception e) {

                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(PublicPluginsFragment.this).pauseRequests();
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        });
    }

    private int spanSizeAt(GridLayoutManager gridLayoutManager, int position) {
        // Indexes the list directly, so it relies on the adapter showing exactly pluginDataList
        // with no extra header rows.
        return pluginDataList.get(position).getSpanSize();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (!loading) {
            try {
                // Lets the refresh indicator close after 300 ms rather than waiting for the
                // request; the list itself updates when loadPlugins delivers.
                refreshLayout.finishRefresh(300);
                loadPlugins();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // While a load is running, the pull is ended as failed and only a toast is shown, so
            // two requests never overlap.
            refreshLayout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // -1 is the position RecyclerView reports for a holder that is no longer bound. The
        // following checks reject stale positions after the list shrank, and entries that are not
        // type 2, the only type loadPlugins creates.
        if (position == -1) {
            return;
        }
        if (pluginDataList.size() <= position) {
            return;
        }
        if (pluginDataList.get(position).getItemType() != 2) {
            return;
        }
        if (null == pluginDataList.get(position).getPublicPlugin()) {
            return;
        }
        // Status 0 and 2 fetch the plugin from its content URL; 1 is ignored; 3 is changed to 1
        // locally and saved without a network call; any other value does nothing.
        switch (pluginDataList.get(position).getPublicPlugin().getStatus()) {
            case 0:
            case 2:
                PublicPlugin target = pluginDataList.get(position).getPublicPlugin();
                MovieApi.loadPlugin(this, target.getContentUrl(), new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handlePlugin((Plugin) o);
                    }


                    // Rows are matched by reference to target, not by position, because a refresh
                    // may have rebuilt the list while the download ran; in that case no row
                    // matches and only the detached object changes.
                    public void handlePlugin(Plugin plugin) {
                        if (plugin == null && getActivity() != null) {
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "插件异常", Snackbar.LENGTH_LONG).show();
                        } else {
                            target.setStatus(1);
                            for (int i = 0; i < pluginDataList.size(); i++) {
                                if (pluginAdapter != null && pluginDataList.get(i).getPublicPlugin() == target) {
                                    pluginAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "安装插件异常", Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                break;
            case 1:
                break;
            case 3:
                PublicPlugin publicPlugin = pluginDataList.get(position).getPublicPlugin();
                publicPlugin.setStatus(1);
                // Saved through PluginParser so the change is stored outside pluginDataList, which
                // the next loadPlugins replaces wholesale.
                PluginParser.savePublicPlugin(publicPlugin);
                if (pluginAdapter != null) {
                    pluginAdapter.notifyItemChanged(position);
                }
                break;
        }
    }

    /**
     * Requests the public plugin list for this app's version code and replaces pluginDataList with
     * the result; RxLife.as(this) ties the subscription to this fragment's lifecycle, so callbacks
     * stop once it is destroyed.
     */
    private void loadPlugins() {
        loading = true;
        ApiClient.INSTANCE
                .getMeijuniaoApi()
                .getPlugins("App.Plugin.PublicsPlugin", MyApplication.versionCode)
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handlePlugins((List<PublicPlugin>) o);

                    }

                    public void handlePlugins(List<PublicPlugin> plugins) {
                        // A null payload leaves the previous list untouched; loading is cleared
                        // later by onComplete.
                        if (plugins == null) {
                            return;
                        }
                        pluginDataList.clear();
                        for (PublicPlugin publicPlugin : plugins) {
                            // Each plugin becomes an item of type 2 with no local plugin, which is
                            // the only type onItemChildClick acts on.
                            pluginDataList.add(new PluginData(null, publicPlugin, 2));
                        }
                        // An empty result shows the no_data layout. Both the adapter and the
                        // RecyclerView may still be null when this runs before onCreateView, in
                        // which case only the list is updated.
                        if (pluginDataList != null && pluginDataList.size() == 0) {
                            if (pluginAdapter != null) {
                                pluginAdapter.notifyDataSetChanged();
                            }
                            if (pluginAdapter != null && pluginReyclerView != null) {
                                pluginAdapter.setEmptyView(R.layout.no_data, pluginReyclerView);
                            }
                        } else {
                            if (pluginAdapter != null) {
                                pluginAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (getActivity() != null) {
                            // Connection failures and timeouts get a generic network message, API
                            // errors show the server's message, and any other error is only
                            // logged.
                            if (e instanceof ConnectException
                                    || e instanceof SocketTimeoutException
                                    || e instanceof TimeoutException) {

                                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                            } else if (e instanceof ResponseConverter.ApiException) {
                                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                            }
                        }
                        // Reset here as well as in onComplete, since an Observable ends with one
                        // or the other, never both; without it a failed load would block every
                        // later refresh.
                        loading = false;
                        // The empty view is shown only if nothing has loaded yet; a list from an
                        // earlier success stays on screen.
                        if (pluginDataList.size() == 0) {
                            if (pluginAdapter != null && pluginReyclerView != null) {
                                pluginAdapter.setEmptyView(R.layout.no_data, pluginReyclerView);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                        loading = false;
                    }
                });
    }


    /**
     * Posts the request on the default EventBus; switching to HomeMainFragment is left to
     * whichever subscriber receives the FragmentEvent.
     */
    @OnClick(R.id.startHomeMainFragment)
    public void onViewClicked() {
        EventBus.getDefault().post(new FragmentEvent(new HomeMainFragment()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields and removes the click listener while rootView is kept
        // for reuse; a second unbind throws IllegalStateException, which is caught and logged
        // here.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
