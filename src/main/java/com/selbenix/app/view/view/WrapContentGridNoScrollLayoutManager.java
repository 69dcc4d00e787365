package com.selbenix.app.view.view;

import android.content.Context;

/**
 * WrapContentGridLayoutManager for a grid nested in a scrolling page: it does not scroll itself.
 */
public class WrapContentGridNoScrollLayoutManager extends WrapContentGridLayoutManager {

    public WrapContentGridNoScrollLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
