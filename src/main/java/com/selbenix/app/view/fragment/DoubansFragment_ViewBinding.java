/*
 * Binds DoubansFragment's views from the inflated root: it writes the recycler view and refresh
 * layout into the fragment's fields and sends clicks on four views to onViewClicked. It keeps the
 * fragment and those four views so unbind can clear the fields and detach the listeners. unbind
 * works once, and a second call throws.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DoubansFragment_ViewBinding implements Unbinder {
  private DoubansFragment target;

  private View searchTextView;

  private View downloadButtonView;

  private View searchImageView;

  private View pluginButtonView;

  @UiThread
  public DoubansFragment_ViewBinding(final DoubansFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail at bind time if an id or type is missing from source, rather than
    // leaving a null field.
    target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.home_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.search_text, "method 'onViewClicked'");
    searchTextView = view;
    // The debouncing listener drops rapid repeat taps, so one tap posts one FragmentEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_button, "method 'onViewClicked'");
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_imageView, "method 'onViewClicked'");
    searchImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.plugin_button, "method 'onViewClicked'");
    pluginButtonView = view;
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
    DoubansFragment target = this.target;
    // The target is cleared first, so a second unbind is detected and throws instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosReyclerView = null;
    target.refreshLayout = null;

    // Detaching the listeners stops the views from calling back into the fragment after unbinding.
    searchTextView.setOnClickListener(null);
    searchTextView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    searchImageView.setOnClickListener(null);
    searchImageView = null;
    pluginButtonView.setOnClickListener(null);
    pluginButtonView = null;
  }
}
