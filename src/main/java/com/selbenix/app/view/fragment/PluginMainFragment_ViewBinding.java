/*
 * Fills PluginMainFragment's tab-layout and pager fields from the given root view, and fails at
 * once if the layout lacks either view. unbind sets both fields back to null and throws when it is
 * called a second time.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class PluginMainFragment_ViewBinding implements Unbinder {
    private PluginMainFragment target;

    @UiThread
    public PluginMainFragment_ViewBinding(PluginMainFragment target, View source) {
        this.target = target;

        target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewPagerTab'", SmartTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PluginMainFragment target = this.target;
        // The target is nulled after the first call, so a repeated unbind is reported here rather
        // than silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPagerTab = null;
        target.viewPager = null;
    }
}
