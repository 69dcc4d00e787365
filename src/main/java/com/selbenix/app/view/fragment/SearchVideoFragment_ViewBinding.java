/*
 * Connects the three @BindView fields of SearchVideoFragment to views in the inflated layout and
 * clears them again. The constructor looks each view up by id and type, failing if one is missing
 * or has the wrong type. unbind nulls those fields and the stored target.
 */
package com.selbenix.app.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SearchVideoFragment_ViewBinding implements Unbinder {
    private SearchVideoFragment target;

    @UiThread
    public SearchVideoFragment_ViewBinding(SearchVideoFragment target, View source) {
        this.target = target;

        target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.search_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.relativeLayout_web = Utils.findRequiredViewAsType(source, R.id.relativeLayout_web, "field 'relativeLayout_web'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchVideoFragment target = this.target;
        // target is nulled below, so a second unbind call throws here instead of touching a
        // released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videosReyclerView = null;
        target.refreshLayout = null;
        target.relativeLayout_web = null;
    }
}
