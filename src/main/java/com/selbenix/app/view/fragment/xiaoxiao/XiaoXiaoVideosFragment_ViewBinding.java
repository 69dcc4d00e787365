/*
 * Finds the fragment's recycler view and refresh layout by id in an inflated view and assigns them
 * to its fields; unbind nulls both fields and clears the target.
 */
package com.selbenix.app.view.fragment.xiaoxiao;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class XiaoXiaoVideosFragment_ViewBinding implements Unbinder {
  private XiaoXiaoVideosFragment target;

  @UiThread
  public XiaoXiaoVideosFragment_ViewBinding(XiaoXiaoVideosFragment target, View source) {
    this.target = target;

    target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.home_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XiaoXiaoVideosFragment target = this.target;
    // A binding can be cleared only once; a second call fails here, which the fragment catches.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosReyclerView = null;
    target.refreshLayout = null;
  }
}
