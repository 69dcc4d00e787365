/*
 * Connects UserSettingFragmentTwo to its layout. The constructor looks up each required view by
 * id, assigns the annotated fields, and sends clicks on the login, register and username views to
 * the fragment's onclick. Those three click views are kept here so that unbind can detach their
 * listeners. unbind clears both the fields and the listeners, and works only once per instance,
 * because a second call throws IllegalStateException.
 */
package com.selbenix.app.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class UserSettingFragmentTwo_ViewBinding implements Unbinder {
  private UserSettingFragmentTwo target;

  private View viewTextViewLogin;

  private View viewTextViewRegister;

  private View viewTextViewUsername;

  @UiThread
  public UserSettingFragmentTwo_ViewBinding(final UserSettingFragmentTwo target, View source) {
    this.target = target;

    target.layoutLogin = Utils.findRequiredView(source, R.id.layoutLogin, "field 'layoutLogin'");
    target.layougLogined = Utils.findRequiredView(source, R.id.layougLogined, "field 'layougLogined'");
    View view;
    // The username view is both a field and a click source, so it is looked up once, cast to
    // TextView, and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.textViewUsername, "field 'textViewUsername' and method 'onclick'");
    target.textViewUsername = Utils.castView(view, R.id.textViewUsername, "field 'textViewUsername'", TextView.class);
    viewTextViewUsername = view;
    // DebouncingOnClickListener filters out repeated clicks that arrive in close succession before
    // passing the click to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.recyclerView1 = Utils.findRequiredViewAsType(source, R.id.recycleView1, "field 'recyclerView1'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycleView2, "field 'recyclerView2'", RecyclerView.class);
    target.recycelView3 = Utils.findRequiredViewAsType(source, R.id.recycelView3, "field 'recycelView3'", RecyclerView.class);
    // Login and register are click sources only and have no field in the fragment.
    view = Utils.findRequiredView(source, R.id.textViewLogin, "method 'onclick'");
    viewTextViewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewRegister, "method 'onclick'");
    viewTextViewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingFragmentTwo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call fail at the check above, which is why the
    // fragment wraps unbind in a try.
    this.target = null;

    target.layoutLogin = null;
    target.layougLogined = null;
    target.textViewUsername = null;
    target.recyclerView1 = null;
    target.recyclerView2 = null;
    target.recycelView3 = null;

    // The listeners are removed because the fragment keeps these views in its cached rootView
    // after unbinding.
    viewTextViewUsername.setOnClickListener(null);
    viewTextViewUsername = null;
    viewTextViewLogin.setOnClickListener(null);
    viewTextViewLogin = null;
    viewTextViewRegister.setOnClickListener(null);
    viewTextViewRegister = null;
  }
}
