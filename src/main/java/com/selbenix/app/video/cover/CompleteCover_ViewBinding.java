/*
 * ButterKnife binding for CompleteCover: the replay text view and the back icon both route clicks
 * to onViewClicked, which tells them apart by view id. Only the replay view is also stored in a
 * field, mReplay. Both views are required, so a layout missing either one fails at bind time, and
 * unbind clears the field and both listeners.
 */
package com.selbenix.app.video.cover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class CompleteCover_ViewBinding implements Unbinder {
  private CompleteCover target;

  private View replayView;

  private View backIconView;

  @UiThread
  public CompleteCover_ViewBinding(final CompleteCover target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_replay, "field 'mReplay' and method 'onViewClicked'");
    target.mReplay = Utils.castView(view, R.id.tv_replay, "field 'mReplay'", AppCompatTextView.class);
    replayView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not request replay
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back icon has no field; only its view reference is kept, so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.complete_player_controller_image_view_back_icon, "method 'onViewClicked'");
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteCover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReplay = null;

    // Both listeners capture target, so both are cleared to let the cover be released.
    replayView.setOnClickListener(null);
    replayView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
