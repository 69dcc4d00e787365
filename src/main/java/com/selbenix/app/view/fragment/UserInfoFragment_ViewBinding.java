/*
 * Binds UserInfoFragment's views by resource ID into its fields and routes clicks on five views to
 * its onViewClicked. The constructor does all the binding, and unbind() undoes it exactly once.
 * Each view with a listener is kept in its own field so the listener can be removed on unbind,
 * including the logout view, which has no fragment field.
 */
package com.selbenix.app.view.fragment;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private UserInfoFragment target;

  /**
   * These view fields are held only so unbind can detach their click listeners.
   */
  private View userImageViewView;

  private View otherDownloadSwitchView;

  private View otherPlayerSwitchView;

  private View otherWebPlayerSwitchView;

  private View userLogoutView;

  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the ID is missing or the view has the wrong type. The message names the field for
    // the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.userBackground = Utils.findRequiredView(source, R.id.user_background, "field 'userBackground'");
    // The view is looked up once and used both for the typed field and for the click listener.
    view = Utils.findRequiredView(source, R.id.user_imageView, "field 'userImageView' and method 'onViewClicked'");
    target.userImageView = Utils.castView(view, R.id.user_imageView, "field 'userImageView'", AppCompatImageView.class);
    userImageViewView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", AppCompatTextView.class);
    target.userLogtime = Utils.findRequiredViewAsType(source, R.id.user_logtime, "field 'userLogtime'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.other_Player_switch, "field 'otherPlayerSwitch' and method 'onViewClicked'");
    target.otherPlayerSwitch = Utils.castView(view, R.id.other_Player_switch, "field 'otherPlayerSwitch'", Switch.class);
    otherPlayerSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.other_Download_switch, "field 'otherDownloadSwitch' and method 'onViewClicked'");
    target.otherDownloadSwitch = Utils.castView(view, R.id.other_Download_switch, "field 'otherDownloadSwitch'", Switch.class);
    otherDownloadSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.other_WebPlayer_switch, "field 'otherWebPlayerSwitch' and method 'onViewClicked'");
    target.otherWebPlayerSwitch = Utils.castView(view, R.id.other_WebPlayer_switch, "field 'otherWebPlayerSwitch'", Switch.class);
    otherWebPlayerSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The logout view gets a listener only, since the fragment declares no field for it.
    view = Utils.findRequiredView(source, R.id.user_logout, "method 'onViewClicked'");
    userLogoutView = view;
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
    UserInfoFragment target = this.target;
    // A second call fails here. UserInfoFragment.onDestroyView catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the bindings count as released even if a later line throws.
    this.target = null;

    target.toolbar = null;
    target.refreshLayout = null;
    target.userBackground = null;
    target.userImageView = null;
    target.userName = null;
    target.userLogtime = null;
    target.otherPlayerSwitch = null;
    target.otherDownloadSwitch = null;
    target.otherWebPlayerSwitch = null;

    // Removing each listener drops the anonymous listener's reference to the fragment, so the
    // views no longer keep it alive.
    userImageViewView.setOnClickListener(null);
    userImageViewView = null;
    otherPlayerSwitchView.setOnClickListener(null);
    otherPlayerSwitchView = null;
    otherDownloadSwitchView.setOnClickListener(null);
    otherDownloadSwitchView = null;
    otherWebPlayerSwitchView.setOnClickListener(null);
    otherWebPlayerSwitchView = null;
    userLogoutView.setOnClickListener(null);
    userLogoutView = null;
  }
}
