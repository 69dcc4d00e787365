/*
 * Connects PromotionCenterFragment's annotated view fields and its click handler to an inflated
 * layout, and undoes both on unbind. The constructor looks up each required view by id and fails
 * with a message naming the field if it is missing or of the wrong type. It wires the start button
 * to onViewClicked through a debouncing listener. unbind clears the fragment fields and the
 * listener and may run only once per instance.
 */
package com.selbenix.app.view.fragment.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class PromotionCenterFragment_ViewBinding implements Unbinder {
  @UiThread
  public PromotionCenterFragment_ViewBinding(final PromotionCenterFragment fragment, View source) {
    this.fragment = fragment;
    View view;
    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    fragment.imageViewHead = Utils.findRequiredViewAsType(source, R.id.imageViewHead, "field 'imageViewHead'", ImageView.class);
    fragment.textViewInviteCode = Utils.findRequiredViewAsType(source, R.id.textViewInviteCode, "field 'textViewInviteCode'", TextView.class);
    fragment.imageViewLevelLeft = Utils.findRequiredViewAsType(source, R.id.imageViewLevelLeft, "field 'imageViewLevelLeft'", ImageView.class);
    fragment.imageViewLevelRight = Utils.findRequiredViewAsType(source, R.id.imageViewLevelRight, "field 'imageViewLevelRight'", ImageView.class);
    // The clicked view is kept in view2 so unbind can remove the listener, which holds the
    // fragment.
    view = Utils.findRequiredView(source, R.id.textViewStartTuiGuang, "method 'onViewClicked'");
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
    PromotionCenterFragment fragment = this.fragment;
    // A second unbind throws here; the fragment's onDestroyView catches the exception and prints
    // the trace.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.toolbar = null;
    fragment.imageViewHead = null;
    fragment.textViewInviteCode = null;
    fragment.imageViewLevelLeft = null;
    fragment.imageViewLevelRight = null;

    view2.setOnClickListener(null);
    view2 = null;
  }

  private PromotionCenterFragment fragment;

  private View view2;
}
