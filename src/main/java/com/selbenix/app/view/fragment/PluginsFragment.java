/*
 * Lists the plugins installed in the local greenDAO database in a paged grid, and lets the user
 * open or uninstall each one. onCreate loads the first page into pluginDataList before any view
 * exists, and onCreateView then builds the adapter over that same list and wires the refresh,
 * load-more, click and scroll listeners. loadPage, refreshPlugins and onLoadMore share page,
 * isLoading and isLastPage to choose the next query offset and to decide when to stop. Opening a
 * plugin posts a FragmentEvent on EventBus, and uninstalling deletes the plugin's rows from
 * several DAOs before removing it from the list.
 */
package com.selbenix.app.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.PluginAdapter;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.greendao.gen.VideosPluginDao;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.PluginData;
import com.selbenix.app.plugin.bean.VideosPlugin;
import com.selbenix.app.db.DaoManager;
import com.selbenix.app.view.fragment.xiaoxiao.XiaoXiaoMainFragment;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PluginsFragment extends BaseFragment {

    @BindView(R.id.plugin_reyclerView)
    RecyclerView pluginReyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mainConstraintLayout)
    ConstraintLayout mainConstraintLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Holds the binding from the most recent ButterKnife.bind call; onDestroyView releases it,
     * which clears the view fields.
     */
    Unbinder unbinder;
    /**
     * Kept across view destruction so onCreateView can reuse the inflated layout instead of
     * inflating it again.
     */
    private View rootView;
    private PluginAdapter adapter;
    private List<PluginData> pluginDataList = new ArrayList<>();
    /**
     * page is 1-based. Page 1 reads from offset 0, and later pages read from the number of rows
     * already listed, so uninstalled rows don't shift the next page.
     */
    private int page = 1;
    /**
     * Rows read per query; a query that returns fewer rows than this marks the last page.
     */
    private int pageSize = 40;
    /**
     * Set while loadPage runs; refreshPlugins and onLoadMore refuse to start a load while it is
     * true.
     */
    private boolean isLoading = false;
    /**
     * Set by loadPage on a short page and cleared only by refreshPlugins, so onLoadMore ends
     * loading instead of querying again.
     */
    private boolean isLastPage = false;

    public static PluginsFragment newInstance() {
        return new PluginsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so adapter is still null here and loadPage only fills
        // pluginDataList; the adapter built later on that list shows the rows.
        loadPage(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (rootView != null) {
            // A reused rootView may still sit in its earlier parent, and Android throws when a
            // view that already has a parent is added again, so it is detached first.
            final ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Rebinding is needed because onDestroyView unbinds, which sets the view fields to
            // null.
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_plugins, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        setupToolbar(toolbar);

        //RecyclerViewPlugin
        setupRecyclerView();

        return rootView;
    }

    private void setupRecyclerView() {
        adapter = new PluginAdapter(this, pluginDataList);
        // The grid has 12 spans; each item's width comes from its PluginData span size through
        // spanSizeAt.
        pluginReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        pluginReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        //调整分栏
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> spanSizeAt(gridLayoutManager, position));//每個item都會有不同的size
        //下拉刷新
        refreshLayout
                .setOnRefreshListener(refreshLayout -> refreshPlugins(refreshLayout));
        //Item点击
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        //Item children点击
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter1, view, position));
        //上拉加载
        adapter.setOnLoadMoreListener(() -> onLoadMore(), pluginReyclerView);

        //滑动时暂停Glide
        pluginReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading is paused only while a fling settles and is resumed when the list
                // is idle or dragged by hand; any exception from Glide is ignored so a scroll
                // event cannot crash the fragment.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(PluginsFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(PluginsFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(PluginsFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });

        // If the first load found nothing, the empty layout is shown as soon as the adapter
        // exists, because loadPage ran earlier without an adapter.
        if (pluginDataList.size() == 0 && adapter != null && pluginReyclerView != null) {
            adapter.notifyDataSetChanged();
            adapter.setEmptyView(R.layout.no_plugin, pluginReyclerView);
        }
    }


    private int spanSizeAt(GridLayoutManager gridLayoutManager, int position) {
        // position indexes pluginDataList directly, so the list and the adapter must stay in step.
        return pluginDataList.get(position).getSpanSize();
    }

    private void refreshPlugins(RefreshLayout refreshLayout) {
        if (!isLoading) {
            try {
                // The refresh header closes after a 300 ms delay; the reload then runs
                // synchronously from page 1 and clears the list first.
                refreshLayout.finishRefresh(300);
                isLastPage = false;
                page = 1;
                loadPage(page);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            //关闭刷新
            refreshLayout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // -1 is RecyclerView.NO_POSITION; the size check guards against a position from a list
        // that has since shrunk, and item type 1 is the type loadPage gives every plugin row.
        if (position != -1) {
            if (pluginDataList.size() > position && pluginDataList.get(position).getItemType() == 1) {
                if (pluginDataList.get(position).getPlugin() != null) {
                    // Plugins whose host contains this string open a dedicated fragment, and all
                    // others open PluginMainFragment for that plugin; the switch itself is left to
                    // whatever subscribes to FragmentEvent.
                    if (pluginDataList.get(position).getPlugin().getHost().contains("android.xiaoxiaoapps.com")) {
                        FragmentEvent fragmentEvent = new FragmentEvent(XiaoXiaoMainFragment.newInstance());
                        EventBus.getDefault().post(fragmentEvent);
                    } else {
                        FragmentEvent fragmentEvent = new FragmentEvent(PluginMainFragment.newInstance(pluginDataList.get(position).getPlugin()));
                        EventBus.getDefault().post(fragmentEvent);
                    }

                }
            }
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (position != -1) {
            if (pluginDataList.size() > position && pluginDataList.get(position).getItemType() == 1) {
                if (pluginDataList.get(position).getPlugin() != null) {
                    // Any child-view click on a plugin row leads to the uninstall confirmation.
                    confirmUninstall(pluginDataList.get(position).getPlugin(), position);
                }
            }
        }
    }

    private void onLoadMore() {
        if (!isLastPage && !isLoading) {
            // page is incremented before loading; after a full first page of 40 rows, page becomes
            // 2 and loadPage reads from offset 40.
            loadPage(++page);
        } else {
            if (isLoading) {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            } else {
                // Tells the adapter that no more rows exist, so its load-more footer stops.
                adapter.loadMoreEnd();
            }
        }
    }

    private void confirmUninstall(Plugin plugin, int position) {
        // Cancel has no listener and only dismisses the dialog; OK deletes the plugin at the given
        // list position.
        new AlertDialog.Builder(getContext())
                .setIcon(R.drawable.ic_info)
                .setTitle("卸载插件")
                .setMessage("是否卸载" + plugin.getTitle() + "插件")
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok),
                        (di, which) -> uninstallPlugin(plugin, position, di, which))
                .show();
    }

    /*
    Deletes the plugin together with its sub-plugins
     */
    private void uninstallPlugin(Plugin plugin, int position, DialogInterface di, int which) {
        // Attaches the entity to the current DAO session so the relation getters below can load
        // its sub-plugins.
        plugin.__setDaoSession(DaoManager.getInstance().getDaoSession());

        //delete SearchVideosPlugin
        if (plugin.getSearchVideosPlugin() != null) {
            MyApplication.searchVideosPluginDao.delete(plugin.getSearchVideosPlugin());
        }

        //delete VideoHomePlugin
        if (plugin.getVideoHomePlugin() != null) {
            MyApplication.videoHomePluginDao.delete(plugin.getVideoHomePlugin());
        }

        //delete VideoInfoPlugin
        if (plugin.getVideoInfoPluginfo() != null) {
            MyApplication.videoInfoPluginDao.delete(plugin.getVideoInfoPluginfo());
        }

        //delete VideosPlugin
        List<VideosPlugin> videosPlugins = MyApplication.videosPluginDao.queryBuilder()
                .where(VideosPluginDao.Properties.vpId.eq(plugin.getId())).build().list();
        for (VideosPlugin videosPlugin : videosPlugins) {
            MyApplication.videosPluginDao.delete(videosPlugin);
        }

        //delete Plugin
        MyApplication.pluginDao.delete(plugin);
        // The sub-plugin rows and the plugin row are deleted before the entry is dropped from the
        // list, and then the adapter is refreshed.
        pluginDataList.remove(position);

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void loadPage(int pageIn) {
        isLoading = true;
        // realPage is 0 only for the first page, and only that page uses offset 0 and clears the
        // list.
        int realPage = pageIn - 1;
        // Example with 95 plugins and pageSize 40: page 1 reads offset 0 and gets 40, page 2 reads
        // offset 40 and gets 40, and page 3 reads offset 80 and gets 15, which is under 40 and so
        // marks the last page. The query runs synchronously on the calling thread.
        List<Plugin> pluginList = MyApplication.pluginDao.queryBuilder().limit(pageSize).offset(realPage == 0 ? 0 : pluginDataList.size()).list();

        if (realPage == 0) {
            pluginDataList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        for (Plugin plugin : pluginList) {
            pluginDataList.add(new PluginData(plugin, null, 1));
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        // Resets the adapter's load-more state so a later scroll to the end can trigger onLoadMore
        // again.
        if (adapter != null) adapter.loadMoreComplete();

        // An empty first page shows the empty layout. A page shorter than pageSize ends load-more
        // and sets isLastPage, so later onLoadMore calls only end loading until a refresh resets the flag.
        if (realPage == 0 && pluginDataList.size() == 0) {
            if (adapter != null && pluginReyclerView != null) {
                adapter.notifyDataSetChanged();
                adapter.setEmptyView(R.layout.no_plugin, pluginReyclerView);
            }
        } else if (pluginList.size() < pageSize) {
            //没有更多数据
            if (adapter != null) {
                adapter.loadMoreEnd();
            }
            isLastPage = true;
        }
        isLoading = false;
    }

    private static void fetchRemotePlugins() {
        // One Observer serves every loadPlugin call below; onNext forwards each plugin to
        // onPluginLoaded, which has an empty body, and subscription, errors and completion are
        // ignored.
        Observer<Plugin> subscriber = new Observer<Plugin>() {

            public void onPluginLoaded(Plugin plugin) {}

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Plugin plugin) {
                onPluginLoaded(plugin);
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        };
        MovieApi.loadPlugin(null, "http://plugins.example/plugin_temp/agedm_v1.json", subscriber);
        MovieApi.loadPlugin(null, "http://plugins.example/plugin_temp/aiaike_v1.json", subscriber);
        MovieApi.loadPlugin(null, "http://plugins.example/plugin_temp/aimeiju_v1.json", subscriber);
        MovieApi.loadPlugin(null, "http://plugins.example/plugin_temp/hanjutv_v1.json", subscriber);
        MovieApi.loadPlugin(null, "http://plugins.example/plugin_temp/sryy_v1.json", subscriber);
        MovieApi.loadPlugin(null, "http://plugins.example/plugin_temp/yhdm_v1.json", subscriber);
        MovieApi.loadPlugin(null, "http://plugins.example/plugin_temp/liaocao_v1.json", subscriber);
        MovieApi.loadPlugin(null, "http://plugins.example/plugin_temp/haitaoyy_v1.json", subscriber);
    }

    @Override
    public void
    onDestroyView() {
        super.onDestroyView();
        try {
            if (unbinder != null) {
                // Errors from unbinding, such as the IllegalStateException thrown on a second
                // unbind, are printed rather than rethrown; rootView is kept, so the next
                // onCreateView rebinds to it.
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
