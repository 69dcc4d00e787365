/*
 * Runs a phone-number registration screen that takes a mobile number, a password typed twice, an
 * SMS verification code and an optional invite code. The layout is inflated once and cached in
 * rootView, so a later onCreateView reuses the same view tree and rebinds the fields through
 * ButterKnife. The checkbox and length listeners are attached only after the enter animation ends.
 * Tapping the countdown view requests an SMS code. Tapping register validates the fields, then
 * sends the request, and on success stores the user in MyApplication.apiUser, posts a UserEvent,
 * sets RESULT_OK and pops the fragment.
 */
package com.selbenix.app.view.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.network.ResponseConverter.ApiException;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.DialogUtils;
import com.selbenix.app.view.view.CountdownView;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class UserRegisterFragment extends BaseFragment {
    @BindView(R.id.userNameEditText)
    AppCompatEditText userNameEditText;
    @BindView(R.id.passwordEditText)
    AppCompatEditText passwordEditText;
    @BindView(R.id.passwordEditText2)
    AppCompatEditText passwordEditText2;
    @BindView(R.id.verifyCodeEditText)
    AppCompatEditText verifyCodeEditText;
    @BindView(R.id.userRegister)
    AppCompatButton userRegister;
    @BindView(R.id.cbDisplayPassword)
    CheckBox cbDisplayPassword;
    @BindView(R.id.cbDisplayPassword2)
    CheckBox cbDisplayPassword2;
    @BindView(R.id.inviteCodeEditText)
    AppCompatEditText inviteCodeEditText;
    @BindView(R.id.countdownView)
    CountdownView countdownView;
/**
 * Replaced on every onCreateView and released in onDestroyView, so it always refers to the most
 * recent binding of rootView.
 */
Unbinder butterKnifeUnbinder;
    
    /**
     * Kept after the view is destroyed, so going back to this fragment shows the same widgets with
     * the text already typed.
     */
    private View rootView;
    
    private Drawable hidePasswordIcon;
    private Drawable showPasswordIcon;
    /**
     * Shared by sendSmsCode and doRegister: each call replaces it, and the callbacks dismiss
     * whichever dialog is current when they fire.
     */
    private ProgressDialog progressDialog;
    
    public static UserRegisterFragment newInstance() {
        return new UserRegisterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached tree is detached from its old container
        // before being returned; adding a view that still has a parent throws
        // IllegalStateException. The fields are bound again because onDestroyView cleared them.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            butterKnifeUnbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_user_register, container, false);
        butterKnifeUnbinder = ButterKnife.bind(this, rootView);
        // Only the first inflation is wrapped by attachToSwipeBack; the reuse path above returns
        // rootView as it is.
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Listeners are wired here rather than in onCreateView, so password masking toggles and
        // the 20-character cap start working only after the enter animation has finished.
        setupListeners();
    }
    /**
     * Static, so one value is shared by every instance; setupListeners copies it into the invite
     * field, and null or empty leaves the field as it is.
     */
    public static String inviteCode;
    private void setupListeners(){
        if(null!=inviteCode&&inviteCode.length()>0){
            inviteCodeEditText.setText(inviteCode);
        }
        cbDisplayPassword.setOnCheckedChangeListener((buttonView, isChecked) -> { togglePasswordVisible(buttonView, isChecked); });
        cbDisplayPassword2.setOnCheckedChangeListener((buttonView, isChecked) -> { toggleConfirmPasswordVisible(buttonView, isChecked); });

        // passwords are limited to 20 characters
        passwordEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Deleting inside afterTextChanged triggers this watcher again, but on that pass the
            // length is 20, so it stops. Pasting 25 characters keeps the first 20, drops
            // characters 20 to 24 and shows a toast.
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) { if (editable.length() > 20) { editable.delete(20, editable.length()); Toast.makeText(getContext(), "超出指定长度", Toast.LENGTH_SHORT).show(); }
                }
            }
        });
        // Same 20-character cap for the confirmation field, so both password fields are limited
        // the same way before they are compared.
        passwordEditText2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) { if (editable.length() > 20) { editable.delete(20, editable.length()); Toast.makeText(getContext(), "超出指定长度", Toast.LENGTH_SHORT).show(); }
                }
            }
        });
    }
    /**
     * Checked shows the password as plain text and switches to the show icon; unchecked masks it
     * again with the hide icon.
     */
    private void togglePasswordVisible(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            cbDisplayPassword.setButtonDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_show_password));
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            cbDisplayPassword.setButtonDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_hide_password));
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // After the transformation changes, the cursor is put back at the end of the text, so
        // typing carries on after the existing characters.
        CharSequence charSequence = passwordEditText.getText();
        if (null != charSequence) {
            // The cast works because an EditText's text is an Editable, and Editable extends
            // Spannable.
            Selection.setSelection((Spannable) charSequence, charSequence.length());
        }
    }

    /**
     * Mirrors togglePasswordVisible for the confirmation field, using its own checkbox.
     */
    private void toggleConfirmPasswordVisible(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            cbDisplayPassword2.setButtonDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_show_password));
            passwordEditText2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            cbDisplayPassword2.setButtonDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_hide_password));
            passwordEditText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        CharSequence charSequence = passwordEditText2.getText();
        if (null != charSequence) {
            Selection.setSelection((Spannable) charSequence, charSequence.length());
        }
    }

    /**
     * Removes every character in the class, both ASCII and full-width punctuation; for example
     * "a#b（c）" becomes "abc". Letters, digits, spaces, '-' and '_' are not in the class and stay.
     */
    private String stripSpecialChars(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll(""); // 这里把特殊字符替换为空.
    }
    private boolean isValidEmail(String email) {
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(email.trim());
        return m.find();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            // A second unbind of the same binding throws IllegalStateException; the catch prints
            // it instead of letting it crash the teardown.
            if(butterKnifeUnbinder!=null){
                butterKnifeUnbinder.unbind();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reached through the debounced listeners that the binding sets on the register button and the
     * countdown view.
     */
    @OnClick({R.id.userRegister, R.id.countdownView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.countdownView:
                this.hideSoftInput();
                String mobileNumber = userNameEditText.getText().toString().trim();
                // The check counts the raw text, but the number sent is trimmed. On failure the
                // countdown is reset so its timer does not keep running for a request that was
                // never sent.
                if (TextUtils.isEmpty(userNameEditText.getText()) || userNameEditText.getText().length() != 11) {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "请输入手机号", Snackbar.LENGTH_LONG).show();
                    this.countdownView.resetState();
                    return;
                }
                this.sendSmsCode(mobileNumber);
                break;
            case R.id.imageView6:
                this.pop();
                break;
            case R.id.userRegister:
                // Checks run in this order: number length 11, both passwords non-empty, passwords
                // equal, code non-empty. The first failure shows a Snackbar and returns, so later
                // fields are not checked.
                if (TextUtils.isEmpty(userNameEditText.getText()) || userNameEditText.getText().length() != 11) {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "请输入手机号", Snackbar.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(passwordEditText.getText()) || TextUtils.isEmpty(passwordEditText2.getText())) {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "请输入密码", Snackbar.LENGTH_LONG).show();
                    return;
                }
                if (!passwordEditText.getText().toString().equals(passwordEditText2.getText().toString())) {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "密码不一样", Snackbar.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(verifyCodeEditText.getText().toString())) {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "请输入手机验证码", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // The password is passed through Utils.md5 before doRegister, and the invite code
                // is trimmed and may be empty.
                this.doRegister(userNameEditText.getText().toString(), Utils.md5(passwordEditText.getText().toString()), verifyCodeEditText.getText().toString(), inviteCodeEditText.getText().toString().trim());
                break;
            default:
                break;
        }
    }
    private void sendSmsCode(String mobileNumber) {
        // The dialog is made cancelable, so the user can close it while the request is still in
        // flight.
        this.progressDialog = DialogUtils.showLoadingDialog(getContext(), "发送手机验证码", true, false, null);
        this.progressDialog.show();
        ApiClient.INSTANCE.getMeijuniaoApi()
                .sendRegisterSMS("App.User.UserRegisterPhone", mobileNumber, "1")
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull String s) {

                        if (progressDialog != null) { progressDialog.dismiss(); }
                        Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "手机验证码发送成功,请检查", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog != null) { progressDialog.dismiss(); }
                        // The null check covers a callback that arrives after onDestroyView has
                        // cleared the bound fields. Resetting the countdown lets the user ask for
                        // a new code at once.
                        if(countdownView!=null){countdownView.resetState();}
                        Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "手机验证码发送失败,请稍候再试", Snackbar.LENGTH_LONG).show();
                        return;
                    }

                    @Override
                    public void onComplete() {
                    }
        });


    }

    private  void  doRegister(String mobileNumber,String password,String verifyCode,String inviteCode){
        this.progressDialog = DialogUtils.showLoadingDialog(getContext(), "注册中", true, false, null);
        this.progressDialog.show();
        ApiClient.INSTANCE.getMeijuniaoApi()
                .register("App.User.Register", mobileNumber, Utils.md5(password), verifyCode, inviteCode, "1").compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<ApiUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(@NonNull ApiUser result) {
                        if (progressDialog != null) { progressDialog.dismiss(); }
                        // A null user only dismisses the dialog; nothing is stored and the screen
                        // stays open.
                        if (result == null) {
                            return;
                        }
                        // The user is stored before the event is posted, so EventBus subscribers
                        // that read MyApplication.apiUser see the new account. The result is set
                        // before pop() so the caller receives RESULT_OK.
                        MyApplication.apiUser = result;
                        EventBus.getDefault().post(new UserEvent(-807));
                        setFragmentResult(RESULT_OK, new Bundle());
                        pop();

                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (progressDialog != null) { progressDialog.dismiss(); }
                        // After the fragment is detached there is no window to anchor a Snackbar
                        // to, so it returns quietly.
                        if (getActivity() == null) { return; }
                        // Errors are sorted into three cases: connection failures and timeouts
                        // show a network message, an ApiException shows the server's own message,
                        // and anything else shows a generic failure text.
                        if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        if (e instanceof ApiException) {
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "注册失败,请稍候再试", Snackbar.LENGTH_LONG).show();
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

}
