/*
 * Binds the views of ApiSearchVideoFragment by looking up the list and the refresh layout by id in
 * the source view and storing them in the fragment's fields. A required view that is missing or of
 * the wrong type fails at bind time. unbind clears those fields and the link to the fragment.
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

public class ApiSearchVideoFragment_ViewBinding implements Unbinder {
  private ApiSearchVideoFragment fragment;

  @UiThread
  public ApiSearchVideoFragment_ViewBinding(ApiSearchVideoFragment fragment, View source) {
    this.fragment = fragment;

    fragment.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.search_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
    fragment.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApiSearchVideoFragment target = fragment;
    // A second unbind on the same binding throws, because the link was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.videosReyclerView = null;
    target.refreshLayout = null;
  }
}
