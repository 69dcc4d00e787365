/*
 * Bottom sheet that offers a play's episodes for download in a five-column grid. setData marks
 * episodes that already have a stored download record, matched by URL, with click state 3.
 * onCreateView starts the download service and shows the grid. A tap on an episode not in state 3
 * marks it 3 and reports it through onPlayChanged, while a tap on one already in state 3 shows a
 * notice. The sheet does not dismiss itself on a tap.
 */
package com.selbenix.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.PlayerAdapter;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.callback.OnPlayListener;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.service.DownloadService;
import com.selbenix.app.view.listener.PlayOnScrollListener;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;

public class DownLoadEpisodeDialog extends BottomSheetDialogFragment {
    private Play play;
    private TextView titleView;
    private OnPlayListener episodeCallback;
    private PlayerAdapter playerAdapter;

    public void setData(Play data, OnPlayListener episodeCallback) {
        this.play = data;
        // Looks each episode not yet in state 3 up in the MovieDown table by its URL, one query
        // per episode; a failing lookup leaves that episode's state as it is.
        for (Player p : play.players) {
            if (p.getClick() != 3) {
                try {
                    MovieDown movieDown = MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.VodUrl.eq(p.getUrl())).build().unique();
                    if (movieDown != null) {
                        p.setClick(3);
                    }
                } catch (Exception e) {

                }
            }
        }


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
        titleView.setText(play.getTitle() + " 下载选项");
        RecyclerView recyclerView = view.findViewById(R.id.plaer_recycler);
        DownloadService.startServiceIfNotRunning(getContext());//运行下载服务
        playerAdapter = new PlayerAdapter(play.players);
        WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(playerAdapter);
        if (play.scrollOffset > 0) {
            gridLayoutManager.scrollToPositionWithOffset(play.scrollPosition, 0);
        }
        recyclerView.addOnScrollListener(new PlayOnScrollListener(play, gridLayoutManager,false));
        playerAdapter.setOnItemClickListener(this::onItemClick);
        return view;
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // Example: tapping index 2 of a five-episode play whose episode has state 1 sets it to 3,
        // redraws just that cell and calls onPlayChanged(play, 2). A second tap on it then takes
        // the notice branch.
        if (play.players != null && (i > -1 && i < play.players.size()) && play.players.get(i).getClick() != 3) {
            int snifferType = play.players.get(i).getSnifferType();
            // Type 5 only adds a warning toast; the episode is still marked and reported.
            if (snifferType == 5){
                Toast.makeText(getContext(), "该资源“可能”存在下载后无法播放！！！", Toast.LENGTH_LONG).show();
            }
            play.players.get(i).setClick(3);
            if (playerAdapter != null)
                playerAdapter.notifyItemChanged(i);
            if (episodeCallback != null) {
                episodeCallback.onPlayChanged(play, i);
            }
        } else if(play.players.get(i).getClick() == 3) {
          Toast.makeText(getContext(), "该视频已下载过", Toast.LENGTH_LONG).show();
        }

    }

}
