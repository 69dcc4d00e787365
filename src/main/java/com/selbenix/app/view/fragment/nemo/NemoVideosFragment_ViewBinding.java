/*
 * Finds the fragment's recycler view and refresh layout by id in the given root view and assigns
 * them to its fields, then sets both fields to null on unbind.
 */
package com.selbenix.app.view.fragment.nemo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class NemoVideosFragment_ViewBinding implements Unbinder {
  private NemoVideosFragment target;

  @UiThread
  public NemoVideosFragment_ViewBinding(NemoVideosFragment target, View source) {
    this.target = target;

    target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.home_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NemoVideosFragment target = this.target;
    // A second unbind throws because the first one set target to null; the fragment's
    // onDestroyView catches exceptions from unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosReyclerView = null;
    target.refreshLayout = null;
  }
}
