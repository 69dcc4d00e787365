/*
 * Connects RecordFragment's bound view fields and its onViewClicked handler to views in the
 * fragment's layout. The constructor looks up each view by id, assigns it to the fragment, and
 * routes clicks on the select-all, inverse-selection and delete-select views to onViewClicked.
 * unbind reverses this once: it nulls the fragment's fields, removes the click listeners and drops
 * its own view references, and a second call throws IllegalStateException.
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

public class RecordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private RecordFragment target;

  /**
   * Held only so unbind can remove the listener it set.
   */
  private View viewSelectAll;

  private View viewInverseSelection;

  private View viewDeleteSelect;

  @UiThread
  public RecordFragment_ViewBinding(final RecordFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from the layout or the view has another type, so each of these
    // fields is non-null after binding.
    target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.home_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.constraintLayout2 = Utils.findRequiredViewAsType(source, R.id.constraintLayout2, "field 'constraintLayout2'", ConstraintLayout.class);
    target.deleteSelectText = Utils.findRequiredViewAsType(source, R.id.delete_select_text, "field 'deleteSelectText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.select_all, "method 'onViewClicked'");
    viewSelectAll = view;
    // A debouncing listener drops a click that follows another before it resets, so a fast double
    // tap on delete runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.inverse_selection, "method 'onViewClicked'");
    viewInverseSelection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_select, "method 'onViewClicked'");
    viewDeleteSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordFragment target = this.target;
    // Unbinding twice is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosReyclerView = null;
    target.refreshLayout = null;
    target.toolbar = null;
    target.constraintLayout2 = null;
    target.deleteSelectText = null;

    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewInverseSelection.setOnClickListener(null);
    viewInverseSelection = null;
    viewDeleteSelect.setOnClickListener(null);
    viewDeleteSelect = null;
  }
}
