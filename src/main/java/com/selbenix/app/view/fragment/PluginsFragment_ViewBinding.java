/*
 * Binds the fragment's four view fields by looking up their ids in a source view and casting each
 * view to its expected type, then clears them again on unbind. The constructor must run before the
 * fields are used. unbind sets the fields and its own target to null, so a second call throws.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PluginsFragment_ViewBinding implements Unbinder {
    private PluginsFragment target;

    @UiThread
    public PluginsFragment_ViewBinding(PluginsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from source or the view has another
        // type, and the quoted field name is used in that error.
        target.pluginReyclerView = Utils.findRequiredViewAsType(source, R.id.plugin_reyclerView, "field 'pluginReyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mainConstraintLayout = Utils.findRequiredViewAsType(source, R.id.mainConstraintLayout, "field 'mainConstraintLayout'", ConstraintLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PluginsFragment target = this.target;
        // target being null means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pluginReyclerView = null;
        target.refreshLayout = null;
        target.mainConstraintLayout = null;
        target.toolbar = null;
    }
}
