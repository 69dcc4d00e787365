/*
 * Shows the app's download records in a paged RecyclerView and keeps each row current from local
 * broadcasts that carry a MovieDown object. Pages come from MovieDownPresenter through the
 * listCallback, which appends to the shared movies list that the adapter also reads. Tapping a row
 * sends a local broadcast asking for a download or pause, or opens the player. In edit mode, rows
 * show checkboxes and a bottom bar selects, inverts or deletes the checked items, and each
 * deletion is broadcast as a cancel request. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it spans the whole fragment lifetime, not only the view's.
 */
package com.selbenix.app.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DownloadAdapter;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.tool.FileCacheUtils;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.mvp.view.MovieDownView;
import com.selbenix.app.mvp.presenter.MovieDownPresenter;
import com.selbenix.app.view.activity.DownloadPlayerActivity;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownLoadFragment extends BaseFragment {
    @BindView(R.id.home_reyclerView)
    RecyclerView videosReyclerView;
    @BindView(R.id.delete_select_text)
    AppCompatTextView deleteSelectText;
    @BindView(R.id.constraintLayout2)
    ConstraintLayout constraintLayout2;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Kept across view recreation so that onCreateView can hand back the same tree, and the
     * ButterKnife bindings and adapter made in initView stay attached to it.
     */
    private View rootView;
    Unbinder unbinder;

    /**
     * The title is stored under the "title" argument; initView reads it back and passes it to
     * every loadMovieDowns request.
     */
    public static DownLoadFragment newInstance(String title) {
        DownLoadFragment lucklyListFragment = new DownLoadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        lucklyListFragment.setArguments(bundle);
        return lucklyListFragment;
    }

    private String title;
    /**
     * The adapter is given this same list instance, so every add, set, remove or clear here
     * changes what it shows. A copy-on-write list lets the loops below iterate while the receiver
     * replaces elements, without a ConcurrentModificationException.
     */
    private List<MovieDown> movies = new CopyOnWriteArrayList<>();
    /**
     * One-based page index. loadMore raises it before requesting, and the callbacks lower it again
     * when that page comes back empty or fails.
     */
    private int page = 1;
    private int pageSize = 40;


    private MovieDownPresenter movieListLoader;
    private DownloadAdapter adapter;


    /**
     * editMode decides what a row tap does and whether rows show checkboxes; loading and
     * endReached gate further load-more requests.
     */
    private boolean editMode = false;
    private boolean loading = false;
    private boolean endReached = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, while the receiver uses the adapter that
        // initView creates, so broadcasts are expected only after the view is built.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        intentFilter = new IntentFilter();
        intentFilter.addAction(DownLoadFragment.ACTION_START);
        intentFilter.addAction(DownLoadFragment.ACTION_PAUSE);
        intentFilter.addAction(DownLoadFragment.ACTION_PROGRESS);
        intentFilter.addAction(DownLoadFragment.ACTION_COMPLETE);
        intentFilter.addAction(DownLoadFragment.ACTION_ERROR);
        intentFilter.addAction(DownLoadFragment.ACTION_NEWDOWN);
        localBroadcastManager.registerReceiver(downloadReceiver, intentFilter);
    }

    public static final String ACTION_START = "DOWNLOAD_START";
    public static final String ACTION_PAUSE = "DOWNLOAD_PAUSE";
    public static final String ACTION_PROGRESS = "DOWNLOAD_PROGRESS";
    public static final String ACTION_COMPLETE = "DOWNLOAD_COMPLETE";
    public static final String ACTION_ERROR = "DOWNLOAD_ERROR";
    public static final String ACTION_NEWDOWN = "DOWNLOAD_NEWDOWN";
    public static final String EXTRA_MOVIEDOWN = "DOWNLOAD_MOVIEDOWN";
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;

    /**
     * Updates the list in place from download events. Every event must carry a MovieDown under
     * EXTRA_MOVIEDOWN, or it is ignored.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction()) || intent.getExtras() == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            MovieDown movie = (MovieDown) bundle.getSerializable(EXTRA_MOVIEDOWN);

            if (movie == null) {
                return;
            }


            // Maps the action to a code. An action outside the six registered ones leaves -1,
            // which matches no case in the second switch and does nothing.
            int act = -1;
            switch (intent.getAction()) {
                case ACTION_NEWDOWN:
                    act = 0;
                    break;
                case ACTION_PAUSE:
                    act = 1;
                    break;
                case ACTION_ERROR:
                    act = 2;
                    break;
                case ACTION_START:
                    act = 3;
                    break;
                case ACTION_PROGRESS:
                    act = 4;
                    break;
                case ACTION_COMPLETE:
                    act = 5;
                    break;
            }
            switch (act) {
                // A newly queued download is appended at the end of the list.
                case 0:
                    movies.add(movie);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // Rows are matched by vod URL, and only the first match is replaced. The
                    // incoming object takes over the row's checkbox visibility and checked state,
                    // so a progress update does not drop a selection. An event for a URL not in
                    // the list is dropped.
                    for (int i = 0; i < movies.size(); i++) {
                        if (movies.get(i).getVodUrl().equals(movie.getVodUrl())) {
                            movie.setShowCheck(editMode);
                            movie.setCheck(movies.get(i).isCheck());
                            movies.set(i, movie);
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                    break;
            }


        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the view inflated earlier
        if (rootView != null) {
            // A returned view must not still have a parent, or attaching it again throws
            // IllegalStateException, so it is detached from its old container first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_download, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        setupToolbar(toolbar);
        setHasOptionsMenu(true);
        initView();
        return rootView;
    }

    private void initView() {

        // Without arguments the title stays null and is sent as null with each page request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.title = bundle.getString("title");
        }

        adapter = new DownloadAdapter(
                this,
                movies);
        videosReyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // Turning change animations off means the frequent notifyItemChanged calls from progress
        // broadcasts redraw a row without a cross-fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) videosReyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }

        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);


        toolbar.setOnMenuItemClickListener(item -> onToolbarItemClick(item));

        movieListLoader = new MovieDownPresenter(listCallback);

        // The first page is requested here while page is still 1, so the callbacks treat the
        // result as a fresh list.
        requestPage(page);


        // The adapter calls loadMore when the user scrolls to the end of the list.
        adapter.setOnLoadMoreListener(this::loadMore, videosReyclerView);
        adapter.setOnItemClickListener(this::onMovieItemClick);

        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading is paused while a fling settles and resumed once the list is idle
                // or being dragged. Exceptions are swallowed, for example if Glide cannot get a
                // request manager for the fragment.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(DownLoadFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(DownLoadFragment.this).resumeRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(DownLoadFragment.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                }

            }
        });


    }

    private boolean onToolbarItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear:
                // Asks for confirmation before clearing everything; only the positive button
                // reaches confirmClearAll.
                new AlertDialog.Builder(getContext()).setIcon(R.drawable.ic_info).setTitle("提示").setMessage("是否清空下载影片").setNegativeButton("取消", null).setPositiveButton("确定", (dialog, which) -> confirmClearAll(dialog, which)).show();

                break;
            case R.id.menu_modify:
                if (adapter != null) {


                    if (movies != null) {
                        // Toggling only shows or hides the checkboxes and the bottom bar. Checked
                        // flags are left as they were, so a selection from an earlier edit session
                        // comes back.
                        editMode = !editMode;
                        if (editMode) {
                            constraintLayout2.setVisibility(View.VISIBLE);
                        } else {
                            constraintLayout2.setVisibility(View.GONE);
                        }
                        for (MovieDown movieDown : movies) {
                            movieDown.setShowCheck(editMode);
                        }
                    }
                    adapter.notifyDataSetChanged();

                }

                break;
            default:
                break;
        }

        return true;
    }

    private void confirmClearAll(DialogInterface dialog, int which) {
        // The cancel-all request is broadcast before the cache directory and the five DAO tables
        // are wiped. The CANCEL_ALL marker travels in the VOD_URL extra.
        sendServiceAction("SERVICE_CANCEL_ALL", "CANCEL_ALL");
        FileCacheUtils.deleteFileByPath(getContext(),Utils.getCacheDirPath(getContext()));
        MyApplication.movieTSDao.deleteAll();
        MyApplication.movieM3U8Dao.deleteAll();
        MyApplication.movieFileBlockDao.deleteAll();
        MyApplication.movieFileDao.deleteAll();
        MyApplication.movieDownDao.deleteAll();
        movies.clear();
        adapter.notifyDataSetChanged();

        Toast.makeText(getContext(), "完成清空", Toast.LENGTH_LONG).show();
        constraintLayout2.setVisibility(View.GONE);
        editMode = false;

        // Once the list is empty, the no_data layout is shown in its place.
        if (adapter != null && videosReyclerView != null) {
            adapter.setEmptyView(R.layout.no_data, videosReyclerView);
        }

    }

    private void loadMore() {
        // While a page is still in flight, the user only gets a toast. Once the end is reached,
        // the adapter is told again that no more pages exist.
        if (endReached || loading) {
            if (loading) {
                Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            } else {
                adapter.loadMoreEnd();
            }

        } else {
            loading = true;
            // Example: page 1 is loaded and the user scrolls down, so page becomes 2 and page 2 is
            // requested. If it comes back empty, showMovieDowns moves page back to 1.
            page++;
            requestPage(page);
        }

    }

    private void onMovieItemClick(BaseQuickAdapter adapter1, View view, int position) {
        // Guards against stale positions, since the receiver or a deletion may have shrunk the
        // list since the row was drawn.
        if (position <= -1 || movies == null || movies.size() <= position) {
            return;
        }
        if (!editMode) {
            //点击条目动作 开始 暂停 播放
            switch (movies.get(position).getMode()) {
                case -1:
                case 1:
                    sendServiceAction("SERVICE_DOWNLOAD", movies.get(position).getVodUrl());
                    break;
                case 0:
                    sendServiceAction("SERVICE_PAUSE", movies.get(position).getVodUrl());
                    break;
                case 2:
                case 4:
                    sendServiceAction("SERVICE_DOWNLOAD", movies.get(position).getVodUrl());
                    break;
                case 3:
                    DownloadPlayerActivity.start(this.getContext(), movies.get(position).getVodUrl(), movies.get(position).getTitle(), movies.get(position).getFileSrc() + "/" + movies.get(position).getFileName());
                    break;
            }
        } else {
            //编辑状态下点击条目动作 选中
            movies.get(position).setCheck(!movies.get(position).isCheck());
            // The whole list is recounted on each tap rather than tracked as a running total. With
            // three rows checked, the label shows the count 3; with none, it shows the plain
            // delete text.
            int selectCount = 0;
            for (MovieDown movieDown : movies) {
                if (movieDown.isCheck()) {
                    ++selectCount;
                }
            }
            String selected = "删除（" + selectCount + "）";
            if (selectCount > 0) {
                deleteSelectText.setText(selected);
            } else {
                deleteSelectText.setText("删除");
            }

            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }


        }
    }


    /**
     * Each request reuses the fragment's title and the fixed page size of 40.
     */
    private void requestPage(int page) {
        movieListLoader.loadMovieDowns(this, title, page, pageSize);
    }


    MovieDownView listCallback = new MovieDownView() {
        @Override
        public void showMovieDowns(List<MovieDown> pageMovies) {
            // On an empty or null page: on page 1, the list is cleared, the empty view is shown
            // and load-more reports failure. On a later page, the index is rolled back and the end
            // is marked, so loadMore stops requesting.
            if (pageMovies == null || pageMovies.size() == 0) {
                if (page == 1) {
                    movies.clear();
                    if (adapter != null && videosReyclerView != null) {
                        adapter.notifyDataSetChanged();
                        adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                    }
                }
                if (page > 1) {
                    page--;
                    endReached = true;
                    adapter.loadMoreEnd();
                    return;
                }
                adapter.loadMoreFail();
                return;
            }
            // Rows from a new page get checkboxes only if edit mode is on, matching the rows
            // already shown.
            for (MovieDown movieDown : pageMovies) {
                movieDown.setShowCheck(editMode);
            }
            // A first page replaces the list instead of appending, so reloading page 1 does not
            // duplicate rows.
            if (page == 1) {
                movies.clear();
                adapter.notifyDataSetChanged();
            }
            movies.addAll(pageMovies);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
            }
            // A short page ends paging. With a pageSize of 40, a page of 25 sets endReached, while
            // exactly 40 lets one more request return empty.
            if (pageMovies.size() < pageSize) {
                endReached = true;
                adapter.loadMoreEnd();

            }

        }

        @Override
        public void showError(String error) {
            // The failed page index is rolled back, so the next loadMore asks for the same page
            // again. Page 1 is never lowered.
            if (page != 1) {
                page--;
            }
            loading = false;

            if (page == 1 && movies.size() == 0) {
                if (adapter != null && videosReyclerView != null) {
                    adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                }
            }
            adapter.loadMoreFail();
            Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void hideLoading() {
            // Clears the in-flight flag so that loadMore may send the next request.
            loading = false;

        }
    };


    @Override
    public void onDestroy() {
        // Unregistered first, so no broadcast reaches the receiver while the fragment is being
        // torn down.
        localBroadcastManager.unregisterReceiver(downloadReceiver);
        super.onDestroy();
        try {
            if (unbinder != null) unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.select_all, R.id.inverse_selection, R.id.delete_select})
    public void onViewClicked(View view) {
        // An empty list makes all three bar buttons do nothing, so the label keeps its current
        // text.
        if (movies == null || movies.size() < 1 || adapter == null) {
            return;
        }


        switch (view.getId()) {
            case R.id.select_all:
                for (MovieDown movieDown : movies) {
                    movieDown.setCheck(true);
                }
                // Selecting all always checks every row, so the count is simply the list size.
                String selected = "删除(" + movies.size() + ")";
                if (movies.size() > 0) {
                    deleteSelectText.setText(selected);
                } else {
                    deleteSelectText.setText("删除");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.inverse_selection:
                int selectCount = 0;
                for (MovieDown movieDown : movies) {
                    movieDown.setCheck(!movieDown.isCheck());
                    if (movieDown.isCheck()) {
                        ++selectCount;
                    }
                }

                String selected2 = "删除(" + selectCount + ")";
                if (selectCount > 0) {
                    deleteSelectText.setText(selected2);
                } else {
                    deleteSelectText.setText("删除");
                }

                adapter.notifyDataSetChanged();

                break;
            case R.id.delete_select:
                // Iterating from the end means removing index i does not shift the indices still
                // to be visited. Each removed row's URL is sent as a cancel request.
                for (int i = movies.size() - 1; i >= 0; i--) {
                    if (movies.get(i).isCheck()) {
                        sendServiceAction("SERVICE_CANCEL", movies.get(i).getVodUrl());
                        movies.remove(i);

                    }
                }
                // After deleting, edit mode is left: checkboxes are hidden, the label is reset and
                // the bar is hidden.
                for (MovieDown m : movies) {
                    m.setShowCheck(false);
                }
                deleteSelectText.setText("删除");
                editMode = false;
                constraintLayout2.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating, so items added earlier by the host are not shown
        // twice.
        menu.clear();
        inflater.inflate(R.menu.download, menu);
    }

    /**
     * Sends a local, in-process broadcast whose action names the service command and whose VOD_URL
     * extra names the target download.
     */
    private void sendServiceAction(String action, String vodUrl) {
        Intent intent = new Intent(action);
        intent.setPackage(Utils.getAppPackageName(getContext()));
        Bundle bundle = new Bundle();
        bundle.putString("VOD_URL", vodUrl);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }


}
