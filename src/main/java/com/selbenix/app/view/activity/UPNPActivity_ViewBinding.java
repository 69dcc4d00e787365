/*
 * Connects a UPNPActivity to its layout: it looks up the toolbar and play image into the
 * activity's fields, and wires four views (play, stop, volume up, volume down) to the activity's
 * single onViewClicked handler through debounced click listeners. The view references kept here
 * exist only so unbind can detach those listeners and clear the activity's fields. Unbind may run
 * once per binding.
 */
package com.selbenix.app.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class UPNPActivity_ViewBinding implements Unbinder {
  private UPNPActivity target;

  private View viewImgPlay;

  private View viewImgStop;

  private View viewVolumeAdd;

  private View viewVolumeSubtract;

  @UiThread
  public UPNPActivity_ViewBinding(UPNPActivity target) {
    // Uses the window's decor view as the root, so every id below is searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UPNPActivity_ViewBinding(final UPNPActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onViewClicked'");
    target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", AppCompatImageView.class);
    viewImgPlay = view;
    // All four listeners call the same method with the clicked view, so onViewClicked must tell
    // the buttons apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_stop, "method 'onViewClicked'");
    viewImgStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.volume_add, "method 'onViewClicked'");
    viewVolumeAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.volume_subtract, "method 'onViewClicked'");
    viewVolumeSubtract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UPNPActivity target = this.target;
    // Clearing target first makes a second unbind fail fast here instead of nulling fields that
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.imgPlay = null;

    viewImgPlay.setOnClickListener(null);
    viewImgPlay = null;
    viewImgStop.setOnClickListener(null);
    viewImgStop = null;
    viewVolumeAdd.setOnClickListener(null);
    viewVolumeAdd = null;
    viewVolumeSubtract.setOnClickListener(null);
    viewVolumeSubtract = null;
  }
}
