/*
 * Finds the fragment's two views in the given source view and assigns them to its fields, then
 * sets those fields back to null on unbind.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ApiHomeFragment_ViewBinding implements Unbinder {
  private ApiHomeFragment fragment;

  @UiThread
  public ApiHomeFragment_ViewBinding(ApiHomeFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredViewAsType throws if an id is missing or the view has the wrong type, and the
    // quoted name is used in that error.
    fragment.homeReyclerView = Utils.findRequiredViewAsType(source, R.id.home_reyclerView, "field 'homeReyclerView'", RecyclerView.class);
    fragment.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApiHomeFragment target = this.fragment;
    // Since fragment is cleared on the next line, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.homeReyclerView = null;
    target.refreshLayout = null;
  }
}
