/*
 * Connects PluginMain2Fragment to its layout. The constructor looks up the tab layout and pager in
 * the source view, assigns them to the fragment's fields, and routes clicks on the search image to
 * onViewClicked through a debouncing listener. unbind reverses all of this.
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

public class PluginMain2Fragment_ViewBinding implements Unbinder {
    private PluginMain2Fragment target;

    /**
     * Kept only so unbind can remove the click listener it installed.
     */
    private View searchButton;

    @UiThread
    public PluginMain2Fragment_ViewBinding(final PluginMain2Fragment target, View source) {
        this.target = target;

        target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewPagerTab'", SmartTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        View view;
        // findRequiredView throws if the layout lacks this view, so a layout without the search
        // image fails at bind time.
        view = Utils.findRequiredView(source, R.id.search_imageView, "method 'onViewClicked'");
        searchButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PluginMain2Fragment target = this.target;
        // A second unbind on the same binding throws here, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPagerTab = null;
        target.viewPager = null;

        searchButton.setOnClickListener(null);
        searchButton = null;
    }
}
