package com.selbenix.app.view.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.bean.VodPlayer;

/**
 * 记住播放页豆瓣预告横向列表滚到的位置(第一个可见项和它的左边距), 重新绑定时恢复。
 */
public class DoubanVideoOnScrollListener extends RecyclerView.OnScrollListener {
    private final VodPlayer vodPlayer;
    private final LinearLayoutManager layoutManager;

    public DoubanVideoOnScrollListener(VodPlayer vodPlayer, LinearLayoutManager layoutManager) {
        this.vodPlayer = vodPlayer;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        View first = layoutManager.getChildAt(0);
        if (first != null && vodPlayer != null) {
            vodPlayer.scrollPosition = layoutManager.getPosition(first);
            vodPlayer.scrollOffset = first.getLeft();
        }
    }
}
