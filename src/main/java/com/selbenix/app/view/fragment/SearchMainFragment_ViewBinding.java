/*
 * Assigns SearchMainFragment's edit text and app bar fields from views in the given root and makes
 * the search_img view call onViewClicked when clicked. That view is kept in viewSearchImg so
 * unbind can remove its listener. unbind clears both fields and the listener, and may run only
 * once for each binding.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.selbenix.app.R;

public class SearchMainFragment_ViewBinding implements Unbinder {
  private SearchMainFragment target;

  /**
   * Kept only so that unbind can remove the click listener it was given.
   */
  private View viewSearchImg;

  @UiThread
  public SearchMainFragment_ViewBinding(SearchMainFragment target, View source) {
    this.target = target;

    View view;
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_editText, "field 'searchEditText'", AppCompatEditText.class);
    target.appBarLayoutContainer = Utils.findRequiredViewAsType(source, R.id.appBarLayout_container, "field 'appBarLayoutContainer'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.search_img, "method 'onViewClicked'");
    viewSearchImg = view;
    // DebouncingOnClickListener ignores further clicks that come in quick succession after one is
    // handled, so a double tap starts one search.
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
    SearchMainFragment target = this.target;
    // target was set to null by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEditText = null;
    target.appBarLayoutContainer = null;

    // Removing the listener drops the reference that its anonymous class holds to the fragment.
    viewSearchImg.setOnClickListener(null);
    viewSearchImg = null;
  }
}
