/*
 * Shows a list of strings loaded through a StringPresenter and lets the user open one in a
 * DownLoadFragment or wipe all download data. onCreate starts DownloadService and listens on the
 * local broadcast bus for the two cancel actions, reloading the list after each. onCreateView
 * inflates and binds the view once and keeps it for later recreations, and initRecyclerView wires
 * the adapter, presenter and listeners and does the first load. reloadData and dataCallback share
 * the titles list with the adapter, so both rely on initRecyclerView having run. onDestroy removes
 * the receiver and bindings and may empty a cache subdirectory.
 */
package com.selbenix.app.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DownloadTitleAdapter;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.service.DownloadService;
import com.selbenix.app.tool.FileCacheUtils;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.mvp.view.StringView;
import com.selbenix.app.mvp.presenter.StringPresenter;
import com.selbenix.app.upnp.util.ListUtils;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownLoadDoorFragment extends BaseFragment {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbinder.unbind in onDestroy.
     */
    @BindView(R.id.home_reyclerView)
    RecyclerView videosReyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    Unbinder unbinder;
    /**
     * Kept after the first inflation so onCreateView returns the same view, with its adapter and
     * listeners, when the fragment's view is recreated.
     */
    private View rootView;
    private StringPresenter dataLoader;
    /**
     * Handed to the adapter at construction; the code changes it in place and then calls
     * notifyDataSetChanged rather than replacing it.
     */
    private List<String> titles = new ArrayList<>();
    private DownloadTitleAdapter adapter;
    private BroadcastReceiver downloadReceiver;

    public static DownLoadDoorFragment newInstance() {
        return new DownLoadDoorFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadService.startServiceIfNotRunning(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SERVICE_CANCEL");
        intentFilter.addAction("SERVICE_CANCEL_ALL");
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each cancel broadcast triggers a reload 500 ms later, including the
                // SERVICE_CANCEL_ALL that clearDownloads sends itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                }, 500);
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Binding and setup run only on first inflation; a reused view keeps its bindings and
            // listeners.
            rootView = inflater.inflate(R.layout.fragment_download_door, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            setupToolbar(toolbar);
            setHasOptionsMenu(true);
            initRecyclerView();
        }
        return rootView;
    }

    private void initRecyclerView() {
        adapter = new DownloadTitleAdapter(titles);
        videosReyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // Change animations are turned off so notifyDataSetChanged redraws rows without the change
        // cross-fade; a null animator is skipped.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) videosReyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        dataLoader = new StringPresenter(dataCallback);
        // Every load-more request is answered with loadMoreEnd at once, so no further pages are
        // ever fetched.
        adapter.setOnLoadMoreListener(this::finishLoadMore, videosReyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Glide requests pause only while a fling settles and resume when the list is idle
                // or dragged; any exception from Glide is ignored.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(DownLoadDoorFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(DownLoadDoorFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(DownLoadDoorFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        // First load; its result arrives in dataCallback.
        reloadData();
    }

    private void finishLoadMore() {
        adapter.loadMoreEnd();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The chosen string is passed to DownLoadFragment.newInstance and the new fragment is
        // posted on the EventBus for a subscriber to show.
        String title = titles.get(position);
        EventBus.getDefault().post(new FragmentEvent(DownLoadFragment.newInstance(title)));
    }

    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                // Clearing runs only from the positive button of the confirmation dialog; the
                // negative button just dismisses it.
                new AlertDialog.Builder(getContext())
                        .setIcon(R.drawable.ic_info)
                        .setTitle("提示")
                        .setMessage("是否清空下载影片")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", this::clearDownloads)
                        .show();
                break;
            default:
                break;
        }
        // Returns true for every item, so all toolbar menu clicks are consumed here.
        return true;
    }

    private void clearDownloads(DialogInterface dialogInterface, int i) {
        // Running downloads are cancelled first, then the cache directory and all five tables are
        // emptied; the same broadcast reaches this fragment's receiver, so the list also reloads
        // 500 ms later.
        sendServiceBroadcast("SERVICE_CANCEL_ALL", "CANCEL_ALL");
        FileCacheUtils.deleteFileByPath(getContext(), Utils.getCacheDirPath(getContext()));
        MyApplication.movieTSDao.deleteAll();
        MyApplication.movieM3U8Dao.deleteAll();
        MyApplication.movieFileBlockDao.deleteAll();
        MyApplication.movieFileDao.deleteAll();
        MyApplication.movieDownDao.deleteAll();
        titles.clear();
        adapter.notifyDataSetChanged();
        Toast.makeText(getContext(),"完成清空",Toast.LENGTH_LONG).show();
        if (adapter != null && videosReyclerView != null) {
            adapter.setEmptyView(R.layout.no_data, videosReyclerView);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items already in the menu are not kept alongside the download_door
        // items.
        menu.clear();
        inflater.inflate(R.menu.download_door, menu);
    }

    private void reloadData() {
        // Old entries disappear from the screen before loadStrings is asked for fresh data, which
        // comes back through dataCallback.
        titles.clear();
        adapter.notifyDataSetChanged();
        dataLoader.loadStrings(this);
    }

    StringView dataCallback = new StringView() {
        @Override
        public void showStrings(List<String> arrays) {
            // Replaces rather than appends, so repeated results never duplicate rows; an empty
            // result shows the no_data layout instead.
            titles.clear();
            if (!ListUtils.isEmpty(arrays)) {
                titles.addAll(arrays);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setEmptyView(R.layout.no_data, videosReyclerView);
            }
        }

        @Override
        public void showError(String message) {
            // An error is reported only as a failed load-more on the adapter; hideLoading does
            // nothing.
            adapter.loadMoreFail();
        }

        @Override
        public void hideLoading() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the receiver registered in onCreate stops reloads from firing after
        // destruction.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
        try {
            // unbind throws once bindings are already cleared, so it is guarded by the null check
            // and the catch.
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Counts MovieDown rows whose Type equals MovieDown.TYPE_XIGUA; with none left, files
            // under the cache directory's /xigua/Downloads/ path are removed, and any failure is
            // only logged.
            long count = MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.Type.eq(MovieDown.TYPE_XIGUA)).count();
            if (count <= 0) {
                FileCacheUtils.removeFilesInDirectory(new File(Utils.getCacheDirPath(getContext()) + "/xigua/Downloads/"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new UserEvent(-808));
    }

    private void sendServiceBroadcast(String action, String url) {
        Intent intent = new Intent(action);
        intent.setPackage(Utils.getAppPackageName(getContext()));
        Bundle args = new Bundle();
        // clearDownloads passes the marker CANCEL_ALL in the VOD_URL extra rather than an address;
        // LocalBroadcastManager delivers only to receivers in this process.
        args.putString("VOD_URL", url);
        intent.putExtras(args);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

}
