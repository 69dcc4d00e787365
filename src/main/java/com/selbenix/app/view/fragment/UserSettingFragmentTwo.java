/*
 * Builds a user-centre screen with a login header and three icon grids. The header shows either
 * the login and register entries or the signed-in user's name. The screen never switches views
 * itself: most choices post a FragmentEvent carrying a new fragment on the default EventBus, and a
 * few open a URL through an ACTION_VIEW intent or call Utils.shareAppImage. Login state is read
 * from the static MyApplication.apiUser when the view is created, and again when a UserEvent with
 * code -807 arrives on the main thread. The fragment stays registered on the bus from onCreate to
 * onDestroy, so events can arrive while no view is bound.
 */
package com.selbenix.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.SettingTwoAdapter;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.bean.SettingData;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.view.fragment.user.PromotionCenterFragment;
import com.selbenix.app.view.fragment.user.PromotionMineFragment;
import com.selbenix.app.view.fragment.user.PromotionShareFragment;
import com.selbenix.app.view.view.WrapContentGridNoScrollLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSettingFragmentTwo extends Fragment {

    /**
     * Each call returns a new instance with no arguments set, so callers can post it straight into
     * a FragmentEvent.
     */
    public static UserSettingFragmentTwo newInstance() {
        return new UserSettingFragmentTwo();
    }

    /**
     * layoutLogin and layougLogined are shown one at a time by updateLoginState, and layoutLogin
     * also serves there as the check that the views are currently bound.
     */
    @BindView(R.id.layoutLogin)
    View layoutLogin;
    @BindView(R.id.layougLogined)
    View layougLogined;
    @BindView(R.id.textViewUsername)
    TextView textViewUsername;


    @BindView(R.id.recycleView1)
    RecyclerView recyclerView1;
    @BindView(R.id.recycleView2)
    RecyclerView recyclerView2;
    @BindView(R.id.recycelView3)
    RecyclerView recycelView3;


    Unbinder unbinder;

    /**
     * Kept after the view is destroyed, so the inflated tree and its adapters are reused when the
     * view is created again.
     */
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps UserEvent delivery going for the
        // whole fragment lifetime, including while the view is torn down. updateLoginState guards
        // against that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so grid setup runs only on the first inflate; binding is repeated on
        // each call. Later calls reuse the same views and adapters.
        if (rootView != null) {
            //缓存的rootView需要判断是否已经被加过parent，
            //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Binding again is needed because onDestroyView unbinds and nulls the fields, even
            // though the views themselves survive inside rootView.
            unbinder = ButterKnife.bind(this, rootView);
            // Login may have changed while the view was detached, so the header is refreshed here.
            // The grids keep their existing adapters.
            updateLoginState();
        } else {
            rootView = inflater.inflate(R.layout.fragment_user_setting_two, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initRecyclerViews();
        }
        return rootView;
    }

    /**
     * Fills the three grids with fixed entries and wires them all to one shared click listener. It
     * runs once per rootView, because the reuse path in onCreateView skips it.
     */
    private void initRecyclerViews() {
        updateLoginState();

        // Each grid item carries a click id that selects the action below
        BaseQuickAdapter.OnItemClickListener listener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click id is the last SettingData constructor argument. For example, tapping
                // the entry with id 100 in recyclerView1 posts a UserSettingFragment. An id with
                // no matching case does nothing.
                int clickId = ((SettingData) adapter.getItem(position)).getClickId();
                switch (clickId) {
                    case 2:
                        EventBus.getDefault().post(new FragmentEvent(PluginsFragment.newInstance()));
                        break;
                    case 3:
                        EventBus.getDefault().post(new FragmentEvent(PublicPluginsFragment.newInstance()));
                        break;
                    case 4:
                        EventBus.getDefault().post(new FragmentEvent(CollectionFragment.newInstance()));
                        break;
                    case 5:
                        EventBus.getDefault().post(new FragmentEvent(RecordFragment.newInstance()));
                        break;
                    case 6:
                        EventBus.getDefault().post(new FragmentEvent(DownLoadDoorFragment.newInstance()));
                        break;
                    case 19:
                        try {
                            // Any exception thrown here, whether from fetching the URL or from
                            // openUrl, is caught and dropped, so the tap then has no effect.
                            String url = MyApplication.app.getApp().getFeedbackTencent();
                            openUrl(url, "请检查浏览器是否安装");
                        } catch (Exception e) {
                        }
                        break;
                    case 20:
                        Utils.shareAppImage(getActivity());
                        break;
                    case 22:
                        try {
                            String url = MyApplication.app.getApp().getQqShareUrl();
                            openUrl(url, "未找到手机QQ程序");
                        } catch (Exception e) {
                        }
                        break;
                    case 24:
                        try {
                            // The target depends on whether that package is installed: if it is,
                            // the group URL is opened, otherwise the download URL is.
                            if (Utils.isPackageInstalled(getContext(), "org.potato.messenger")) {
                                String url = MyApplication.app.getApp().getPotatoGroupUrl();
                                openUrl(url, "请检查浏览器是否安装");
                            } else {
                                String url = MyApplication.app.getApp().getPotatoDownloadUrl();
                                openUrl(url, "请检查浏览器是否安装");
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 25:
                        EventBus.getDefault().post(new FragmentEvent(PromotionCenterFragment.newInstance()));
                        break;
                    case 26:
                        // The two promotion entries 26 and 27 send a signed-out user to the login
                        // screen instead. Entry 25 does not check login.
                        if (MyApplication.apiUser == null) {
                            EventBus.getDefault().post(new FragmentEvent(UserLoginFragment.newInstance()));
                        } else {
                            EventBus.getDefault().post(new FragmentEvent(PromotionShareFragment.newInstance()));
                        }
                        break;
                    case 27:
                        if (MyApplication.apiUser == null) {
                            EventBus.getDefault().post(new FragmentEvent(UserLoginFragment.newInstance()));
                        } else {
                            EventBus.getDefault().post(new FragmentEvent(PromotionMineFragment.newInstance()));
                        }
                        break;
                    case 100:
                        EventBus.getDefault().post(new FragmentEvent(UserSettingFragment.newInstance()));
                        break;
                }
            }
        };

        // Every grid uses a span count of 4 and setHasFixedSize. The latter fits these lists,
        // which are built once and not changed afterwards anywhere in this class.
        recycelView3.setLayoutManager(new WrapContentGridNoScrollLayoutManager(getContext(), 4));
        recycelView3.setHasFixedSize(true);
        List<SettingData> datas3 = new ArrayList<>();
        datas3.add(new SettingData(null, "推广中心", "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_promotion_center), null, 4,25));
        datas3.add(new SettingData(null, "立即推广", "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_launch_black_24dp), null, 4,26));
        datas3.add(new SettingData(null, "我的推广", "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_library_books_black_24dp), null, 4,27));
        RecyclerView.Adapter adapter3 = new SettingTwoAdapter(datas3);
        ((BaseQuickAdapter) adapter3).setOnItemClickListener(listener);
        recycelView3.setAdapter(adapter3);

        recyclerView1.setLayoutManager(new WrapContentGridNoScrollLayoutManager(getContext(), 4));
        recyclerView1.setHasFixedSize(true);
        List<SettingData> datas = new ArrayList<>();
        // The display text comes from string resources for some entries and from literals for
        // others, but only the click id drives behaviour.
        datas.add(new SettingData(null, getString(R.string.player_history), "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_history), null, 2,5));
        datas.add(new SettingData(null, "我的下载", "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_file), null, 4, 6));
        datas.add(new SettingData(null, getString(R.string.collection_video), "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_collection), null, 4, 4));
        datas.add(new SettingData(null, getString(R.string.poblic_plugins), "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_type), null, 4, 3));
        datas.add(new SettingData(null, getString(R.string.plugins), "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_plugin), null, 4, 2));
        datas.add(new SettingData(null, "设置", "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_settings_24px), null, 4, 100));
        RecyclerView.Adapter adapter1 = new SettingTwoAdapter(datas);
        ((BaseQuickAdapter) adapter1).setOnItemClickListener(listener);
        recyclerView1.setAdapter(adapter1);

        recyclerView2.setLayoutManager(new WrapContentGridNoScrollLayoutManager(getContext(), 4));
        recyclerView2.setHasFixedSize(true);
        List<SettingData> datas2 = new ArrayList<>();
        datas2.add(new SettingData(null, getString(R.string.feedback), "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_feedback), null, 4, 19));
        datas2.add(new SettingData(null, getString(R.string.share), "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_share), null, 4, 20));
        datas2.add(new SettingData(null, "Potato交流群", "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_potato), null, 4, 24));
        RecyclerView.Adapter adapter2 = new SettingTwoAdapter(datas2);
        ((BaseQuickAdapter) adapter2).setOnItemClickListener(listener);
        recyclerView2.setAdapter(adapter2);
    }

    /**
     * Shows the login prompt when MyApplication.apiUser is null, otherwise the signed-in header.
     * The early return covers calls made while the view is unbound, such as an event arriving
     * after onDestroyView, when the fields are null.
     */
    private void updateLoginState() {
        if (layoutLogin == null) {
            return;
        }
        ApiUser apiUser = MyApplication.apiUser;
        if (apiUser == null) {
            layoutLogin.setVisibility(View.VISIBLE);
            layougLogined.setVisibility(View.GONE);
        } else {
            layoutLogin.setVisibility(View.GONE);
            layougLogined.setVisibility(View.VISIBLE);
            // Falls back to the phone number when the user name is null or empty. For example, a
            // name of "" shows the phone number, while a name of "amy" shows "amy".
            textViewUsername.setText(TextUtils.isEmpty(apiUser.getUserName()) ? apiUser.getUserPhone() : apiUser.getUserName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so each tracked page
        // span runs from resume to pause.
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    /**
     * Uses the runtime class name, so a subclass reports under its own name.
     */
    protected String getPageName() {
        return getClass().getName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The try covers unbind throwing when the bindings were already cleared, which the binding
        // class does on a second call.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids unregistering an instance that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UserEvent event) {
        if (event == null) {
            return;
        }
        // Only code -807 triggers a refresh, and every other UserEvent is ignored.
        if (event.event_code == -807) {
            updateLoginState();
        }
    }

    @OnClick({R.id.textViewLogin, R.id.textViewRegister, R.id.textViewUsername})
    public void onclick(View view) {
        // The binding class routes clicks from the login, register and username views here. The
        // username case posts nothing while no user is signed in.
        int id = view.getId();
        switch (id) {
            case R.id.textViewLogin:
                EventBus.getDefault().post(new FragmentEvent(UserLoginFragment.newInstance()));
                break;
            case R.id.textViewRegister:
                EventBus.getDefault().post(new FragmentEvent(UserRegisterFragment.newInstance()));
                break;
            case R.id.textViewUsername:
                if (MyApplication.apiUser == null) {
                    return;
                }
                EventBus.getDefault().post(new FragmentEvent(UserInfoFragment.newInstance()));
                break;
        }
    }

    /**
     * Opens url in whichever app can view it, or shows message as a short toast when no activity
     * resolves. FLAG_ACTIVITY_NEW_TASK is added to the intent, and Objects.requireNonNull throws
     * if the fragment has no context. The callers in the grid listener wrap this call in
     * try/catch.
     */
    private void openUrl(String url, String message) {
        Intent customService = new Intent(Intent.ACTION_VIEW);
        customService.setData(Uri.parse(url));
        customService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (customService.resolveActivity(Objects.requireNonNull(getContext()).getPackageManager()) != null) {
            startActivity(customService);
        } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
