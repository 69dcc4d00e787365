/*
 * Binds UserSettingFragment's toolbar and recyclerView fields from its layout by id, with each
 * view required and type-checked, and clears both fields in unbind. No listeners are attached, so
 * unbinding only nulls the fields. A second unbind throws IllegalStateException because the target
 * is cleared first.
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

public class UserSettingFragment_ViewBinding implements Unbinder {
  private UserSettingFragment target;

  @UiThread
  public UserSettingFragment_ViewBinding(UserSettingFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}
