/*
 * Binds an ErrorCover to views found in a source view. It assigns the error-info and retry text
 * views to the target's fields. Clicks on the retry and other-player views go to the target's
 * onViewClick through debouncing listeners. unbind later detaches those listeners and clears the
 * fields, and it can run only once.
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

public class ErrorCover_ViewBinding implements Unbinder {
  private ErrorCover target;

  private View retryView;

  private View otherPlayerView;

  @UiThread
  public ErrorCover_ViewBinding(ErrorCover target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time if the layout lacks this id, rather than leaving the
    // field null.
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'mInfo'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mRetry' and method 'onViewClick'");
    target.mRetry = Utils.castView(view, R.id.tv_retry, "field 'mRetry'", AppCompatTextView.class);
    // Held only so unbind can remove its click listener.
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.other_player, "method 'onViewClick'");
    otherPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorCover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind call hit the check above and throw.
    this.target = null;

    target.mInfo = null;
    target.mRetry = null;

    // Removing the listeners drops the anonymous listeners that reference the target.
    retryView.setOnClickListener(null);
    retryView = null;
    otherPlayerView.setOnClickListener(null);
    otherPlayerView = null;
  }
}
