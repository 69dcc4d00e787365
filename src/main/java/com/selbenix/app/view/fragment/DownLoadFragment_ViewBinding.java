/*
 * Binds a DownLoadFragment's views from an inflated layout and releases them again. The
 * constructor looks up four required views into the fragment's fields. It also gives three
 * clickable views debounced listeners that all pass the clicked view to the same onViewClicked, so
 * that method must tell the buttons apart by the view it receives. unbind may run only once per
 * binding: it drops the target, nulls the fragment's fields and detaches the three listeners.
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

public class DownLoadFragment_ViewBinding implements Unbinder {
  private DownLoadFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the other two click views are held
   * the same way.
   */
  private View selectAllView;

  private View inverseSelectionView;

  private View deleteSelectView;

  @UiThread
  public DownLoadFragment_ViewBinding(final DownLoadFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class fails here, and the quoted field name appears in
    // that error message.
    target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.home_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.constraintLayout2 = Utils.findRequiredViewAsType(source, R.id.constraintLayout2, "field 'constraintLayout2'", ConstraintLayout.class);
    target.deleteSelectText = Utils.findRequiredViewAsType(source, R.id.delete_select_text, "field 'deleteSelectText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.select_all, "method 'onViewClicked'");
    selectAllView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // released, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.inverse_selection, "method 'onViewClicked'");
    inverseSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_select, "method 'onViewClicked'");
    deleteSelectView = view;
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
    DownLoadFragment target = this.target;
    // A second unbind finds target already null and throws, rather than clearing fields on a
    // fragment that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the fragment even if a later step
    // fails.
    this.target = null;

    target.videosReyclerView = null;
    target.toolbar = null;
    target.constraintLayout2 = null;
    target.deleteSelectText = null;

    // Listeners are removed as well as the references, since each anonymous listener still points
    // at the fragment.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    inverseSelectionView.setOnClickListener(null);
    inverseSelectionView = null;
    deleteSelectView.setOnClickListener(null);
    deleteSelectView = null;
  }
}
