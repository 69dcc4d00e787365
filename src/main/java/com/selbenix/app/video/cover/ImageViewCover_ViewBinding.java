/*
 * Binds the coverView field of an ImageViewCover and wires taps on coverView and player_img to its
 * onViewClicked method. The click targets are kept so that unbind can detach their listeners and
 * clear the field.
 */
package com.selbenix.app.video.cover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class ImageViewCover_ViewBinding implements Unbinder {
  private ImageViewCover target;

  private View coverViewView;

  private View playerImgView;

  @UiThread
  public ImageViewCover_ViewBinding(final ImageViewCover target, View source) {
    this.target = target;

    View view;
    // The lookup fails with a message naming both the field and the method when the id is absent
    // from the layout.
    view = Utils.findRequiredView(source, R.id.coverView, "field 'coverView' and method 'onViewClicked'");
    target.coverView = Utils.castView(view, R.id.coverView, "field 'coverView'", AppCompatImageView.class);
    coverViewView = view;
    // DebouncingOnClickListener drops a second click that comes in quick succession before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // player_img has no field on the target; it is kept here only so that its listener can be
    // removed.
    view = Utils.findRequiredView(source, R.id.player_img, "method 'onViewClicked'");
    playerImgView = view;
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
    ImageViewCover target = this.target;
    // A repeated unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;

    // Listeners are detached so the views no longer hold references to the cover after unbind.
    coverViewView.setOnClickListener(null);
    coverViewView = null;
    playerImgView.setOnClickListener(null);
    playerImgView = null;
  }
}
