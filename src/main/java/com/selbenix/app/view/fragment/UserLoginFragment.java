/*
 * Presents a login form, cleans and caps what is typed, and sends the credentials to a remote
 * login call, closing itself on success. onCreateView inflates the layout once and reuses it on
 * later calls, binding fields through ButterKnife, while input listeners are attached only after
 * the enter animation ends. The click handler checks field lengths and shows a loading dialog. It
 * then hands the request to an Rx observer that either stores the returned user in MyApplication,
 * posts a UserEvent and pops the fragment, or shows a Snackbar chosen by error type. Results from
 * the register and forgot-password screens either close this screen or refill both fields.
 */
package com.selbenix.app.view.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.ResponseConverter.ApiException;
import com.selbenix.app.tool.DialogUtils;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.tool.StatusBarUtils;
import com.selbenix.app.tool.Utils;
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

public class UserLoginFragment extends BaseFragment {
    /**
     * Request code for the register screen; onFragmentResult compares against it and the code
     * below, so the two mutable statics must stay distinct.
     */
    public static int registerRequestCode = 200;
    public static int forgetPasswordRequestCode = 201;
    @BindView(R.id.userNameEditText)
    AppCompatEditText userNameEditText;
    @BindView(R.id.passwordEditText)
    AppCompatEditText passwordEditText;
    @BindView(R.id.userLogin)
    AppCompatButton userLogin;
    /**
     * Holds the binding from the latest onCreateView; onDestroyView releases it.
     */
    Unbinder unbinder;
    @BindView(R.id.cbDisplayPassword)
    CheckBox cbDisplayPassword;
    /**
     * Loaded in initViews from the login icon; wrappedIcon is its DrawableCompat wrapper and stays
     * null when the drawable can't be loaded.
     */
    Drawable iconDrawable;
    Drawable wrappedIcon;
    /**
     * Cached inflated layout kept across view destruction, so a returning fragment reuses the same
     * view tree and the text already entered.
     */
    private View rootView;

    /**
     * Loading dialog of the latest login attempt; the callbacks check it for null before
     * dismissing.
     */
    private ProgressDialog progressDialog;

    public static UserLoginFragment newInstance() {
        return new UserLoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later onCreateView the cached view may still be attached to its old container, and
        // a view can have only one parent, so it is detached first or adding it again would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Rebinding is needed because onDestroyView unbound the fields and left them null.
            unbinder = ButterKnife.bind(this, rootView);
            return attachToSwipeBack(rootView);
        }
        rootView = inflater.inflate(R.layout.fragment_user_login, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Listeners are attached here rather than in onCreateView, so input filtering starts only
        // once the entry transition has finished.
        initViews();
    }

