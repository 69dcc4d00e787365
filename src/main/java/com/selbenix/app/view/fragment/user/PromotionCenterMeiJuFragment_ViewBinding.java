/*
 * Binds PromotionCenterMeiJuFragment's toolbar field and its share-button click to an inflated
 * view, and clears both on unbind. A missing or wrongly typed view makes the constructor fail with
 * a message naming the field or method. A second unbind throws IllegalStateException.
 */
package com.selbenix.app.view.fragment.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class PromotionCenterMeiJuFragment_ViewBinding implements Unbinder {

  @UiThread
  public PromotionCenterMeiJuFragment_ViewBinding(final PromotionCenterMeiJuFragment fragment, View source) {
    this.fragment = fragment;
    View view;
    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.buttonShare, "method 'onViewClicked'");
    // Kept so unbind can detach the listener, which holds a reference to the fragment.
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionCenterMeiJuFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.toolbar = null;

    view2.setOnClickListener(null);
    view2 = null;
  }

  private PromotionCenterMeiJuFragment fragment;

  private View view2;
}
