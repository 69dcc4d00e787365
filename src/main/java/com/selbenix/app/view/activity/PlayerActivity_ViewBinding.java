/*
 * Looks up the player page's views by id under the given root and assigns them directly to the
 * activity's fields. findRequiredViewAsType throws if a view is missing or has another class, so
 * the layout must keep these ids and types.
 */
package com.selbenix.app.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.selbenix.app.R;

/**
 * Butter Knife binding for PlayerActivity. It fills the five view fields; the page has no bound
 * click methods.
 */
public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target) {
    // The decor view is the lookup root, so binding must happen after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", FrameLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.vodPlayerRecycler = Utils.findRequiredViewAsType(source, R.id.vod_player_recycler, "field 'vodPlayerRecycler'", RecyclerView.class);
    target.videoViewFrameLayout = Utils.findRequiredViewAsType(source, R.id.videoViewFrameLayout, "field 'videoViewFrameLayout'", FrameLayout.class);
    target.relativeLayout_web = Utils.findRequiredViewAsType(source, R.id.relativeLayout_web, "field 'relativeLayout_web'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    // Nulling target first makes any second unbind fail fast instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.appBar = null;
    target.vodPlayerRecycler = null;
    target.videoViewFrameLayout = null;
    target.relativeLayout_web = null;
  }
}
