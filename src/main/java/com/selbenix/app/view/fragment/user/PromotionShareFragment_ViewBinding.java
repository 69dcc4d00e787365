/*
 * Connects PromotionShareFragment to its layout. The constructor looks up four views and two
 * buttons in the inflated source and assigns them to the fragment, and unbind reverses that. Both
 * buttons send clicks to onViewClicked, which tells them apart by id.
 */
package com.selbenix.app.view.fragment.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class PromotionShareFragment_ViewBinding implements Unbinder {
  private PromotionShareFragment target;

  private View button2View;
  private View button3View;

  @UiThread
  public PromotionShareFragment_ViewBinding(final PromotionShareFragment target, View source) {
    this.target = target;

    // Required lookups throw an exception naming the field if the id is missing or the view has
    // the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.textViewInviteCode = Utils.findRequiredViewAsType(source, R.id.textViewInviteCode, "field 'textViewInviteCode'", TextView.class);
    target.textView1SiteUrl = Utils.findRequiredViewAsType(source, R.id.textView1SiteUrl, "field 'textView1SiteUrl'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button2, "method 'onViewClicked'");
    button2View = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not start two captures.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "method 'onViewClicked'");
    button3View = view;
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
    PromotionShareFragment target = this.target;
    // Clearing target first makes a second unbind call throw, which the fragment's onDestroyView
    // catches.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's late network callbacks see that the views are gone.
    target.toolbar = null;
    target.imageView = null;
    target.textViewInviteCode = null;
    target.textView1SiteUrl = null;

    // Listeners are removed so the buttons no longer hold a reference to the fragment.
    button2View.setOnClickListener(null);
    button2View = null;
    button3View.setOnClickListener(null);
    button3View = null;
  }
}
