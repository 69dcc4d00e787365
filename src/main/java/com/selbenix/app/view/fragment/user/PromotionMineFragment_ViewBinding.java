/*
 * Binds PromotionMineFragment's toolbar and recycleView fields to an inflated view, failing with a
 * message naming the field when a view is missing or of the wrong type. unbind nulls both fields,
 * so the fragment's list callback finds recycleView null and skips its update. Calling unbind a
 * second time throws IllegalStateException.
 */
package com.selbenix.app.view.fragment.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class PromotionMineFragment_ViewBinding implements Unbinder {
  @UiThread
  public PromotionMineFragment_ViewBinding(PromotionMineFragment fragment, View source) {
    this.fragment = fragment;
    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    fragment.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionMineFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.toolbar = null;
    fragment.recycleView = null;
  }

  private PromotionMineFragment fragment;
}
