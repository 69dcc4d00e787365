/*
 * Finds the tab strip, pager and search button in the fragment's layout, assigns the first two to
 * its fields and routes search clicks to onViewClicked; unbind reverses this once.
 */
package com.selbenix.app.view.fragment.nemo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class NemoMainFragment_ViewBinding implements Unbinder {
  private NemoMainFragment target;

  /**
   * Held only so unbind can remove the click listener.
   */
  private View searchImageView;

  @UiThread
  public NemoMainFragment_ViewBinding(final NemoMainFragment target, View source) {
    this.target = target;

    target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewPagerTab'", SmartTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_imageView, "method 'onViewClicked'");
    searchImageView = view;
    // The debouncing listener ignores a click arriving right after another, so a quick double tap
    // reaches onViewClicked once.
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
    NemoMainFragment target = this.target;
    // Fails on a second call because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerTab = null;
    target.viewPager = null;

    // Removing the listener keeps later clicks from reaching the fragment once its fields are
    // nulled.
    searchImageView.setOnClickListener(null);
    searchImageView = null;
  }
}
