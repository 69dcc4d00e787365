/*
 * Shows the stored video collection as a paged grid. VodPresenter requests pages of pageSize rows,
 * and vodListener appends the results to vodDataList, which the adapter renders directly. The
 * loading flag gates refresh, load-more and event-driven reloads; a CollectionEvent that arrives
 * mid-load sets reloadPending and is replayed from hideLoading. A toolbar menu item toggles edit
 * mode, which shows the selection bar and check boxes. The select-all, inverse and delete buttons
 * then act on the checked type-2 rows, and delete removes them from the DAO and reloads from page
 * 1.
 */
package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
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
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.DataTypeVideoAdapter;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.event.CollectionEvent;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.mvp.presenter.VodPresenter;
import com.selbenix.app.mvp.view.VodView;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionFragment extends BaseFragment {

    @BindView(R.id.home_reyclerView)
    RecyclerView videosReyclerView;
    /**
     * Reassigned every time onCreateView binds the view, and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.constraintLayout2)
    ConstraintLayout constraintLayout2;
    @BindView(R.id.delete_select_text)
    AppCompatTextView deleteSelectText;
    /**
     * Kept after the view is destroyed so that onCreateView can return the same inflated tree
     * instead of inflating again.
     */
    private View rootView;

    private VodPresenter presenter;
    private DataTypeVideoAdapter adapter;
    /**
     * This same list instance is handed to the adapter, so every change to it must be followed by
     * a notify call on the adapter.
     */
    private List<VodData> vodDataList = new ArrayList<>();
    /**
     * One-based page index. It is incremented before a load-more request and rolled back when that
     * page comes back empty or fails.
     */
    private int page = 1;
    /**
     * A page shorter than this is taken as the last one.
     */
    private int pageSize = 40;
    /**
     * While true, type-2 rows show check boxes, and a tap toggles a row's selection instead of
     * opening the player.
     */
    private boolean editMode = false;
    /**
     * Set in loadMore and onRefresh, and cleared by hideLoading or showError.
     */
    private boolean loading = false;
    /**
     * Records a CollectionEvent that arrived while a load was running, so hideLoading can replay
     * it.
     */
    private boolean reloadPending = false;
    /**
     * Set once a short or empty page arrives, and cleared by refresh or a reload from page 1;
     * while set, loadMore only ends paging.
     */
    private boolean noMore = false;

    public CollectionFragment() {
    }

    public static CollectionFragment newInstance() {
        return new CollectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows the fragment's lifetime rather than its view's, matching the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its previous parent
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Binding again is required because onDestroyView unbound the fields, which left them
            // null.
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_collection, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The cast assumes the host is an AppCompatActivity; any other host throws here.
        activity.setSupportActionBar(toolbar);
        setupToolbar(toolbar);
        setHasOptionsMenu(true);

        setupRecyclerView();

        // Stores the open time in whole seconds under the key "last_open_collection".
        PreferenceUtils.putString(getContext(), "last_open_collection", String.valueOf(System.currentTimeMillis() / 1000));

        return rootView;
    }

    private void setupRecyclerView() {
        adapter = new DataTypeVideoAdapter(this, vodDataList, null);
        // Uses a 12-column grid; getSpanSizeAt decides how many of the 12 columns each row takes.
        videosReyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 12));
        videosReyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setSpanSizeLookup(this::getSpanSizeAt);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClicked);
        // The presenter must exist before loadPage, which calls it on the next line.
        presenter = new VodPresenter(vodListener);
        loadPage(page);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(this::loadMore, videosReyclerView);
        adapter.setOnItemClickListener(this::onItemClicked);
        videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // Image requests pause while a fling is settling and resume when the list is idle
                // or being dragged. Any exception from Glide is swallowed, so scrolling never
                // throws.
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(CollectionFragment.this).resumeRequests();
                        } catch (Exception e) {
                            // ignored
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            Glide.with(CollectionFragment.this).resumeRequests();
                        } catch (Exception e) {
                            // ignored
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(CollectionFragment.this).pauseRequests();
                        } catch (Exception e) {
                            // ignored
                        }
                        break;
                }
            }
        });
    }

    private int getSpanSizeAt(GridLayoutManager gridLayoutManager, int position) {
        // Reads the span from the row itself, so the adapter's layout follows the data list
        // position by position.
        return vodDataList.get(position).getSpanSize();
    }

    /**
     * Flips edit mode, shows or hides the selection bar, and sets showCheck on every type-2 row so
     * the adapter draws check boxes. It returns true for any item, which consumes the click.
     */
    private boolean onMenuItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.menu_modify) {
            if (adapter != null) {
                if (vodDataList != null) {
                    editMode = !editMode;
                    if (editMode) {
                        constraintLayout2.setVisibility(View.VISIBLE);
                    } else {
                        constraintLayout2.setVisibility(View.GONE);
                    }
                    for (VodData vodData : vodDataList) {
                        if (vodData.getItemType() == 2 && vodData.getVideo() != null) {
                            vodData.getVideo().setShowCheck(editMode);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * When no load is running, this resets paging and reloads page 1. finishRefresh(1000) closes
     * the header after a delay, whatever the result. During a load, it finishes the refresh as
     * failed and shows a toast instead.
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        if (!loading) {
            try {
                refreshlayout.finishRefresh(1000);
                noMore = false;
                loading = true;
                page = 1;
                loadPage(page);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            refreshlayout.finishRefresh(false);
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses between three cases: request the next page when paging is open and idle; warn when a
     * load is running; otherwise tell the adapter paging has ended.
     */
    private void loadMore() {
        if (!noMore && !loading) {
            loading = true;
            page++;
            loadPage(page);
        } else if (loading) {
            Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
        } else {
            adapter.loadMoreEnd();
        }
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // Out-of-range positions are ignored, and only item types 2, 5, 6 and 7 react.
        if (position > -1 && vodDataList != null && vodDataList.size() > position) {
            if (!(vodDataList.get(position).getItemType() == 2 ||
                    vodDataList.get(position).getItemType() == 5 ||
                    vodDataList.get(position).getItemType() == 6 ||
                    vodDataList.get(position).getItemType() == 7)) {
                return;
            }
            if (!editMode) {
                // Outside edit mode, the tap opens the player with the row's host and URL.
                PlayerActivity.start(getContext(),
                        vodDataList.get(position).getVideo().getHost(),
                        vodDataList.get(position).getVideo().getUrl());
            } else {
                // In edit mode, the tap toggles this row's check and recounts across the whole
                // list. For example, with three checked rows the label shows the delete text with
                // 3.
                vodDataList.get(position).getVideo().setCheck(!vodDataList.get(position).getVideo().isCheck());
                String deleteStr;
                int count = 0;
                for (VodData vodData : vodDataList) {
                    if (vodData.getVideo().isCheck()) {
                        count++;
                    }
                }
                deleteStr = "删除（" + count + "）";
                if (count > 0) {
                    deleteSelectText.setText(deleteStr);
                } else {
                    deleteSelectText.setText("删除");
                }
                if (this.adapter != null) {
                    this.adapter.notifyItemChanged(position);
                }
            }

        }
    }

    /**
     * The parameter hides the page field. Results come back through vodListener rather than a
     * return value.
     */
    private void loadPage(final int page) {

        presenter.loadVods(this, page, pageSize);
    }

    /**
     * Any CollectionEvent restarts paging from page 1. If a load is running, the reload is
     * deferred through reloadPending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CollectionEvent event) {
        if (event == null) return;
        if (loading) {
            reloadPending = true;
            return;
        }
        noMore = false;
        page = 1;
        loadPage(page);
    }

    /**
     * Callback target for the presenter. showVods merges data, showError undoes the page step, and
     * hideLoading clears the busy flag and runs a deferred reload.
     */
    VodView vodListener = new VodView() {

        @Override
        public void showVods(List<Vod> vods) {
            // An empty result on page 1 clears the list and shows the no-data view. On a later
            // page it rolls the page back and ends paging.
            if (vods == null || vods.size() == 0) {
                if (page == 1) {
                    vodDataList.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    if (adapter != null && videosReyclerView != null) {
                        adapter.setEmptyView(R.layout.no_data, videosReyclerView);
                    }
                }
                if (page > 1) {
                    page--;
                    noMore = true;
                    if (adapter != null) adapter.loadMoreEnd();
                    return;
                }
                if (adapter != null) adapter.loadMoreFail();
                return;
            }
            for (Vod vod : vods) {
                // New rows take on the current edit mode, so their check boxes match the rows
                // already shown.
                vod.setShowCheck(editMode);
            }
            // A first page replaces the list, so a refresh does not append duplicates.
            if(page == 1){
                vodDataList.clear();
                adapter.notifyDataSetChanged();
            }
            for (Vod video : vods) {
                // Every collected video becomes a type-2 row, the type that edit mode, selection
                // and delete act on.
                VodData typeVideoModel = new VodData(null, null, video, null, null, null, 2);
                vodDataList.add(typeVideoModel);
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (adapter != null)
                adapter.loadMoreComplete();
            // E.g. 25 results < 40 ends paging. Exactly 40 allows another request; an empty one
            // then ends paging.
            if (vods.size() < pageSize) {
                adapter.loadMoreEnd();
                noMore = true;
            }
        }

        @Override
        public void showError(String error) {
            // Undoes the increment from loadMore so the same page is requested again. For example,
            // a failure on page 3 leaves page at 2, and the next loadMore asks for 3 again.
            if (page != 1) page--;
            loading = false;
            // The no-data view is shown only when the first page failed and nothing is on screen.
            if (page == 1 && vodDataList.size() == 0 && adapter != null && videosReyclerView != null) {
                adapter.setEmptyView(R.layout.no_data, videosReyclerView);
            }
            adapter.loadMoreFail();
            Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void hideLoading() {
            loading = false;
            // A collection event that came in during the load reloads now.
            if (reloadPending) {
                reloadPending = false;
                // Replays the deferred event now that loading is false, so it passes the guard in
                // Event.
                Event(new CollectionEvent());
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps the modify item from being added twice when the menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.modify, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().post(new UserEvent(-801));
        try {
            // Nulls the bound view fields. rootView stays set so the next onCreateView can reuse
            // it.
            if (unbinder != null) unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.select_all, R.id.inverse_selection, R.id.delete_select})
    public void onViewClicked(View view) {
        // An empty list or a missing adapter makes all three buttons do nothing.
        if (vodDataList == null || vodDataList.size() < 1 || adapter == null) {
            return;
        }

        int count = 0;
        String deleteStr;

        switch (view.getId()) {
            case R.id.delete_select:
                // Walking backward keeps the indexes still to be visited valid after a removal.
                // Removing index 2 of 5 shifts only indexes 3 and 4, which have already been
                // checked.
                for (int i = vodDataList.size() - 1; i >= 0; i--) {
                    if (vodDataList.get(i).getItemType() == 2 &&
                            vodDataList.get(i).getVideo() != null &&
                            vodDataList.get(i).getVideo().isCheck()) {
                        MyApplication.vodDao.delete(vodDataList.get(i).getVideo());
                        vodDataList.remove(i);
                    }
                }
                // Survivors lose their check boxes because edit mode ends below.
                for (VodData vodData : vodDataList) {
                    if (vodData.getItemType() == 2 && vodData.getVideo() != null) {
                        vodData.getVideo().setShowCheck(false);
                    }
                }
                deleteStr = "删除";
                deleteSelectText.setText(deleteStr);
                editMode = false;
                constraintLayout2.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                // Later pages are counted from the stored rows, so paging starts again.
                Event(new CollectionEvent());
                break;
            case R.id.inverse_selection:
                for (VodData vodData : vodDataList) {
                    if (vodData.getItemType() == 2 && vodData.getVideo() != null) {
                        // Each type-2 row's check is flipped, and the count covers rows that are
                        // checked after the flip.
                        vodData.getVideo().setCheck(!vodData.getVideo().isCheck());
                        if (vodData.getVideo().isCheck()) {
                            count++;
                        }
                    }
                }
                deleteStr = "删除(" + count + ")";
                if (count > 0) {
                    deleteSelectText.setText(deleteStr);
                } else {
                    deleteSelectText.setText("删除");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.select_all:
                // Every type-2 row with a video is checked, so the count equals the number of such
                // rows.
                for (VodData vodData : vodDataList) {
                    if (vodData.getItemType() == 2 && vodData.getVideo() != null) {
                        vodData.getVideo().setCheck(true);
                        count++;
                    }
                }
                deleteStr = "删除(" + count + ")";
                if (count > 0) {
                    deleteSelectText.setText(deleteStr);
                } else {
                    deleteSelectText.setText("删除");
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
