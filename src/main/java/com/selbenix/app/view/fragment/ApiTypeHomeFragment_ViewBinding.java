/*
 * Connects ApiTypeHomeFragment's two view fields to views in its inflated layout, looking each up
 * by id and failing if it is missing or has the wrong type. unbind clears the fields and may run
 * once per binding.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ApiTypeHomeFragment_ViewBinding implements Unbinder {
    private ApiTypeHomeFragment target;

    @UiThread
    public ApiTypeHomeFragment_ViewBinding(ApiTypeHomeFragment target, View source) {
        this.target = target;

        target.homeReyclerView = Utils.findRequiredViewAsType(source, R.id.home_reyclerView, "field 'homeReyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApiTypeHomeFragment target = this.target;
        // A second unbind throws here, and the fragment's onDestroy catches that.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so any later call fails at the check above.
        this.target = null;

        target.homeReyclerView = null;
        target.refreshLayout = null;
    }
}
