/*
 * Assigns SearchHistoryFragment's RecyclerView field from the view with id
 * search_history_reyclerView in the given root and clears it again on unbind.
 * findRequiredViewAsType fails if that view is missing or of another class.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class SearchHistoryFragment_ViewBinding implements Unbinder {
  private SearchHistoryFragment target;

  @UiThread
  public SearchHistoryFragment_ViewBinding(SearchHistoryFragment target, View source) {
    this.target = target;

    target.searchHistoryReyclerView = Utils.findRequiredViewAsType(source, R.id.search_history_reyclerView, "field 'searchHistoryReyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryFragment target = this.target;
    // target was set to null by the first unbind, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchHistoryReyclerView = null;
  }
}
