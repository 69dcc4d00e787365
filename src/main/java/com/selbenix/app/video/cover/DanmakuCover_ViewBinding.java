/*
 * Binds the danmaku_view from the inflated layout into DanmakuCover and clears it again on unbind.
 */
package com.selbenix.app.video.cover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;

import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuCover_ViewBinding implements Unbinder {
  private DanmakuCover target;

  @UiThread
  public DanmakuCover_ViewBinding(DanmakuCover target, View source) {
    this.target = target;

    // Fails when the layout has no danmaku_view of type DanmakuView.
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DanmakuCover target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDanmakuView = null;
  }
}
