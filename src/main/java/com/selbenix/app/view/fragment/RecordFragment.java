/*
 * Shows a paged list of stored player records, lets the user open one, or check several and delete
 * them. Pages of pageSize rows are requested through PlayerPresenter.loadPlayers, and the result
 * comes back through loadCallback: showPlayers or showError, then hideLoading. The loading flag
 * set by loadMore and onRefresh blocks overlapping loads, and a RecordEvent that arrives meanwhile
 * is held in reloadPending until hideLoading runs it. The toolbar's modify item toggles editMode,
 * which shows the selection bar and the row check boxes; onViewClicked then selects, inverts or
 * deletes through MyApplication.playerDao and reloads from page 1.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.RecordPlayerAdapter;
import com.selbenix.app.bean.Player;
import com.selbenix.app.event.RecordEvent;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.mvp.view.PlayerView;
import com.selbenix.app.mvp.presenter.PlayerPresenter;
import com.selbenix.app.view.activity.PlayerActivity;
import com.selbenix.app.view.view.WrapContentLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class RecordFragment extends BaseFragment {
  /**
   * Kept across onCreateView calls, so the list, adapter and presenter are built only once and
   * later calls just detach and rebind this view.
   */
  private View rootView;
  private PlayerPresenter loader;

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;

  @BindView(R.id.home_reyclerView)
  RecyclerView videosReyclerView;
  private RecordPlayerAdapter adapter;

  @BindView(R.id.constraintLayout2)
  ConstraintLayout constraintLayout2;
  @BindView(R.id.delete_select_text)
  AppCompatTextView deleteSelectText;
  Unbinder unbinder;
  /**
   * The adapter reads this list directly, so each change is followed by a notify call on the
   * adapter.
   */
  private  List<Player> players = new ArrayList<>();
  /**
   * 1-based number of the last page requested; loadMore raises it before the request and failures
   * lower it again.
   */
  private int page = 1;
  /**
   * A reply shorter than this marks the last page, e.g. 12 rows when 40 were asked for sets
   * loadEnd.
   */
  private int pageSize = 40;
  /**
   * Copied into each Player's showCheck, including rows from pages that arrive while it is on.
   */
  private boolean editMode = false;
  /**
   * True from a refresh or load-more until hideLoading; while set, further loads are refused and
   * RecordEvent is deferred.
   */
  private boolean loading = false;
  private boolean reloadPending = false;
  /**
   * Set by a short or empty page; loadMore then only reports the end, and only a refresh or
   * RecordEvent clears it.
   */
  private boolean loadEnd = false;

  PlayerView loadCallback = new PlayerView() {
    @Override
    public void showPlayers(List<Player> vodList) {
      if (vodList != null && vodList.size() != 0) {
        for (Player player : vodList) {
          player.setShowCheck(editMode);
        }
        // Page 1 replaces the list instead of appending to it, as after a refresh or RecordEvent.
        if (page == 1) {
          players.clear();
          adapter.notifyDataSetChanged();
        }
        players.addAll(vodList);
        if (adapter != null) {
          adapter.notifyDataSetChanged();
          adapter.loadMoreComplete();
        }
        if (vodList.size() < pageSize) {
          loadEnd = true;
          adapter.loadMoreEnd();
        }
      } else {
        // An empty page 1 shows the no-data view.
        if (page == 1) {
          players.clear();
          if (adapter != null) adapter.notifyDataSetChanged();
          if (adapter != null && videosReyclerView != null) {
            adapter.setEmptyView(R.layout.no_data, videosReyclerView);
          }

        }
        // An empty later page steps back and ends paging.
        if (page > 1) {
          page--;
          loadEnd = true;
          if (adapter != null) adapter.loadMoreEnd();
          return;
        }
        // Reached only for an empty page 1, because an empty later page has already returned.
        if (adapter != null) {
          adapter.loadMoreFail();
        }
      }
    }

    @Override
    public void showError(String error) {
      // Undoes the page step of a failed load-more, e.g. page 3 fails, page drops back to 2, and
      // the next loadMore asks for 3 again.
      if (page != 1) {
        page--;
      }
      loading = false;
      // The empty view is set only when nothing is shown, so rows already on screen stay visible
      // after an error.
      if (page == 1 && players.size() == 0 && adapter != null &&  videosReyclerView != null) {
        adapter.setEmptyView(R.layout.no_data, videosReyclerView);
      }
      adapter.loadMoreFail();
      Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideLoading() {
      // Clears the flag set in `loadMore` and `onRefresh`, which lets the next load-more or refresh run. A record
      // event that came in meanwhile reloads now.
      loading = false;
      if (reloadPending) {
        reloadPending = false;
        Event(new RecordEvent());
      }
    }
  };

  public static RecordFragment newInstance() {
    return new RecordFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
      // Rebinding is needed because onDestroyView unbinds, which nulls every bound view field.
      unbinder = ButterKnife.bind(this, rootView);
      return rootView;
    }
    rootView = inflater.inflate(R.layout.fragment_record, container, false);
    unbinder = ButterKnife.bind(this, rootView);

    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    setupToolbar(toolbar);
    setHasOptionsMenu(true);

    setupViews();
    return rootView;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first keeps the modify item from appearing twice when the menu is built again.
    menu.clear();
    inflater.inflate(R.menu.modify, menu);
  }


  private void setupViews() {
    // The adapter is given this fragment and the same players list, not a copy.
    adapter = new RecordPlayerAdapter(this, players);
    videosReyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
    videosReyclerView.setAdapter(adapter);
    toolbar.setOnMenuItemClickListener(this::onMenuItemClicked);

    loader = new PlayerPresenter(loadCallback);
    refreshLayout.setOnRefreshListener(this::onRefresh);
    // Requests the first page once, when the view is first built; later view creations reuse the
    // loaded list.
    loadData(page);
    adapter.setOnLoadMoreListener(this::loadMore, videosReyclerView);
    adapter.setOnItemClickListener(this::onItemClicked);

    // Pause image requests while the list is settling after a fling
    videosReyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
          case RecyclerView.SCROLL_STATE_IDLE:
            try {
              Glide.with(RecordFragment.this).resumeRequests();
            } catch (Exception e) {

            }

            break;
          case RecyclerView.SCROLL_STATE_DRAGGING:
            try {
              Glide.with(RecordFragment.this).resumeRequests();
            } catch (Exception e) {

            }

            break;
          case RecyclerView.SCROLL_STATE_SETTLING:
            try {
              Glide.with(RecordFragment.this).pauseRequests();
            } catch (Exception e) {

            }

            break;
        }
      }
    });
  }


  /**
   * Leaving edit mode hides the check boxes but keeps each row's check flag. Returns true, so
   * every menu click counts as handled.
   */
  private boolean onMenuItemClicked(MenuItem item) {
    if (item.getItemId() == R.id.menu_modify) {
      if (adapter != null) {
        if(players != null){
          editMode = !editMode;
          if (editMode) {
            constraintLayout2.setVisibility(View.VISIBLE);
          } else {
            constraintLayout2.setVisibility(View.GONE);
          }
          for (Player player : players) {
            player.setShowCheck(editMode);
          }
        }
        adapter.notifyDataSetChanged();
      }

    }
    return true;
  }


  private void onRefresh(RefreshLayout refreshLayout) {
    if (!loading) {
      try {
        // Closes the pull-to-refresh header after a delay; the rows themselves arrive later
        // through loadCallback.
        refreshLayout.finishRefresh(1000);
        loadEnd = false;
        loading = true;
        page = 1;
        loadData(page);
      } catch (Exception ex) {
        ex.printStackTrace();
        Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
      }
    } else {
      // A refresh during another load is refused, and the header closes as failed.
      refreshLayout.finishRefresh(false);
      Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_SHORT).show();
    }

  }

  private void loadMore() {
    // Three cases: a new page when neither ended nor busy, a notice while busy, otherwise the end
    // marker again.
    if (!loadEnd && !loading) {
      loading = true;
      page++;
      loadData(page);
    } else if (loading) {
      Toast.makeText(getContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
    } else {
      adapter.loadMoreEnd();
    }
  }


  private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
    // Ignores positions outside the list, such as a click arriving after rows were removed.
    if (position <= -1 || players == null || players.size() <= position) {
      return;
    }
    if(!editMode){
      PlayerActivity.start(this.getContext(), players.get(position).getHost(), players.get(position).getVodUrl());
    }else{
      boolean ishecked = players.get(position).isCheck();
      players.get(position).setCheck(!ishecked);
      // The count is rebuilt from all rows on each tap, e.g. three checked rows show a count of 3;
      // only the tapped row is redrawn.
      int checkCount = 0;
      for (Player player : players) {
        if(player.isCheck()){
          checkCount += 1;
        }
      }
      String deleteSelect = "删除（"+checkCount+"）";
      if(checkCount > 0){
       deleteSelectText.setText(deleteSelect);
      }else{
        deleteSelectText.setText("删除");
      }
      if(this.adapter != null){
        this.adapter.notifyItemChanged(position);
      }
    }

  }

  /**
   * Delivered on the main thread. Reloads from page 1, once a pending load-more has finished.
   */
  @org.greenrobot.eventbus.Subscribe(threadMode =  ThreadMode.MAIN)

  public void Event(RecordEvent event) {
    // A null event is ignored.
    if(event == null){
      return;
    }
    if(loading){
      reloadPending = true;
      return;
    }
    loadEnd = false;
    page = 1;
    loadData(page);

  }



  private void loadData(int page) {
    // Does nothing before setupViews has created the presenter.
    if(loader != null){
      loader.loadPlayers(this, page, pageSize);
    }


  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Each teardown of the view posts a UserEvent to other subscribers.
    EventBus.getDefault().post(new UserEvent(-800));
    try{
      // Unbinding nulls the bound views; unbind throws if the bindings were already cleared, which
      // the catch absorbs.
      if(unbinder != null ){
        unbinder.unbind();
      }

    }catch (Exception ex){
      ex.printStackTrace();
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Registration follows the fragment's life from onCreate to onDestroy, not the view's, so
    // events arrive even while no view exists.
    if(EventBus.getDefault().isRegistered(this)){
      EventBus.getDefault().unregister(this);
    }
  }

  @OnClick({R.id.select_all, R.id.inverse_selection, R.id.delete_select})
  public void onViewClicked(View view) {
    if(players == null || players.size() < 1 || adapter == null){
      return;
    }
    switch (view.getId()) {
      case R.id.select_all:
        for (Player player : players) {
          player.setCheck(true);
        }
        // Shows the total row count, since every row is now checked.
        String deleteSelect = "删除("+players.size()+")";
        if(players.size() > 0){
          deleteSelectText.setText(deleteSelect);
        }else {
          deleteSelectText.setText("删除");
        }
        adapter.notifyDataSetChanged();
        break;
      case R.id.inverse_selection:
        int checkCount = 0;
        for (Player player : players) {
          // Flips each row and counts the newly checked ones in the same pass.
          player.setCheck(!player.isCheck());
          if(player.isCheck()){
            checkCount += 1;
          }
        }
        String deleteSelectT = "删除("+checkCount+")";
        if(checkCount > 0){
          deleteSelectText.setText(deleteSelectT);
        }else {
          deleteSelectText.setText("删除");
        }
        adapter.notifyDataSetChanged();
        break;
      case R.id.delete_select:
        // Walking backwards means a removal never shifts rows not yet visited, e.g. removing index
        // 2 of 5 leaves indexes 0 and 1 in place.
        for (int i = players.size() - 1; i >= 0; i--) {
          if(players.get(i).isCheck()){
            MyApplication.playerDao.delete(players.get(i));
            players.remove(i);

          }

        }
        // Deleting also leaves edit mode, so the check boxes are hidden on the remaining rows.
        for (Player player : players) {
          player.setShowCheck(false);
        }
        deleteSelectText.setText("删除");
        editMode = false;
        constraintLayout2.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // Later pages are counted from the stored rows, so paging starts again.
        Event(new RecordEvent());
        break;
    }
  }
}
