/*
 * ButterKnife binding for CloseCover: finds the close icon in the inflated view, stores it in the
 * cover's mCloseIcon field and forwards its clicks to onViewClick; unbind reverses all of this.
 */
package com.selbenix.app.video.cover;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class CloseCover_ViewBinding implements Unbinder {
  private CloseCover target;

  private View closeIconView;

  @UiThread
  public CloseCover_ViewBinding(final CloseCover target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no iv_close view; the description string names the field and the
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseIcon' and method 'onViewClick'");
    target.mCloseIcon = Utils.castView(view, R.id.iv_close, "field 'mCloseIcon'", ImageView.class);
    closeIconView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloseCover target = this.target;
    // Unbind works once only: target is cleared first, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseIcon = null;

    // The listener captures target, so it is removed as well as the field to drop every reference
    // to the cover.
    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
