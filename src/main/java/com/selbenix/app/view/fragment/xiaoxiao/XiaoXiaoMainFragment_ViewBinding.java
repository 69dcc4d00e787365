/*
 * Connects XiaoXiaoMainFragment to its inflated layout. The constructor looks up the required tab
 * layout, pager and search view by id, stores the first two in the fragment's fields, and routes
 * debounced clicks on the search view to onViewClicked. unbind reverses this once, clearing those
 * fields and the listener.
 */
package com.selbenix.app.view.fragment.xiaoxiao;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class XiaoXiaoMainFragment_ViewBinding implements Unbinder {
  private XiaoXiaoMainFragment target;

  private View searchView;

  @UiThread
  public XiaoXiaoMainFragment_ViewBinding(final XiaoXiaoMainFragment target, View source) {
    this.target = target;

    View view;
    target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewPagerTab'", SmartTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.search_imageView, "method 'onViewClicked'");
    searchView = view;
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
    XiaoXiaoMainFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerTab = null;
    target.viewPager = null;

    // Removing the listener drops its captured reference to the fragment.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
