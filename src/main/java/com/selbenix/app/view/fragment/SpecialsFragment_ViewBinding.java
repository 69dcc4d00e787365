/*
 * Wires SpecialsFragment to its layout: it looks up the RecyclerView and refresh layout by id and
 * stores them in the fragment's fields. It also routes clicks on the search text, search icon,
 * download button and plugin button to the fragment's onViewClicked. unbind reverses all of this
 * once and throws if it is called again.
 */
package com.selbenix.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SpecialsFragment_ViewBinding implements Unbinder {
  private SpecialsFragment target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  private View viewSearchText;

  private View viewSearchImage;

  private View viewDownloadButton;

  private View viewPluginButton;

  @UiThread
  public SpecialsFragment_ViewBinding(final SpecialsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has a different type.
    target.specialsReyclerView = Utils.findRequiredViewAsType(source, R.id.specials_reyclerView, "field 'specialsReyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.search_text, "method 'onViewClicked'");
    viewSearchText = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap does not post two navigation events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_button, "method 'onViewClicked'");
    viewDownloadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_imageView, "method 'onViewClicked'");
    viewSearchImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.plugin_button, "method 'onViewClicked'");
    viewPluginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialsFragment target = this.target;
    // target is cleared first, so any second unbind call fails here instead of touching views that
    // are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.specialsReyclerView = null;
    target.refreshLayout = null;

    // Removing the listeners keeps the retained views from holding a reference to the fragment
    // through the click callbacks.
    viewSearchText.setOnClickListener(null);
    viewSearchText = null;
    viewDownloadButton.setOnClickListener(null);
    viewDownloadButton = null;
    viewSearchImage.setOnClickListener(null);
    viewSearchImage = null;
    viewPluginButton.setOnClickListener(null);
    viewPluginButton = null;
  }
}
