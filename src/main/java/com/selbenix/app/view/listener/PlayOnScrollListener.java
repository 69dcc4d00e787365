/*
 * Saves an episode list's scroll state into a Play object. On every onScrolled call it stores the
 * adapter position of the first laid-out child and that child's offset along the scrolling axis,
 * so one class serves both list directions.
 */
package com.selbenix.app.view.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.bean.Play;

/**
 * 记住剧集列表滚到的位置(第一个可见项和它的左/上边距), 重新绑定时恢复。horizontal 为横向列表。
 */
public class PlayOnScrollListener extends RecyclerView.OnScrollListener {
    private final Play play;
    private final LinearLayoutManager layoutManager;
    private final boolean horizontal;

    public PlayOnScrollListener(Play play, LinearLayoutManager layoutManager, boolean horizontal) {
        this.play = play;
        this.layoutManager = layoutManager;
        this.horizontal = horizontal;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        View first = layoutManager.getChildAt(0);
        // A list with no children, or a null Play, skips the update, which leaves the last stored
        // values in place.
        if (first != null && play != null) {
            play.scrollPosition = layoutManager.getPosition(first);
            // The offset must match the scroll direction. A horizontal list stores the left edge
            // and a vertical one the top, e.g. -25 when the first row is scrolled 25 px above the
            // list's top.
            play.scrollOffset = horizontal ? first.getLeft() : first.getTop();
        }
    }
}
