// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): the draggable adapter's base; the app
// uses none of its drag or swipe calls, so it is a BaseQuickAdapter with the same constructors.
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