    private void initViews() {
        if (getContext() != null) {
            iconDrawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_login);
            if(iconDrawable !=null){
                wrappedIcon = DrawableCompat.wrap(iconDrawable);//适配低版本
            }
        }
        cbDisplayPassword.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView, isChecked));
        userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips the listed punctuation on every change. setText fires this watcher again,
                // but that pass finds nothing to strip, so the equality check ends the recursion;
                // typing "ab#c" becomes "abc" and the next pass leaves it alone.
                String userName = userNameEditText.getText().toString();
                String sub = filterInvalidChars(userName);
                if (!userName.equals(sub)) {
                    userNameEditText.setText(sub);
                }
                // setText puts the cursor at the start, so it is moved back to the end on each
                // change.
                userNameEditText.setSelection(userNameEditText.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s)) {
                    // Caps the user name at 20 characters by deleting from index 20 up to the
                    // selection end, then shows a toast.
                    if (s.length() > 20) {
                        s.delete(20, userNameEditText.getSelectionEnd());
                        Toast.makeText(getContext(), "超出指定长度", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.length() > 20) {
                        // Anything past 20 characters is cut; pasting 25 characters keeps the
                        // first 20.
                        s.delete(20, s.length());
                        Toast.makeText(getContext(), "超出指定长度", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text and unchecked masks it, with the checkbox icon
        // swapped to match.
        if (isChecked) {
            cbDisplayPassword.setButtonDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_show_password));
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            cbDisplayPassword.setButtonDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_hide_password));
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // After the display mode changes, the cursor is placed after the last character again.
        CharSequence text = passwordEditText.getText();
        if (text != null) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    /**
     * Returns the name with every character from the class below removed, both ASCII and
     * full-width punctuation; characters outside it, such as letters, digits, '@', '.', '-' and
     * '_', pass through.
     */
    private String filterInvalidChars(String userName) {
        // 清除特殊字符
        String regEx = "[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~！#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(userName);
        return m.replaceAll("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if the bindings were already cleared; the exception is caught and printed
        // so view destruction still completes.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All four views reach this method through the generated binding's debounced listeners.
     */
    @OnClick({R.id.userLogin, R.id.userRegister, R.id.textViewForgetPassword, R.id.imageView6})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.userLogin:
                // Both fields must hold at least 6 characters; a five-letter name such as "abcde"
                // fails, and only the Snackbar appears.
                if (TextUtils.isEmpty(userNameEditText.getText()) || TextUtils.isEmpty(passwordEditText.getText()) ||
                        passwordEditText.getText().length() <= 5 || userNameEditText.getText().length() <= 5) {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "账户或者密码长度不足", Snackbar.LENGTH_SHORT).show();
                } else {
                    //弹出对话框
                    progressDialog = DialogUtils.showLoadingDialog(getContext(), "登录中", true, false, null);
                    progressDialog.show();
                    // The password is sent after passing through Utils.md5 twice, not as typed.
                    // RxLife ties the subscription to this fragment's lifecycle, and the
                    // main-thread scheduler is handed to ApiClient's Io transformer.
                    ApiClient.INSTANCE.getMeijuniaoApi().login("App.User.Login", userNameEditText.getText().toString(), Utils.md5(Utils.md5(passwordEditText.getText().toString())))
                            .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                            .as(RxLife.as(this))
                            .subscribe(new Observer<ApiUser>() {
                                @Override
                                public void onSubscribe(Disposable d) { }

                                @Override
                                public void onNext(ApiUser apiUser) {
                                    // The dialog is dismissed first so it closes even when the
                                    // user is null and the method returns early, leaving this
                                    // screen open.
                                    if(progressDialog!=null){
                                        progressDialog.dismiss();
                                    }
                                    //对用户信息进行保存
                                    if (apiUser == null) {
                                        return;
                                    }
                                    // Stores the logged-in user in a static field on MyApplication
                                    // and posts a UserEvent carrying -807 for subscribers.
                                    MyApplication.apiUser = apiUser;
                                    EventBus.getDefault().post(new UserEvent(-807));
                                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so the status
                                    // bar is restyled only from M on.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (getActivity() != null) {
                                            Window window = getActivity().getWindow();
                                            if (window != null) {
                                                // With the isNightMode preference off (default
                                                // false), the light-status-bar flag is added for
                                                // dark icons; with it on, only the fullscreen layout
                                                // flag is set.
                                                int option = (boolean) PreferenceUtils.get(getContext(), "isNightMode", false) ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                                                window.getDecorView().setSystemUiVisibility(option);
                                            }

                                           StatusBarUtils.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(),R.color.colorPrimary));
                                        }
                                    }
                                    // Closes this fragment after a successful login.
                                    pop();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    // getActivity is checked because the fragment may already be
                                    // detached when the error arrives.
                                    if(progressDialog!=null){
                                        progressDialog.dismiss();
                                    }
                                    if(getActivity()!=null){
                                        // Connection and timeout failures give a network message,
                                        // an ApiException shows its own message, and anything else
                                        // gives a generic failure text.
                                        if(e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException){
                                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_SHORT).show();
                                        }else if (e instanceof ApiException){
                                            //显示api错误信息
                                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_SHORT).show();
                                        }else{
                                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "登录失败", Snackbar.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                @Override
                                public void onComplete() { }
                            });
                }
                break;
            case R.id.userRegister:
                // The register and forgot-password screens report back through onFragmentResult
                // with these codes.
                startForResult(UserRegisterFragment.newInstance(), registerRequestCode);
                break;
            case R.id.textViewForgetPassword:
                startForResult(UserForgetPasswordFragment.newInstance(),forgetPasswordRequestCode);
                break;
            case R.id.imageView6:
                pop();
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A -1 result from registration closes this screen too; from password recovery it fills
        // both fields from the "name" and "password" extras of data.
        if(requestCode == registerRequestCode && resultCode == -1){
            pop(); //弹栈
        }else if(requestCode == forgetPasswordRequestCode && resultCode == -1){
            userNameEditText.setText(data.getString("name"));
            passwordEditText.setText(data.getString("password"));
        }
    }
}
