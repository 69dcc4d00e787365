/*
 * Builds and runs a settings screen: onCreate reads stored preferences and fills settingList with
 * rows for cache size, auto-play, player choice, download limits, mobile-network download, night
 * mode and update check, split into groups by blank rows. onCreateView inflates the layout once
 * and hands that same list to a four-column grid adapter. Row taps go to onItemClick, which
 * dispatches on the row's click id to post FragmentEvent navigation, show dialogs or open links.
 * Switch toggles go to onItemChildClick, which writes a preference and posts a UserEvent code. The
 * Event subscriber then re-reads that preference and refreshes the matching row, so the stored
 * preference is the value both paths agree on.
 */
package com.selbenix.app.view.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.adapter.UserSettingAdapter;
import com.selbenix.app.bean.SettingData;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.DensityUtil;
import com.selbenix.app.tool.DialogUtils;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.tool.FileCacheUtils;
import com.selbenix.app.view.fragment.user.PromotionCenterFragment;
import com.selbenix.app.view.fragment.user.PromotionMineFragment;
import com.selbenix.app.view.fragment.user.PromotionShareFragment;
import com.selbenix.app.view.view.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen that stays registered on EventBus from onCreate to onDestroy, longer than its
 * view lives.
 */
public class UserSettingFragment extends BaseFragment {
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Reassigned on every onCreateView, including the cached-view path, and released in
     * onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Kept after onDestroyView so a later onCreateView reuses this view instead of inflating
     * again.
     */
    private View rootView;
    /**
     * The order of adds in onCreate fixes each row's adapter position, and onItemClick,
     * onItemChildClick and spanSizeAt all index this list by that position.
     */
    private List<SettingData> settingList = new ArrayList<>();
    private UserSettingAdapter settingAdapter;
    private SettingData settingItem;
    //增加设置IJK/EXOPLAYER布尔类型的SettingData
    private SettingData ijkPlayerItem, exoPlayerItem;
    //增加自动播放下一集布尔类型的SettingData
    private SettingData autoPlayNextItem;
    //同时任务数及文件下载线程数
    private SettingData simultaneousItem, downloadThreadsItem;
    //使用手机网络下载
    private SettingData mobileNetworkItem;
    //夜间模式
    private SettingData nightModeItem;
    //清除缓存
    private SettingData clearCacheItem;
    private SettingData vodCountItem;
    private SettingData pendingItem;

    /**
     * These defaults equal the defaults passed to PreferenceUtils.get in onCreate, so a fresh
     * install shows the same values whether or not the reads succeed.
     */
    private boolean useIjkPlayer = false;  //不使用IJKPLAYER播放器
    private boolean autoPlayNext = true;  //默认自动播放下一集

    //下载
    private int downloadThreads = 9;  //默认下载线程数，从1开始
    private int simultaneousTasks = 3; //默认同时任务数，从1开始
    private boolean downloadOnMobile = false; //默认不在手机流量下载
    private ProgressDialog progressDialog;
    private boolean nightMode = false;

