/*
 * Saves the scroll state of a horizontal home-page row into its VodData. Each scroll callback
 * writes the first laid-out child's adapter position and its left edge, so every row keeps its own
 * position in its own data object.
 */
package com.selbenix.app.view.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.bean.VodData;

/**
 * 记住首页筛选/专题横向列表滚到的位置(第一个可见项和它的左边距), 重新绑定时恢复。
 */
public class VodDataSpecialVideoOnScrollListener extends RecyclerView.OnScrollListener {
    private final VodData vodData;
    private final LinearLayoutManager layoutManager;

    public VodDataSpecialVideoOnScrollListener(VodData vodData, LinearLayoutManager layoutManager) {
        this.vodData = vodData;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Returns null when nothing is laid out. The null checks then leave the earlier position
        // and offset untouched instead of overwriting them.
        View first = layoutManager.getChildAt(0);
        if (first != null && vodData != null) {
            vodData.scrollPosition = layoutManager.getPosition(first);
            vodData.scrollOffset = first.getLeft();
        }
    }
}
