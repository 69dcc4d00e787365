/*
 * Lists the users invited by the current account, each with a name and a join time. The inflated
 * view is kept in rootView and reused, and the ButterKnife fields are bound again each time. Each
 * response replaces the list's layout manager and adapter with a new PromotionUserAdapter built
 * over the returned list.
 */
package com.selbenix.app.view.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selbenix.app.R;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.TimeUtils;
import com.selbenix.app.view.fragment.BaseFragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PromotionMineFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    Unbinder binder;

    public PromotionMineFragment() {
        // Required empty public constructor
    }

    public static PromotionMineFragment newInstance() {
        return new PromotionMineFragment();
    }

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested in onCreate, and again if a kept view comes back without a list.
        // The result arrives on the main thread, and showUsers skips it if recycleView is not bound
        // then.
        loadInviteUsers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            binder = ButterKnife.bind(this, rootView);
            // An adapter exists only after a response reached a bound recycleView, so its absence
            // means the earlier result was dropped or has not arrived yet.
            if (recycleView.getAdapter() == null) {
                loadInviteUsers();
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_promotion_mine, container, false);
        binder = ButterKnife.bind(this, rootView);

        // The first build sends no request of its own; it relies on the one started in onCreate.
        setupToolbar(toolbar);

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

    private void loadInviteUsers() {

        ApiClient.INSTANCE.getMeijuniaoApi().getInviteUser("App.User.GetInviteUsers")
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<ApiUser>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Failures are ignored, so the list stays empty and no message is shown.
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(List<ApiUser> apiUsers) {
                        showUsers(apiUsers);
                    }

                    public void showUsers(List<ApiUser> apiUsers) {
                        if (recycleView == null) {
                            return;
                        }
                        // A new layout manager and adapter are set on each response, so a later
                        // response replaces the earlier list instead of adding to it.
                        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
                        PromotionUserAdapter adapter = new PromotionUserAdapter(apiUsers);
                        recycleView.setAdapter(adapter);
                    }
                });

    }

    /**
     * Inflates adapter_promotion_user for each ApiUser in the list and fills the name and time
     * views from it.
     */
    private class PromotionUserAdapter extends BaseQuickAdapter<ApiUser, BaseViewHolder> {
        @Override
        protected void convert(BaseViewHolder holder, ApiUser item) {
            convertUser(holder, item);
        }

        public PromotionUserAdapter(@Nullable List<ApiUser> data) {
            super(R.layout.adapter_promotion_user, data);
        }

        protected void convertUser(BaseViewHolder holder, ApiUser item) {

            holder.setText(R.id.textViewNickName, item.getUserName());
            // The join time is multiplied by 1000 before formatting, so a value of 1,700,000,000
            // is passed as 1,700,000,000,000. The long literal makes the multiplication run in
            // long, so the product cannot overflow int.
            holder.setText(R.id.textViewTime, TimeUtils.formatTimestamp(item.getUserJointime() * 1000L));
        }
    }


}
