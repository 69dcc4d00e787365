/*
 * Serializable group of episodes plus the view state of its horizontal list. players is public and
 * starts as an empty list, so episodes can be added at once. The RecyclerView and PlayerAdapter
 * are transient: they are left out of serialization and read null afterward, so they must be set
 * again before use.
 */
package com.selbenix.app.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.adapter.PlayerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一组播放源(剧集列表): players 为各集, down 表示只能下载; scrollPosition/scrollOffset 记住横向列表的位置。
 */
public class Play implements Serializable {
    private String title;
    private boolean down;
    public List<Player> players = new ArrayList<>();
    /**
     * Both scroll values start at 0, which is the start of the list.
     */
    public int scrollPosition;
    public int scrollOffset;
    private transient RecyclerView recyclerView;
    private transient PlayerAdapter playerAdapter;

    public String getTitle() {
        return title;
    }

    public Play setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isDown() {
        return down;
    }

    public Play setDown(boolean down) {
        this.down = down;
        return this;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public PlayerAdapter getPlayerAdapter() {
        return playerAdapter;
    }

    public void setPlayerAdapter(PlayerAdapter playerAdapter) {
        this.playerAdapter = playerAdapter;
    }
}
