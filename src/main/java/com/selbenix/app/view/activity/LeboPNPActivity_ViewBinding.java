/*
 * Binds LeboPNPActivity's views under the given root and routes each click target through its own
 * debounced listener to target.onViewClicked, which tells the views apart by the View argument.
 * unbind clears the fields and the listeners and can run only once.
 */
package com.selbenix.app.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

/**
 * Butter Knife binding for LeboPNPActivity: its @BindView fields and the five views of its @OnClick.
 */
public class LeboPNPActivity_ViewBinding implements Unbinder {
  private LeboPNPActivity target;

  private View[] clickViews;

  @UiThread
  public LeboPNPActivity_ViewBinding(LeboPNPActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeboPNPActivity_ViewBinding(final LeboPNPActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", AppCompatImageView.class);
    // img_play is both a bound field and a click target, so it gets looked up twice.
    int[] ids = {R.id.volume_subtract, R.id.img_play, R.id.img_stop, R.id.volume_add, R.id.textViewHelp};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap gives
      // one onViewClicked call.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    LeboPNPActivity target = this.target;
    // A second unbind throws, because the first unbind cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.imgPlay = null;
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
