/*
 * Wires ApiHomeMainFragment to its inflated view. It fills the fragment's tab layout and pager
 * fields and routes clicks on the history, download and search views to onViewClicked. unbind
 * reverses this by clearing those fields and listeners.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class ApiHomeMainFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private ApiHomeMainFragment target;

  private View historyImgView;

  private View downloadImgView;

  private View searchEditTextView;

  @UiThread
  public ApiHomeMainFragment_ViewBinding(final ApiHomeMainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // without these views fails here.
    target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewPagerTab'", SmartTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.history_img, "method 'onViewClicked'");
    historyImgView = view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a double tap
    // posts one navigation event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_img, "method 'onViewClicked'");
    downloadImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_editText, "method 'onViewClicked'");
    searchEditTextView = view;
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
    ApiHomeMainFragment target = this.target;
    // A second unbind call throws here instead of dereferencing already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerTab = null;
    target.viewPager = null;

    // Listeners are removed so the views no longer call back into the fragment after unbinding.
    historyImgView.setOnClickListener(null);
    historyImgView = null;
    downloadImgView.setOnClickListener(null);
    downloadImgView = null;
    searchEditTextView.setOnClickListener(null);
    searchEditTextView = null;
  }
}
