/*
 * Shows the current user's avatar, invite code and a pair of level badges, and sends the start
 * button to login or sharing. onCreateView inflates the layout once and keeps it in rootView;
 * later calls detach that cached view from its old parent, bind the ButterKnife fields again and
 * reload. loadUserInfo reads the shared MyApplication.apiUser. If the invite code is blank, it
 * fetches one, stores it back on that shared object and then calls updateLevelView; otherwise it
 * calls updateLevelView directly. Clicks post a FragmentEvent on the default EventBus instead of
 * opening a screen themselves.
 */
package com.selbenix.app.view.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.view.fragment.BaseFragment;
import com.selbenix.app.view.fragment.UserLoginFragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.internal.StringUtil;

public class PromotionCenterFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imageViewHead)
    ImageView imageViewHead;
    @BindView(R.id.textViewInviteCode)
    TextView textViewInviteCode;
    @BindView(R.id.imageViewLevelLeft)
    ImageView imageViewLevelLeft;
    @BindView(R.id.imageViewLevelRight)
    ImageView imageViewLevelRight;
    /**
     * Set on each onCreateView and released in onDestroyView, so the bound view fields are null
     * between those calls; the request callbacks check for that.
     */
    Unbinder binder;

    public PromotionCenterFragment() {
        // Required empty public constructor
    }

    public static BaseFragment newInstance() {
        return new PromotionCenterFragment();
    }

    /**
     * Inflated view kept after its view is destroyed, so the layout is built once per fragment
     * instance; setupToolbar and attachToSwipeBack run only on that first build.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (rootView != null) {
            // A reused view may still be attached to the container it was last shown in. It must
            // be removed before it is returned, because a view can have only one parent and adding
            // it again would throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
            // The previous onDestroyView unbound the fields, so they are bound again on the cached
            // view, and the user info is reloaded in case it changed meanwhile.
            binder = ButterKnife.bind(this, rootView);
            loadUserInfo();
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_promotion_center, container, false);
        binder = ButterKnife.bind(this, rootView);

        setupToolbar(toolbar);

        loadUserInfo();

        return attachToSwipeBack(rootView);
    }

    /**
     * Does nothing when MyApplication.apiUser is null, leaving avatar, code and badges as the
     * layout defines them.
     */
    private void loadUserInfo() {

        if (MyApplication.apiUser != null) {

            // The avatar is loaded only for a non-empty value starting with "http"; any other
            // value leaves the layout's image in place.
            if (!TextUtils.isEmpty(MyApplication.apiUser.getUserFace()) && MyApplication.apiUser.getUserFace().startsWith("http")) {
                Utils.loadCircleImage(this, imageViewHead, MyApplication.apiUser.getUserFace());
            }

            // A null, empty or whitespace-only code starts a request on each call. No in-flight
            // request is remembered, so repeated view creation can send several.
            if (StringUtil.isBlank(MyApplication.apiUser.getInviteCode())) {

                ApiClient.INSTANCE.getMeijuniaoApi().getInviteCode("App.User.GetInviteCode")
                        .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .subscribe(new Observer<ApiUser>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // The view may already be destroyed when the request fails, so the
                                // long Snackbar is shown only while the toolbar is still bound.
                                if (toolbar != null) {
                                    Snackbar.make(toolbar, "获取邀请码失败", Snackbar.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNext(ApiUser apiUser) {
                                onInviteCodeReceived(apiUser);
                            }

                            // Writes the fetched code into the shared user object first, so later
                            // loadUserInfo calls take the else branch and skip the request.
                            public void onInviteCodeReceived(ApiUser apiUser) {
                                MyApplication.apiUser.setInviteCode(apiUser.getInviteCode());

                                if (textViewInviteCode != null) {
                                    textViewInviteCode.setText(MyApplication.apiUser.getInviteCode());
                                }

                                // updateLevelView dereferences both badge views, so it runs only
                                // while they are bound.
                                if (imageViewLevelLeft != null && imageViewLevelRight != null) {
                                    updateLevelView();
                                }
                            }
                        });

            } else {

                updateLevelView();

            }

        }
    }

    /**
     * Sets the code text and picks the badge pair from apiUser.getInviteUsers(): 20 or more gives
     * v5 left and right; 10–19 gives v4 left, v5 right; 5–9 gives v3, v4; 2–4 gives v2, v3; below
     * 2 gives v1, v2. For example, 7 fails the 20 and 10 tests and matches the 5 test, giving v3
     * on the left and v4 on the right. MyApplication.apiUser must be non-null on entry.
     */
    private void updateLevelView() {
        if (textViewInviteCode != null) {
            textViewInviteCode.setText(MyApplication.apiUser.getInviteCode());
        }

        int inviteUsers = MyApplication.apiUser.getInviteUsers();
        if (inviteUsers >= 20) {
            imageViewLevelRight.setImageResource(R.mipmap.ic_promotion_center_v5);
            imageViewLevelLeft.setImageResource(R.mipmap.ic_promotion_center_v5);
        } else if (inviteUsers >= 10) {
            imageViewLevelRight.setImageResource(R.mipmap.ic_promotion_center_v5);
            imageViewLevelLeft.setImageResource(R.mipmap.ic_promotion_center_v4);
        } else if (inviteUsers >= 5) {
            imageViewLevelRight.setImageResource(R.mipmap.ic_promotion_center_v4);
            imageViewLevelLeft.setImageResource(R.mipmap.ic_promotion_center_v3);
        } else if (inviteUsers >= 2) {
            imageViewLevelRight.setImageResource(R.mipmap.ic_promotion_center_v3);
            imageViewLevelLeft.setImageResource(R.mipmap.ic_promotion_center_v2);
        } else {
            if (MyApplication.apiUser != null) {
                imageViewLevelRight.setImageResource(R.mipmap.ic_promotion_center_v2);
                imageViewLevelLeft.setImageResource(R.mipmap.ic_promotion_center_v1);
            } else {
                imageViewLevelRight.setImageResource(R.mipmap.ic_promotion_center_v1);
                imageViewLevelLeft.setImageResource(R.mipmap.ic_promotion_center_you_ke);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (binder != null) {
                binder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a user the login screen is requested instead of the share screen; whichever code
     * subscribes to FragmentEvent decides how the fragment is shown.
     */
    @OnClick(R.id.textViewStartTuiGuang)
    public void onViewClicked() {
        if (MyApplication.apiUser == null) {
            EventBus.getDefault().post(new FragmentEvent(UserLoginFragment.newInstance()));
        } else {
            EventBus.getDefault().post(new FragmentEvent(PromotionShareFragment.newInstance()));
        }
    }
}
