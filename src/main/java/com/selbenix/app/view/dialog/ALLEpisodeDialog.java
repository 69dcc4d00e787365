/*
 * Bottom sheet that shows one play's episodes in a five-column grid and hands the chosen episode
 * to a callback. setData must run before the sheet is shown. It may also run while the sheet is
 * shown, updating the title and refreshing the grid. On a tap, the tapped episode is marked with
 * state 2 after clearing that state across all given plays, unless the play is down or the web
 * player preference is on, and the sheet then closes.
 */
package com.selbenix.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selbenix.app.R;
import com.selbenix.app.adapter.PlayerAdapter;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.view.listener.PlayOnScrollListener;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:全部剧集选择
 **/
public class ALLEpisodeDialog extends BottomSheetDialogFragment {
  private TextView titleView;
  private Play play;
  private List<Play> plays = new ArrayList<>();
  private OnPlayListener episodeCallback;
  private PlayerAdapter playerAdapter;

  /**
   * The plays entries are added to this dialog's own list, so later changes to the caller's list
   * do not reach it; a null list leaves it empty.
   */
  public void setData(Play data, List<Play> plays, OnPlayListener episodeCallback) {
    this.plays.clear();
    this.play = data;
    if (plays != null) this.plays.addAll(plays);
    this.episodeCallback = episodeCallback;
    if (titleView != null) titleView.setText(data.getTitle());
    if (playerAdapter != null) playerAdapter.notifyDataSetChanged();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // A dialog the system recreates has no play, as setData was not called: it closes.
    if (play == null) {
      dismiss();
      return null;
    }
    View view = inflater.inflate(R.layout.dialog_play_button, container);
    titleView = view.findViewById(R.id.player_title);
    titleView.setText(play.getTitle());
    RecyclerView recyclerView = view.findViewById(R.id.plaer_recycler);
    playerAdapter = new PlayerAdapter(play.players);
    WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getContext(), 5);
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.setAdapter(playerAdapter);
    // scrollOffset only acts as a flag here: when it is positive, the grid jumps to the saved
    // scrollPosition with no pixel offset.
    if (play.scrollOffset > 0) {
      gridLayoutManager.scrollToPositionWithOffset(play.scrollPosition, 0);
    }
    recyclerView.addOnScrollListener(new PlayOnScrollListener(play, gridLayoutManager,false));
    playerAdapter.setOnItemClickListener(this::onItemClick);
    return view;
  }


  private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
    if (!play.isDown()) {
      if (!(boolean) PreferenceUtils.get(getContext(), "other_WebPlayer", false)) {
        //重置所有线路内集数的播放状态
        for (int k = 0; k < plays.size(); k++) {
          // Any episode in state 2 drops back to 1 and others keep their state, so after this loop
          // no play has an episode in state 2 until the tapped one is marked.
          for (Player b : plays.get(k).players) {
            if (b.getClick() == 1) {
              b.setClick(1);
            } else if (b.getClick() == 2) {
              b.setClick(1);
            }
          }
          if (plays.get(k).getPlayerAdapter() != null)
            plays.get(k).getPlayerAdapter().notifyDataSetChanged();
        }
        //设置播放选项
        if (play.players.get(i).getClick() != 2) {
          play.players.get(i).setClick(2);
          if (play.getPlayerAdapter() != null)
            play.getPlayerAdapter().notifyDataSetChanged();
        }


      }
    }
    // The callback runs even when the play is down or the web player preference is set; only the
    // marking is skipped then.
    if (episodeCallback != null) {
      episodeCallback.onPlay(play, i);
    }
    dismiss();
  }


}
