package com.selbenix.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.selbenix.app.R;

/**
 * 忘记密码: started by UserLoginFragment for a result; hands the account and password typed here
 * back as "name" and "password" so the login form is filled with them.
 */
public class UserForgetPasswordFragment extends BaseFragment {

    public static UserForgetPasswordFragment newInstance() {
        return new UserForgetPasswordFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_forget_password, container, false);
        setupToolbar(rootView.findViewById(R.id.toolbar));
        EditText name = rootView.findViewById(R.id.userNameEditText);
        EditText password = rootView.findViewById(R.id.passwordEditText);
        rootView.findViewById(R.id.forgetPasswordConfirm).setOnClickListener(v -> {
            Bundle data = new Bundle();
            data.putString("name", name.getText().toString());
            data.putString("password", password.getText().toString());
            setFragmentResult(RESULT_OK, data);
            pop();
        });
        return attachToSwipeBack(rootView);
    }
}