    public static UserSettingFragment newInstance() {
        return new UserSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the rows exist; Event guards its adapter calls with null checks
        // because events can arrive while no view is bound.
        EventBus.getDefault().register(this);

        // If any read or drawable lookup throws, the rows added so far stay in the list and the
        // remaining ones are not added.
        try {

            //读取配置项
            useIjkPlayer = (boolean) PreferenceUtils.get(getContext(), "isIJKPlayer", false);
            autoPlayNext = (boolean) PreferenceUtils.get(getContext(), "auto_PlayerNext", true);
            downloadThreads = (int) PreferenceUtils.get(getContext(), "downloadThreadsNumber", 9);
            simultaneousTasks = (int) PreferenceUtils.get(getContext(), "simultaneouslyNumber", 3);
            downloadOnMobile = (boolean) PreferenceUtils.get(getContext(), "isDonwloadNntworkMobile", false);
            nightMode = (boolean) PreferenceUtils.get(getContext(), "isNightMode", false);

            // Shown as the subtitle when computing the cache size throws.
            String subtitle = "缓存文件";
            try {
                subtitle = FileCacheUtils.getTotalCacheSize(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Held in a field so clearCache and Event can change its subtitle later; its last
            // argument, 7, is the number onItemClick's case 7 handles.
            clearCacheItem = new SettingData(null, "清空缓存", subtitle, false, ContextCompat.getDrawable(getContext(), R.drawable.ic_clean_cache), null, 4, 7);
            settingList.add(clearCacheItem);

            autoPlayNextItem = new SettingData(null, "自动播放下一集", "", autoPlayNext, ContextCompat.getDrawable(getContext(), R.drawable.ic_auto_player_next), null, 3, 8);
            settingList.add(autoPlayNextItem);

            // A row with no title or icon, built with the seven-argument constructor, that
            // separates groups; onItemClick ignores it because its item type is not 4, 2 or 6.
            settingList.add(new SettingData(null, null, null, false, null, null, 1));

            // The IJK and EXO switches are two views of one preference: they start as complements,
            // cases 10 and 11 write isIJKPlayer from them inverted, and event -809 resets both.
            // Example: turning EXO off stores true, so IJK shows checked and EXO unchecked.
            ijkPlayerItem = new SettingData(null, "IJKPlayer", "旧版播放器", useIjkPlayer, ContextCompat.getDrawable(getContext(), R.drawable.ic_ijkplayer), null, 3, 10);
            settingList.add(ijkPlayerItem);

            exoPlayerItem = new SettingData(null, "EXOPlayer", "新版播放器", !useIjkPlayer, ContextCompat.getDrawable(getContext(), R.drawable.ic_exoplayer), null, 3, 11);
            settingList.add(exoPlayerItem);

            settingList.add(new SettingData(null, null, null, false, null, null, 1));

            //同时任务数
            simultaneousItem = new SettingData(null, "同时任务数", simultaneousTasks + "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_simultaneously), null, 4, 13);
            settingList.add(simultaneousItem);

            //下载线程数
            downloadThreadsItem = new SettingData(null, "文件下载线程数", downloadThreads + "", false, ContextCompat.getDrawable(getContext(), R.drawable.ic_download_threads), null, 4, 14);
            settingList.add(downloadThreadsItem);

            //使用手机网络下载
            mobileNetworkItem = new SettingData(null, "手机网络继续下载", "", downloadOnMobile, ContextCompat.getDrawable(getContext(), R.drawable.ic_network_mobile), null, 3, 15);
            settingList.add(mobileNetworkItem);

            settingList.add(new SettingData(null, null, null, false, null, null, 1));

            //夜间模式
            nightModeItem = new SettingData(null, "夜间模式", "", nightMode, ContextCompat.getDrawable(getContext(), R.drawable.ic_night_mode), null, 3, 17);
            settingList.add(nightModeItem);

            //检查更新
            settingList.add(new SettingData(null, "检查更新", MyApplication.versionName, false, ContextCompat.getDrawable(getContext(), R.drawable.ic_info), null, 4, 18));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached for the fragment's whole life. A reused view must be detached from
        // its old parent first, or adding it to the new container throws IllegalStateException.
        // The cached path rebinds the views but skips the swipe-back wrapper.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_user_setting_three, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupToolbar(toolbar);
        // Needs settingList filled by onCreate and recyclerView bound by the bind call above.
        initList();
        return attachToSwipeBack(rootView);
    }

    private void initList() {
        // The adapter receives this same list, so changing a kept item with setSubtitle or
        // setClick and then notifying redraws that row without rebuilding the list.
        settingAdapter = new UserSettingAdapter(this, settingList);

        // The grid has 4 columns. Each row's width in columns comes from spanSizeAt.
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 4));//一行4个item
        recyclerView.setAdapter(settingAdapter);
        /** 设置 item 监听  点击下面的方法即可建立对应的监听 条目 添加点击事件 **/
        settingAdapter.setOnItemClickListener(this::onItemClick);
        /** 子控件点击监听 */
        settingAdapter.setOnItemChildClickListener(this::onItemChildClick);
        // Each row's span out of the four columns comes from spanSizeAt.
        settingAdapter.setSpanSizeLookup(this::spanSizeAt);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // -1 is RecyclerView's no-position value, passed when a tap lands during a layout change.
        if (position == -1 || settingList == null || settingList.size() <= position) {
            return;
        }
        SettingData data = settingList.get(position);
        // Only item types 4, 2 and 6 respond to taps; switch rows (type 3) act through
        // onItemChildClick, and separators (type 1) do nothing.
        if (data.getItemType() == 4 || data.getItemType() == 2 || data.getItemType() == 6) {
            String[] items;
            switch (data.getClickId()) {
                //管理个人信息
                case 0:
                    // A row carrying no user sends the tap to the login screen instead of the
                    // profile.
                    if (data.getApiUser() == null) {
                        //跳转至登录界面
                        EventBus.getDefault().post(new FragmentEvent(UserLoginFragment.newInstance()));
                    } else {
                        //用户个人信息界面
                        EventBus.getDefault().post(new FragmentEvent(UserInfoFragment.newInstance()));
                    }
                    break;
                //插件界面
                case 2:
                    EventBus.getDefault().post(new FragmentEvent(PluginsFragment.newInstance()));
                    break;

                //公共插件界面
                case 3:
                    EventBus.getDefault().post(new FragmentEvent(PublicPluginsFragment.newInstance()));
                    break;
                //收藏夹
                case 4:
                    EventBus.getDefault().post(new FragmentEvent(CollectionFragment.newInstance()));
                    break;
                //观看历史
                case 5:
                    EventBus.getDefault().post(new FragmentEvent(RecordFragment.newInstance()));
                    break;
                //下载设置
                case 6:
                    EventBus.getDefault().post(new FragmentEvent(DownLoadDoorFragment.newInstance()));
                    break;
                //清空缓存文件
                case 7:
                    // The positive button is a method reference to clearCache, whose parameters
                    // match DialogInterface.OnClickListener.
                    new AlertDialog.Builder(getContext())
                            .setIcon(R.drawable.ic_info)
                            .setTitle("提示")
                            .setMessage("是否清空缓存文件（不包括下载文件）")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", this::clearCache)
                            .show();

                    break;
                //下载设置  同时任务数
                case 13:
                    // The callback gets an index r and saveSimultaneousTasks stores r + 1, so with
                    // the labels 1 to 8 the index 3, label "4", saves 4.
                    items = new String[]{"1", "2", "3", "4", "5", "6", "7", "8"};
                    DialogUtils.showListDialog(getContext(), "同时任务数", items, "OK", (r) -> saveSimultaneousTasks(position, r));
                    break;
                //下载设置 线程数
                case 14:
                    // Same index-to-value mapping as case 13, over 1 to 12 threads.
                    items = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
                    DialogUtils.showListDialog(getContext(), "文件下载线程数", items, "OK", (r) -> saveDownloadThreads(position, r));
                    break;
                //      自动更新模块
                case 18:
                    if (MyApplication.app != null && MyApplication.app.getApp() != null) {
                        // The remote version code, with spaces removed, must parse as an integer;
                        // "1 02" becomes 102. The dialog appears only when it is strictly greater
                        // than the installed code.
                        if (MyApplication.versionCode < Integer.parseInt(MyApplication.app.getApp().getVersionCode().replace(" ", ""))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                                    .setIcon(R.drawable.ic_info)
                                    .setTitle(MyApplication.app.getApp().getUpdateTitle());

                            TextView textView = new TextView(getContext());
                            // The text is parsed as HTML so links in the update notes become
                            // spans, which LinkMovementMethod below makes tappable.
                            textView.setText(Html.fromHtml(MyApplication.app.getApp().getVersionName() + "\n" + MyApplication.app.getApp().getUpdateString2()));
                            textView.setMovementMethod(LinkMovementMethod.getInstance()); //让超链接可点击
                            textView.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Subhead);

                            // 16 dp horizontal and 8 dp vertical padding, converted to pixels for
                            // the current screen density.
                            int padding = DensityUtil.dp2px(getContext(), 16.0F);
                            int padding2 = DensityUtil.dp2px(getContext(), 8.0F);
                            textView.setPadding(padding, padding2, padding, padding2);

                            builder.setView(textView);

                            // The dialog cannot be dismissed by back or an outside tap; its one
                            // button opens the update URL.
                            builder.setCancelable(false);
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(MyApplication.app.getApp().getUpdateURL()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Starts the browser only if some activity can handle the URL;
                                    // otherwise the button just closes the dialog, with no toast
                                    // as openUrl gives.
                                    if (intent.resolveActivity(Objects.requireNonNull(getContext()).getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                            });
                            builder.show();
                        } else {
                            Toast.makeText(getContext(), "目前版本已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 19:
                    // Any exception while reading the feedback address or opening it is dropped,
                    // so the tap then does nothing.
                    try {
                        openUrl(MyApplication.app.getApp().getFeedbackTencent(), "请检查浏览器是否安装");
                    } catch (Exception ignored) {
                    }
                    break;
                //      分享模块
                case 20:
                    Utils.shareAppImage(getActivity());
                    break;

                case 22:
                    try {
                        openUrl(MyApplication.app.getApp().getQqShareUrl(), "未找到手机QQ程序");
                    } catch (Exception ignored) {
                    }
                    break;

                case 23:
                    openUrl("https://t.me/joinchat/ExampleGroupInvite", "未找到可以打开的程序");
                    break;

                //推广中心
                case 25:
                    EventBus.getDefault().post(new FragmentEvent(PromotionCenterFragment.newInstance()));
                    break;

                case 26:
                    // Cases 26 and 27 check the app-wide apiUser, not the row's user as case 0
                    // does.
                    if (MyApplication.apiUser == null) {
                        //跳转至登录界面
                        EventBus.getDefault().post(new FragmentEvent(UserLoginFragment.newInstance()));
                    } else {
                        //推广分享界面
                        EventBus.getDefault().post(new FragmentEvent(PromotionShareFragment.newInstance()));
                    }
                    break;

                case 27:
                    if (MyApplication.apiUser == null) {
                        //跳转至登录界面
                        EventBus.getDefault().post(new FragmentEvent(UserLoginFragment.newInstance()));
                    } else {
                        //我的推广数据界面
                        EventBus.getDefault().post(new FragmentEvent(PromotionMineFragment.newInstance()));
                    }
                    break;
            }
        }
    }

    private void clearCache(DialogInterface dialog, int which) {
        // Clears both the internal and the external cache directories.
        FileCacheUtils.deleteFile(getContext(), getContext().getCacheDir());
        FileCacheUtils.deleteFile(getContext(), getContext().getExternalCacheDir());
        // The subtitle is set to a fixed "0k" instead of being measured again, and the whole list
        // is refreshed because the tapped position is not passed in.
        clearCacheItem.setSubtitle("0k");
        settingAdapter.notifyDataSetChanged();
        Toast.makeText(getContext(), "完成清空", Toast.LENGTH_LONG).show();
    }

    private void saveSimultaneousTasks(int position, int result) {
        // Turns the index into a count. An index below 0 leaves the previous value, which is still
        // saved and shown again; for example, -1 gives 0, so the value stays 3.
        int item = result + 1;
        if (item > 0) {
            simultaneousTasks = item;
        }
        //保存同时任务数配置信息
        PreferenceUtils.put(getContext(), "simultaneouslyNumber", simultaneousTasks);
        simultaneousItem.setSubtitle(simultaneousTasks + "");
        // Redraws only the tapped row, using the position captured when the dialog opened.
        settingAdapter.notifyItemChanged(position);
    }

    /**
     * Same index-to-count rule as saveSimultaneousTasks, for the thread count.
     */
    private void saveDownloadThreads(int position, int result) {
        int item = result + 1;
        if (item > 0) {
            downloadThreads = item;
        }
        //保存下载线程数配置信息
        PreferenceUtils.put(getContext(), "downloadThreadsNumber", downloadThreads);
        downloadThreadsItem.setSubtitle(downloadThreads + "");
        settingAdapter.notifyItemChanged(position);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The switch callback can arrive after the fragment has detached, when preferences cannot
        // be written.
        if (getContext() == null) {
            return;
        }
        SettingData data = settingList.get(position);

        // Only the switch inside a row is handled; isChecked is read as the value the user just
        // chose.
        if (view.getId() == R.id.setting_switch) {
            Switch switchView = (Switch) view;
            //播放器设置
            switch (data.getClickId()) {
                //自动播放下一集
                case 8:
                    PreferenceUtils.put(getContext(), "auto_PlayerNext", switchView.isChecked());
                    // Posting the code makes this fragment's Event re-read the saved preference
                    // and sync the row; any other subscriber to UserEvent receives it too.
                    EventBus.getDefault().post(new UserEvent(-805));
                    break;

                //切换IJKPLAYER
                case 10:
                    PreferenceUtils.put(getContext(), "isIJKPlayer", switchView.isChecked());
                    EventBus.getDefault().post(new UserEvent(-809));
                    break;

                //切换EXOPLAYER
                case 11:
                    // EXO on means IJK off, so the switch state is stored inverted under the
                    // shared key.
                    PreferenceUtils.put(getContext(), "isIJKPlayer", !switchView.isChecked());
                    EventBus.getDefault().post(new UserEvent(-809));
                    break;

                //下载设置
                case 15:
                    // Saved under the same misspelled key that onCreate and Event read, so all
                    // three must keep that spelling.
                    PreferenceUtils.put(getContext(), "isDonwloadNntworkMobile", switchView.isChecked());
                    EventBus.getDefault().post(new UserEvent(-806));
                    break;

                //夜间模式
                case 17:
                    PreferenceUtils.put(getContext(), "isNightMode", switchView.isChecked());
                    //判断当前是否需要切换为夜间模式
                    if (switchView.isChecked()) {
                        //切换前先初始化WebView
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            new WebView(getContext().getApplicationContext());
                        }
                        //采用setDefaultNightMode方法手动设置，保存用户的选择
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);  //设置module为夜间模式
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);  //设置module为白天模式
                    }
                    if (getActivity() != null){
                        getActivity().recreate();  //使当前页面重新创建，从而应用夜间主题
                    }
                    break;
            }
        }
    }

    private int spanSizeAt(GridLayoutManager manager, int position) {
        // The returned span is measured against the four columns set in initList: 4 fills a row,
        // and a span of 2 lets two rows share a line.
        return settingList.get(position).getSpanSize();
    }

    private void openUrl(String url, String defaultTip) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // requireNonNull throws if the fragment is detached; when no app can open the URL, the
        // given message is toasted instead.
        if (intent.resolveActivity(Objects.requireNonNull(getContext()).getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), defaultTip, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UserEvent event) {
        final String defaultString="缓存文件";
        if (event == null) {
            return;
        }

        //更新缓存数据
        String subtitle = defaultString;
        try {
            //接收事件更新数据
            subtitle = FileCacheUtils.getTotalCacheSize(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearCacheItem.setSubtitle(subtitle);

        // Each case reads the saved preference rather than data in the event, so the value
        // onItemChildClick wrote before posting is what appears.
        switch (event.event_code) {
            case -805:
                autoPlayNext = (boolean) PreferenceUtils.get(getContext(), "auto_PlayerNext", true);
                autoPlayNextItem.setClick(autoPlayNext);
                // settingAdapter is null until the first onCreateView, and ButterKnife's unbind
                // sets recyclerView to null after onDestroyView, so a refresh happens only while a
                // view is bound.
                if (settingAdapter != null && recyclerView != null) {
                    settingAdapter.notifyDataSetChanged();
                }
                break;

            case -809:
                useIjkPlayer = (boolean) PreferenceUtils.get(getContext(), "isIJKPlayer", false);
                ijkPlayerItem.setClick(useIjkPlayer);
                exoPlayerItem.setClick(!useIjkPlayer);
                if (settingAdapter != null && recyclerView != null) {
                    settingAdapter.notifyDataSetChanged();
                }
                break;

            case -806:
                downloadOnMobile = (boolean) PreferenceUtils.get(getContext(), "isDonwloadNntworkMobile", false);
                mobileNetworkItem.setClick(downloadOnMobile);
                if (settingAdapter != null && recyclerView != null) {
                    settingAdapter.notifyDataSetChanged();
                }
                break;
            // Only refreshes, which shows the cache subtitle computed above.
            case -808:
                if (settingAdapter != null && recyclerView != null) {
                    settingAdapter.notifyDataSetChanged();
                }
                break;

            case -801:
                // Counts Vod rows whose isCollection equals 1 and shows the count as text.
                vodCountItem.setSubtitle(MyApplication.vodDao.queryBuilder().where(VodDao.Properties.isCollection.eq(1)).count() + "");
                if (settingAdapter != null && recyclerView != null) {
                    settingAdapter.notifyDataSetChanged();
                }
                break;
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Drops the bound view references; rootView is kept, so the next onCreateView binds
            // again to the cached view.
            if (unbinder != null) unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this fragment after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
