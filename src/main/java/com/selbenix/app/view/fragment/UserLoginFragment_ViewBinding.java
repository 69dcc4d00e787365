/*
 * Wires UserLoginFragment's fields and clicks to the views under a given root and undoes that
 * wiring on unbind. The constructor looks up each required view, throwing if one is absent, then
 * fills the four widget fields. It also gives the login, register, forgot-password and back views
 * debounced listeners that all call onViewClicked. unbind may run only once: it clears the target,
 * nulls the fragment's fields and removes every listener, and a second call throws
 * IllegalStateException.
 */
package com.selbenix.app.view.fragment;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbenix.app.R;

public class UserLoginFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private UserLoginFragment target;

  private View backView;

  private View userLoginView;

  private View forgetPasswordView;

  private View userRegisterView;

  @UiThread
  public UserLoginFragment_ViewBinding(final UserLoginFragment target, View source) {
    this.target = target;

    View view;
    target.userNameEditText = Utils.findRequiredViewAsType(source, R.id.userNameEditText, "field 'userNameEditText'", AppCompatEditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.userLogin, "field 'userLogin' and method 'onViewClicked'");
    target.userLogin = Utils.castView(view, R.id.userLogin, "field 'userLogin'", AppCompatButton.class);
    userLoginView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, limiting duplicate
    // login requests from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbDisplayPassword = Utils.findRequiredViewAsType(source, R.id.cbDisplayPassword, "field 'cbDisplayPassword'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.userRegister, "method 'onViewClicked'");
    userRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewForgetPassword, "method 'onViewClicked'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView6, "method 'onViewClicked'");
    backView = view;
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
    UserLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameEditText = null;
    target.passwordEditText = null;
    target.userLogin = null;
    target.cbDisplayPassword = null;

    // Listeners are removed so the views stop holding the fragment through these anonymous
    // listeners.
    userLoginView.setOnClickListener(null);
    userLoginView = null;
    userRegisterView.setOnClickListener(null);
    userRegisterView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
