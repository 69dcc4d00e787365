/*
 * Looks up each view of the plugins layout by id, checks its type and stores it in the matching
 * PublicPluginsFragment field, and routes clicks on the home button to onViewClicked.
 * ButterKnife.bind in the fragment creates this object and returns it as the Unbinder, and unbind
 * then reverses every assignment.
 */
package com.selbenix.app.view.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PublicPluginsFragment_ViewBinding implements Unbinder {
  private PublicPluginsFragment target;

  /**
   * Held separately so unbind can still remove the listener after the fragment's button field is
   * cleared.
   */
  private View startHomeMainFragmentView;

  @UiThread
  public PublicPluginsFragment_ViewBinding(final PublicPluginsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.pluginReyclerView = Utils.findRequiredViewAsType(source, R.id.plugin_reyclerView, "field 'pluginReyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainConstraintLayout = Utils.findRequiredViewAsType(source, R.id.mainConstraintLayout, "field 'mainConstraintLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.startHomeMainFragment, "field 'startHomeMainFragment' and method 'onViewClicked'");
    target.startHomeMainFragment = Utils.castView(view, R.id.startHomeMainFragment, "field 'startHomeMainFragment'", Button.class);
    startHomeMainFragmentView = view;
    // The debouncing listener drops further clicks until the main thread has handled the first, so
    // a quick burst of taps posts one navigation event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicPluginsFragment target = this.target;
    // Clearing target first makes unbind single-use: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pluginReyclerView = null;
    target.refreshLayout = null;
    target.mainConstraintLayout = null;
    target.startHomeMainFragment = null;
    target.toolbar = null;

    // Removing the listener stops the button from holding this binder and, through it, the
    // fragment.
    startHomeMainFragmentView.setOnClickListener(null);
    startHomeMainFragmentView = null;
  }
}
