/*
 * Wires three views of the search-videos layout into the fragment's fields and clears them again;
 * the constructor must run on the inflated view before those fields are used, and unbind works
 * only once.
 */
package com.selbenix.app.view.fragment.mahua;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MahuaSearchVideosFragment_ViewBinding implements Unbinder {
  private MahuaSearchVideosFragment target;

  @UiThread
  public MahuaSearchVideosFragment_ViewBinding(MahuaSearchVideosFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted text
    // names the field in that error.
    target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.search_reyclerView, "field 'videosReyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.webviewsRelativeLayout = Utils.findRequiredViewAsType(source, R.id.webviewsRelativeLayout, "field 'webviewsRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MahuaSearchVideosFragment target = this.target;
    // Target is nulled before the fields, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videosReyclerView = null;
    target.refreshLayout = null;
    target.webviewsRelativeLayout = null;
  }
}
