/*
 * Copies the views with ids home_reyclerView and toolbar from source into the fragment's fields,
 * failing if either is missing or of the wrong type; unbind sets both back to null.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class DownLoadDoorFragment_ViewBinding implements Unbinder {
  private DownLoadDoorFragment target;

  @UiThread
  public DownLoadDoorFragment_ViewBinding(DownLoadDoorFragment target, View source) {
    this.target = target;

    target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.home_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownLoadDoorFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosReyclerView = null;
    target.toolbar = null;
  }
}
