/*
 * ButterKnife binding for VipVideosFragment that fills its recycler view and refresh layout fields
 * from the inflated view and sets them back to null on unbind.
 */
package com.selbenix.app.view.fragment.vip;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class VipVideosFragment_ViewBinding implements Unbinder {
  private VipVideosFragment fragment;

  @UiThread
  public VipVideosFragment_ViewBinding(VipVideosFragment fragment, View source) {
    this.fragment = fragment;

    fragment.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.home_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
    fragment.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipVideosFragment fragment = this.fragment;
    // Each binding can be unbound only once; a second call throws, and the fragment catches that
    // in onDestroyView.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.videosReyclerView = null;
    fragment.refreshLayout = null;
  }
}
