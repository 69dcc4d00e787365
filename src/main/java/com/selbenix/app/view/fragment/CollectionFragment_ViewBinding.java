/*
 * Connects a CollectionFragment to its inflated layout. The constructor looks up each required
 * view by id, fills the fragment's five view fields, and attaches click listeners on the
 * select-all, inverse and delete buttons that forward to onViewClicked. It keeps the three
 * clickable views so unbind can detach their listeners. unbind clears the fragment's fields and
 * its own target, so it can succeed only once per binding.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CollectionFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private CollectionFragment target;

  private View viewSelectAll;

  private View viewInverseSelection;

  private View viewDeleteSelect;

  @UiThread
  public CollectionFragment_ViewBinding(final CollectionFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has a different type. The quoted field description
    // names the culprit in the message.
    target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.home_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.constraintLayout2 = Utils.findRequiredViewAsType(source, R.id.constraintLayout2, "field 'constraintLayout2'", ConstraintLayout.class);
    target.deleteSelectText = Utils.findRequiredViewAsType(source, R.id.delete_select_text, "field 'deleteSelectText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.select_all, "method 'onViewClicked'");
    viewSelectAll = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so one tap cannot run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.inverse_selection, "method 'onViewClicked'");
    viewInverseSelection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_select, "method 'onViewClicked'");
    viewDeleteSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionFragment target = this.target;
    // Reading target into a local before clearing it lets the fields below still be nulled on the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosReyclerView = null;
    target.refreshLayout = null;
    target.toolbar = null;
    target.constraintLayout2 = null;
    target.deleteSelectText = null;

    // Detaching the listeners drops their references to the fragment held by these views.
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewInverseSelection.setOnClickListener(null);
    viewInverseSelection = null;
    viewDeleteSelect.setOnClickListener(null);
    viewDeleteSelect = null;
  }
}
