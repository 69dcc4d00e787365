/*
 * Assigns LoadingCover's label field from the view with id cover_player_loading_textview, and
 * clears it again on unbind. findRequiredViewAsType fails in the constructor when that view is
 * missing or of another type.
 */
package com.selbenix.app.video.cover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class LoadingCover_ViewBinding implements Unbinder {
    private LoadingCover target;

    @UiThread
    public LoadingCover_ViewBinding(LoadingCover target, View source) {
        this.target = target;

        target.coverPlayerLoadingViewTextview = Utils.findRequiredViewAsType(source, R.id.cover_player_loading_textview, "field 'coverPlayerLoadingViewTextview'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoadingCover target = this.target;
        // target is nulled on the first unbind, so each binding can be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coverPlayerLoadingViewTextview = null;
    }
}
