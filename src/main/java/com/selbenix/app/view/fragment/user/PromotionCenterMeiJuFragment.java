/*
 * Shows a toolbar and a share button. The button opens the login screen when MyApplication.apiUser
 * is null and the share screen otherwise, by posting a FragmentEvent on the default EventBus. The
 * inflated layout is kept in rootView and reused by later onCreateView calls, which detach it from
 * its old parent and bind the ButterKnife fields again; onDestroyView releases those bindings.
 */
package com.selbenix.app.view.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.view.fragment.BaseFragment;
import com.selbenix.app.view.fragment.UserLoginFragment;

import org.greenrobot.eventbus.EventBus;

public class PromotionCenterMeiJuFragment extends BaseFragment {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    Unbinder binder;

    public static PromotionCenterMeiJuFragment newInstance() {
        return new PromotionCenterMeiJuFragment();
    }

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (rootView != null) {
            // The cached view must leave its previous parent before it is returned, since a view
            // can be attached to only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Only the first build runs setupToolbar, initViews and attachToSwipeBack; later
            // builds only bind the fields again.
            binder = ButterKnife.bind(this, rootView);
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_promotion_center_mei_ju, container, false);
        binder = ButterKnife.bind(this, rootView);

        setupToolbar(toolbar);

        initViews();

        return attachToSwipeBack(rootView);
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

    private void initViews() {


    }

    /**
     * Reached through the debouncing listener that the binding class sets on buttonShare.
     */
    @OnClick(R.id.buttonShare)
    public void onViewClicked() {
        if (MyApplication.apiUser == null) {
            EventBus.getDefault().post(new FragmentEvent(UserLoginFragment.newInstance()));
        } else {
            EventBus.getDefault().post(new FragmentEvent(PromotionShareFragment.newInstance()));
        }
    }
}
