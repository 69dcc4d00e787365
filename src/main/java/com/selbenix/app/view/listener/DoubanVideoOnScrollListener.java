/*
 * Adds nothing to LikeVideoOnScrollListener, so each scroll of the trailer list writes the first
 * laid-out item's adapter position and left edge into the given VodPlayer.
 */
package com.selbenix.app.view.listener;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selbenix.app.bean.VodPlayer;

/**
 * 记住播放页豆瓣预告横向列表滚到的位置(第一个可见项和它的左边距), 重新绑定时恢复。同 LikeVideoOnScrollListener。
 */
public class DoubanVideoOnScrollListener extends LikeVideoOnScrollListener {

    public DoubanVideoOnScrollListener(VodPlayer vodPlayer, LinearLayoutManager layoutManager) {
        super(vodPlayer, layoutManager);
    }
}
