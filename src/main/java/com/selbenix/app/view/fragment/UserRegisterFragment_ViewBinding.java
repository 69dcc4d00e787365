/*
 * Connects the widgets of the registration layout to the fragment's annotated fields by id, and
 * throws if a view is missing or has the wrong type. The register button and the countdown view
 * get debounced click listeners that forward to onViewClicked. unbind() nulls every field and
 * removes both listeners, and calling it a second time throws.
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
import com.selbenix.app.view.view.CountdownView;

public class UserRegisterFragment_ViewBinding implements Unbinder {
  private UserRegisterFragment target;

  /**
   * Both clickable views are kept so unbind can remove their listeners after the fragment's fields
   * have been nulled.
   */
  private View userRegisterView;

  private View countdownClickView;

  @UiThread
  public UserRegisterFragment_ViewBinding(final UserRegisterFragment target, View source) {
    this.target = target;

    target.userNameEditText = Utils.findRequiredViewAsType(source, R.id.userNameEditText, "field 'userNameEditText'", AppCompatEditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", AppCompatEditText.class);
    target.passwordEditText2 = Utils.findRequiredViewAsType(source, R.id.passwordEditText2, "field 'passwordEditText2'", AppCompatEditText.class);
    target.verifyCodeEditText = Utils.findRequiredViewAsType(source, R.id.verifyCodeEditText, "field 'verifyCodeEditText'", AppCompatEditText.class);
    View view;
    // Found and cast in two steps because the same view also needs a click listener, which the
    // one-step findRequiredViewAsType would not give back.
    view = Utils.findRequiredView(source, R.id.userRegister, "field 'userRegister' and method 'onViewClicked'");
    target.userRegister = Utils.castView(view, R.id.userRegister, "field 'userRegister'", AppCompatButton.class);
    userRegisterView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on register does not
    // start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.cbDisplayPassword = Utils.findRequiredViewAsType(source, R.id.cbDisplayPassword, "field 'cbDisplayPassword'", CheckBox.class);
    target.cbDisplayPassword2 = Utils.findRequiredViewAsType(source, R.id.cbDisplayPassword2, "field 'cbDisplayPassword2'", CheckBox.class);
    target.inviteCodeEditText = Utils.findRequiredViewAsType(source, R.id.inviteCodeEditText, "field 'inviteCodeEditText'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.countdownView, "field 'countdownView' and method 'onViewClicked'");
    target.countdownView = Utils.castView(view, R.id.countdownView, "field 'countdownView'", CountdownView.class);
    countdownClickView = view;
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
    UserRegisterFragment target = this.target;
    // target acts as a single-use flag: it is cleared before any field, so a second unbind fails
    // here and touches nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameEditText = null;
    target.passwordEditText = null;
    target.passwordEditText2 = null;
    target.verifyCodeEditText = null;
    target.userRegister = null;
    target.cbDisplayPassword = null;
    target.cbDisplayPassword2 = null;
    target.inviteCodeEditText = null;
    target.countdownView = null;

    // Clearing the listeners drops their references to the fragment, so the views no longer route
    // clicks to a fragment whose fields are null.
    userRegisterView.setOnClickListener(null);
    userRegisterView = null;
    countdownClickView.setOnClickListener(null);
    countdownClickView = null;
  }
}
