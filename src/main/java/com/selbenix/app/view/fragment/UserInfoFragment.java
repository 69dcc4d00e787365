/*
 * Shows the logged-in user's avatar, name (or email) and last login time, plus three preference
 * switches and a logout action. onCreateView inflates and binds the layout once, then reuses the
 * cached root on later calls. onEnterAnimationEnd fills the views from MyApplication.apiUser and
 * stored preferences. Switch clicks save the new state and post a UserEvent. Logout calls the API
 * asynchronously and, on success, clears apiUser, posts an event and pops the fragment.
 * onDestroyView unbinds the views and restores the status bar look according to the night-mode
 * preference.
 */
package com.selbenix.app.view.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.network.ResponseConverter.ApiException;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.StatusBarUtils;
import com.selbenix.app.tool.PreferenceUtils;
import com.rxjava.rxlife.RxLife;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

/**
 * While this fragment is shown, MyApplication.apiUser must stay non-null, because loadUserInfo
 * dereferences it without a check.
 */
public class UserInfoFragment extends BaseFragment {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.user_background)
    View userBackground;
    @BindView(R.id.user_imageView)
    AppCompatImageView userImageView;
    @BindView(R.id.user_name)
    AppCompatTextView userName;
    @BindView(R.id.user_logtime)
    AppCompatTextView userLogtime;
    @BindView(R.id.other_Player_switch)
    Switch otherPlayerSwitch;
    @BindView(R.id.other_Download_switch)
    Switch otherDownloadSwitch;
    @BindView(R.id.other_WebPlayer_switch)
    Switch otherWebPlayerSwitch;

    /**
     * Reassigned on every onCreateView and released in onDestroyView, so each created view has
     * exactly one live binding.
     */
    Unbinder unbinder;

    /**
     * Kept after the view is destroyed, so a re-created view reuses the same inflated hierarchy
     * instead of inflating again.
     */
    private View rootView;

    /**
     * Returns null when no user is logged in, so callers must null-check the result before showing
     * it.
     */
    public static UserInfoFragment newInstance() {

        if (MyApplication.apiUser == null) {
            return null;
        }

        return new UserInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only needs a Context and an Activity to resolve the color, hence the null checks before
        // calling.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getContext() != null && getActivity() != null)
                StatusBarUtils.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.controller_bg_light));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A View can have only one parent, so the cached root is detached from its old container
        // before it is returned. It is rebound because onDestroyView unbound it and nulled the
        // fields. This path returns the root as is, without attachToSwipeBack, and keeps the
        // toolbar listener set on first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }

        // Lets content draw under the status bar, and leaves out the light-status-bar flag.
        // onDestroyView restores the flags.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity() != null) {
                Window window = getActivity().getWindow();
                if (window != null) {
                    window.getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }

        // attachToRoot is false because the fragment framework adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_user_info, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        toolbar.setNavigationIcon(R.drawable.ic_icon_player_back);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        return attachToSwipeBack(rootView);
    }

    private void onBackClicked(View v) {
        _mActivity.onBackPressed();
    }

    /**
     * The views are filled only after the enter animation finishes, so they show layout defaults
     * until then.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        loadUserInfo();
    }

    private void loadUserInfo() {

        // Each switch mirrors its stored flag, false when unset. The cast relies on getPreference
        // returning a Boolean for a Boolean default.
        otherPlayerSwitch.setChecked((Boolean) PreferenceUtils.getPreference(getContext(), "other_Player", false));
        otherDownloadSwitch.setChecked((Boolean) PreferenceUtils.getPreference(getContext(), "other_Download", false));
        otherWebPlayerSwitch.setChecked((Boolean) PreferenceUtils.getPreference(getContext(), "other_WebPlayer", false));


        // An exception while building the image request is swallowed, so the name and login time
        // below are still filled.
        try {
            // The avatar is cropped to a circle, and the error image is shown if loading fails.
            RequestOptions options = RequestOptions.circleCropTransform()
                    .error(R.mipmap.img_error)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            // The model is userFace only when it is non-empty and starts with "http". An empty
            // value or a relative path such as "/a.png" loads the launcher icon instead.
            Glide.with(getContext())
                    .asBitmap()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide go on and apply the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            //图片加载完成后，进行异步分析生成，通过PaletteAsyncListener返回获取
                            if (resource != null) {
                                // Palette analyses the bitmap in the background and calls back
                                // later. Returning false below still lets Glide put the bitmap
                                // into userImageView.
                                Palette.from(resource).generate(palette -> applyPaletteColor(palette));
                            }
                            return false;
                        }

                        private void applyPaletteColor(Palette palette) {
                            // The callback can arrive after onDestroyView nulled the bound fields
                            // or after the fragment detached, so it bails out.
                            if (userBackground == null || getContext() == null) {
                                return;
                            }
                            int default_bg_color = ContextCompat.getColor(getContext(), R.color.colorAccent);
                            // Uses the dark muted swatch, and falls back to the accent color when
                            // the palette has no such swatch.
                            int bg_color = palette.getDarkMutedColor(default_bg_color);
                            userBackground.setBackgroundColor(bg_color);
                        }
                    })
                    .load(!TextUtils.isEmpty(MyApplication.apiUser.getUserFace()) && MyApplication.apiUser.getUserFace().startsWith("http") ? MyApplication.apiUser.getUserFace() : R.mipmap.ic_launcher)
                    .apply(options)
                    .into(userImageView);

        } catch (Exception ignored) {
        }

        // When the user name is empty, the email is shown instead.
        userName.setText(TextUtils.isEmpty(MyApplication.apiUser.getUserName()) ? MyApplication.apiUser.getUserEmail() : MyApplication.apiUser.getUserName());
        // A zero timestamp leaves the text blank. Otherwise the seconds value is widened to long
        // before multiplying, so 1700000000 becomes 1700000000000 ms instead of overflowing int.
        userLogtime.setText(MyApplication.apiUser.getUserLogtime() != 0 ? "最后登录时间：" + Utils.formatDateTime((long) MyApplication.apiUser.getUserLogtime() * 1000) : "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbind throws IllegalStateException when the bindings were already cleared. That is
        // caught here and only logged.
        try {
            if (unbinder != null)
                unbinder.unbind();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity() != null) {
                Window window = getActivity().getWindow();
                if (window != null) {

                    // Night mode keeps only the fullscreen flag. Otherwise the light-status-bar
                    // flag is added for dark status icons.
                    int visibility = (Boolean) PreferenceUtils.getPreference(getContext(), "isNightMode", false) ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    window.getDecorView().setSystemUiVisibility(visibility);
                }
                StatusBarUtils.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }
        }
    }


    /**
     * One handler for five views. For the switches, the checked state has already flipped by the
     * time the click arrives.
     */
    @OnClick({R.id.user_logout, R.id.other_Player_switch, R.id.other_WebPlayer_switch, R.id.user_imageView, R.id.other_Download_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_logout:
                // 退出登录
                ApiClient.INSTANCE.getMeijuniaoApi()
                        .logout("App.User.Logout")
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .as(RxLife.as(this))
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Boolean data) {
                                handleLogoutResult(data);
                            }

                            private void handleLogoutResult(Boolean data) {

                                // On success the global user is cleared before the event is
                                // posted, so subscribers already see the logged-out state, and
                                // then the fragment is popped.
                                if (data) {
                                    MyApplication.apiUser = null;
                                    EventBus.getDefault().post(new UserEvent(-807));
                                    pop();
                                }
                                else {
                                    Snackbar.make(UserInfoFragment.this.getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "退出失败", Snackbar.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                // Only connection failures, timeouts and ApiException messages are
                                // shown to the user. Any other error is just logged.
                                e.printStackTrace();

                                if (UserInfoFragment.this.getActivity() != null) {
                                    if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                                        Snackbar.make(UserInfoFragment.this.getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                                    }
                                    else if (e instanceof ApiException) {
                                        Snackbar.make(UserInfoFragment.this.getActivity().getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                break;
            case R.id.other_Player_switch:
                // The new state is saved first and then announced, so listeners reading the
                // preference get the updated value.
                PreferenceUtils.putPreference(getContext(), "other_Player", ((Switch) view).isChecked());
                EventBus.getDefault().post(new UserEvent(-802));
                break;
            case R.id.other_Download_switch:
                PreferenceUtils.putPreference(getContext(), "other_Download", ((Switch) view).isChecked());
                EventBus.getDefault().post(new UserEvent(-803));
                break;

            case R.id.other_WebPlayer_switch:
                PreferenceUtils.putPreference(getContext(), "other_WebPlayer", ((Switch) view).isChecked());
                EventBus.getDefault().post(new UserEvent(-804));
                break;
            case R.id.user_imageView:
                // Tapping the avatar only shows a toast.
                Toast.makeText(getContext(), "开发中...", Toast.LENGTH_SHORT).show();
                break;
        }

    }


}
