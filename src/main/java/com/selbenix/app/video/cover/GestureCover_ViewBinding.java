/*
 * Binds the views of a GestureCover from an inflated view tree onto its fields, and clears them
 * again on unbind. The constructor fills the volume, brightness and fast-forward fields from the
 * source view, and unbind sets each of them back to null. Both steps must use the same set of
 * fields so that no stale view reference is left behind.
 */
package com.selbenix.app.video.cover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class GestureCover_ViewBinding implements Unbinder {
    private GestureCover target;

    @UiThread
    public GestureCover_ViewBinding(GestureCover target, View source) {
        this.target = target;
        // Utils.findRequiredView throws IllegalStateException naming the field when the id is
        // absent, so a layout missing any of these views fails here at bind time rather than
        // later.
        target.mVolumeBox = Utils.findRequiredView(source, R.id.cover_player_gesture_operation_volume_box, "field 'mVolumeBox'");
        target.mBrightnessBox = Utils.findRequiredView(source, R.id.cover_player_gesture_operation_brightness_box, "field 'mBrightnessBox'");
        // The AsType variant also casts to the given class, so a view of another type under this
        // id fails here instead of at first use.
        target.mVolumeIcon = Utils.findRequiredViewAsType(source, R.id.cover_player_gesture_operation_volume_icon, "field 'mVolumeIcon'", AppCompatImageView.class);
        target.mVolumeText = Utils.findRequiredViewAsType(source, R.id.cover_player_gesture_operation_volume_text, "field 'mVolumeText'", AppCompatTextView.class);
        target.mBrightnessText = Utils.findRequiredViewAsType(source, R.id.cover_player_gesture_operation_brightness_text, "field 'mBrightnessText'", AppCompatTextView.class);
        
        // The fast-forward views are looked up by the same rule as the volume and brightness views
        // above, and are cleared together with them in unbind.
        target.mFastForwardBox = Utils.findRequiredView(source, R.id.cover_player_gesture_operation_fast_forward_box, "field 'mFastForwardBox'");
        target.mFastForwardStepTime = Utils.findRequiredViewAsType(source, R.id.cover_player_gesture_operation_fast_forward_text_view_step_time, "field 'mFastForwardStepTime'", AppCompatTextView.class);
        target.mFastForwardProgressTime = Utils.findRequiredViewAsType(source, R.id.cover_player_gesture_operation_fast_forward_text_view_progress_time, "field 'mFastForwardProgressTime'", AppCompatTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GestureCover target = this.target;
        // A second unbind call is rejected, because target was nulled by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so later calls see the bindings as already
        // cleared.
        this.target = null;
        target.mVolumeBox = null;
        target.mBrightnessBox = null;
        target.mVolumeIcon = null;
        target.mVolumeText = null;
        target.mBrightnessText = null;

        target.mFastForwardBox = null;
        target.mFastForwardStepTime = null;
        target.mFastForwardProgressTime = null;
    }
}
