/*
 * Hosts the app's root screen. onCreate may switch to full-screen, starts the config and
 * user-token requests, sets the layout, overlays a splash view with a countdown, and binds the
 * UPnP service. It then posts initRunnable, so the home fragment, permission requests, ad-domain
 * fetch and followed-update check run after the first layout pass. A Handler drives the splash:
 * countdown messages tick once a second, and hideSplash removes the overlay, restyles the status
 * bar and sends a navigate message built from the launching intent's action. Back needs two
 * presses within two seconds to exit, and a finishing onDestroy ends the process after 300 ms.
 */
package com.selbenix.app.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.shoot.sharetracesdk.u579au579au59e6u9c7bu730bu9ea4_2;
import cn.net.shoot.sharetracesdk.u8d51u59e6u9c7bu730bu9ea4u9a89;
import cn.net.shoot.sharetracesdk.u9a89u7fb4u7287u6bf3u8831u63b1_2;

import com.google.android.material.snackbar.Snackbar;
import com.kk.taurus.playerbase.log.PLog;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.APP;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.bean.AppBean;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.data.repository.VodRepository;
import com.selbenix.app.event.FragmentEvent;
import com.selbenix.app.event.UserEvent;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.service.DownloadService;
import com.selbenix.app.tool.StatusBarUtils;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.startup.AppInitializer;
import com.selbenix.app.tool.NotificationBuilder;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.tool.MagnetDownloader;
import com.selbenix.app.upnp.lebo.LeboUtils;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.upnp.util.ListUtils;
import com.selbenix.app.view.fragment.CollectionFragment;
import com.selbenix.app.view.fragment.DownLoadDoorFragment;
import com.selbenix.app.view.fragment.DownLoadFragment;
import com.selbenix.app.view.fragment.HomeMainFragment;
import com.selbenix.app.view.fragment.RecordFragment;
import com.selbenix.app.view.fragment.SearchMainFragment;
import com.selbenix.app.view.fragment.UserRegisterFragment;
import com.selbenix.app.view.fragment.vip.VipVideoRepository;
import com.rxjava.rxlife.RxLife;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {

    /**
     * Bound by ButterKnife at the bind call after setContentView; loadHomeFragment puts
     * HomeMainFragment into this container by its id.
     */
    @BindView(R.id.main_frameLayout)
    FrameLayout mainFrameLayout;

    /**
     * Set only by showSplash. When the activity is restored from saved state, showSplash never
     * runs, so hideSplash leaves the layout untouched.
     */
    private ViewGroup rootView;

    private ViewGroup splashLayout;
    private AppCompatImageView splashImageView;
    private AppCompatTextView skipTextView;
    /**
     * Created at the very start of onCreate, before super.onCreate, and reused by every re-request
     * in requestPermissions.
     */
    private RxPermissions rxPermissions;

    /**
     * Posted to the decor view at the end of onCreate, so loadStartupData runs only after onCreate
     * returns and the splash overlay, added last to the content root, already sits above the
     * fragment container.
     */
    private Runnable initRunnable = () -> {
        loadStartupData();
    };

    /**
     * Runs once per creation through initRunnable. The home fragment is loaded first, so the
     * screen has content behind the splash before the permission prompt and the network requests
     * start.
     */
    private void loadStartupData() {
        // 加载主页面
        loadHomeFragment();

        // 申请所需要的权限
        requestPermissions();

        // 获取app多余广告域名
        ApiClient.INSTANCE.getMeijuniaoApi().getAdUrls("App.App.AdUrls", MyApplication.versionCode)
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<String> list) {
                        // A null list keeps the previous ad domains. Otherwise the shared list is
                        // cleared and refilled in place, so any code holding MyApplication.adUrls
                        // sees the new entries.
                        if (list == null) return;

                        MyApplication.adUrls.clear();
                        MyApplication.adUrls.addAll(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only printed, and MyApplication.adUrls keeps whatever it
                        // held before.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        checkFollowUpdates();
    }

    private final int splashCountdown = 3;

    /**
     * Both are final fields with constant initializers, which is what lets them serve as case
     * labels in handleMessage; countdownWhat carries the remaining seconds and navigateWhat
     * carries an intent action string.
     */
    private final int countdownWhat = 0;
    private final int navigateWhat = 1;
    /**
     * Created during construction on the main thread, so the no-argument constructor ties it to
     * the main looper. As an inner class it holds the activity until its queued messages are
     * delivered.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case countdownWhat:
                    // Each message carries the seconds left before the decrement. With a saved
                    // value of 3, showSplash shows "跳过(3)" and sends 3 after one second; this case
                    // then shows 2, then 1, and at about three seconds reaches 0 and takes the
                    // else branch.
                    Integer countdown = (Integer) msg.obj;
                    countdown--;
                    if (countdown != 0) {
                        skipTextView.setText("跳过(" + countdown + ")");
                        Message message = Message.obtain();
                        message.what = countdownWhat;
                        message.obj = countdown;
                        sendMessageDelayed(message, 1000);
                    } else {
                        // At zero the saved auto-hide flag decides. If it is false, the splash
                        // stays with a plain "跳过" label until the user taps skip or the image. If
                        // the user already skipped, this call repeats the styling and navigation
                        // steps of hideSplash.
                        boolean isAutoHide = (boolean) PreferenceUtils.get(MainActivity.this, "splash_Automatic_Hiding", false);
                        if (isAutoHide) {
                            hideSplash();
                        } else {
                            if (skipTextView != null) {
                                skipTextView.setText("跳过");
                            }
                        }
                    }
                    break;
                case navigateWhat:
                    // Only exact matches of the four action names open a screen, and only when
                    // that fragment is not already present. This check also keeps a repeated
                    // hideSplash from opening the same screen twice. Any other action, including a
                    // launcher's main action, opens nothing.
                    String action = (String) msg.obj;
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equals("COLLECTION") && findFragment(CollectionFragment.class) == null) {
                            EventBus.getDefault().post(new FragmentEvent(CollectionFragment.newInstance()));
                        } else if (action.equals("HISTORY") && findFragment(RecordFragment.class) == null) {
                            EventBus.getDefault().post(new FragmentEvent(RecordFragment.newInstance()));
                        } else if (action.equals("DOWNLOAD") && findFragment(DownLoadDoorFragment.class) == null) {
                            EventBus.getDefault().post(new FragmentEvent(DownLoadDoorFragment.newInstance()));
                        } else if (action.equals("SEARCH") && findFragment(SearchMainFragment.class) == null) {
                            EventBus.getDefault().post(new FragmentEvent(SearchMainFragment.newInstance()));
                        }
                    }
                    break;
            }
        }
    };
    /**
     * The action set here is read back by hideSplash through getIntent(). onNewIntent does not
     * call setIntent, so an intent delivered to an existing instance does not change that action.
     */
    public static void start2(Context context, String todo) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(todo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        rxPermissions = new RxPermissions(this);

        // Only a fresh start goes full-screen for the splash. A restored instance skips the
        // splash, and onPostCreate styles its bars instead.
        if (savedInstanceState == null) {
            // Any exception while setting the window flags is swallowed, so the launch continues
            // with the default window.
            try {
                // 启动页全屏显示
                int flags;
                // The immersive-sticky flag needs API 19, so older devices get only the
                // hide-navigation and fullscreen flags. On API 28+ the cutout mode lets the splash
                // extend into a display cutout, and hideSplash resets it to the default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        getWindow().setAttributes(lp);
                    }
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                getWindow().getDecorView().setSystemUiVisibility(flags);
                boolean isNightMode = (boolean) PreferenceUtils.get(this, "isNightMode", false);
                if (isNightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    new WebView(getApplicationContext());
                }
            } catch (Exception e) {
            }
        }

        // super.onCreate runs only after the window attributes and system UI flags are set, so the
        // first frame is already full-screen.
        super.onCreate(savedInstanceState);

        // Registers a callback that reads a string from the delivered data. When the string
        // contains "inviteCode" and splitting on "=" gives exactly two parts, the second part is
        // stored for registration. For example, "inviteCode=AB12" stores "AB12", while
        // "x=1&inviteCode=5" splits into three parts and is ignored. Any exception is swallowed.
        u9a89u7fb4u7287u6bf3u8831u63b1_2.垚垚姦鱻猋麤(new u8d51u59e6u9c7bu730bu9ea4u9a89() {
            @Override
            public void 垚垚姦鱻猋麤(u579au579au59e6u9c7bu730bu9ea4_2 appData) {
                try {
                    String string = appData.垚垚姦鱻猋麤();
                    if (TextUtils.isEmpty(string)) {
                        return;
                    }
                    if (string.contains("inviteCode")) {
                        String[] split = string.split("=");
                        if (split != null && split.length == 2) {
                            UserRegisterFragment.inviteCode = split[1];
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void 垚垚姦鱻猋麤(int i, String s) {
            }
        });

        VipVideoRepository.ensureLoggedIn();

        // 加载app的各种配置
        loadAppConfig();

        // The config and token requests were started above, but their results arrive later on the
        // main thread, so the layout and the content view used by their Snackbars exist by then.
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        // A failure inside showSplash is only printed. In that case no countdown may be queued,
        // and the navigate message from hideSplash is not sent.
        if (savedInstanceState == null) {
            try {
                showSplash();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getWindow().getDecorView().post(initRunnable);

        // 开启下载service
        DownloadService.startServiceIfNotRunning(this);
        MagnetDownloader.initDownloader();

        LeboUtils.init(this);
        // Bound here and unbound at the start of onDestroy. BIND_AUTO_CREATE keeps the service
        // alive while this binding exists.
        bindUpnpService();
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        // Each emitted Permission goes to onPermissionResult. The subscription is not kept or
        // disposed, which the CheckResult suppression allows.
        rxPermissions.垚姦垚姦鱻猋(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> {
                    onPermissionResult(permission);
                });
    }

    /**
     * When the first flag of the emitted Permission is set, the whole two-permission request runs
     * again. When the second flag is clear, a toast names the permission and the settings dialog
     * opens. Exceptions are printed and dropped.
     */
    private void onPermissionResult(Permission permission) throws Exception {
        try {
            if (permission.赑姦鱻猋麤骉) {
                requestPermissions();
            } else if (!permission.骉羴犇毳蠱掱){
                Toast.makeText(MainActivity.this, "我们需要" + permission.name + "权限", Toast.LENGTH_SHORT).show();
                showPermissionDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "前往" opens the app's settings page and leaves this activity running. "取消" finishes the
     * activity, and because it is then finishing, onDestroy ends the process.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("需要权限")
                .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。")
                .setPositiveButton("前往", (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton("取消", (dialog, which) -> onPermissionCancel(dialog, which))
                .show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Utils.openAppSettings(this);
    }

    private void onPermissionCancel(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * The findFragment check stops a second HomeMainFragment from being added when the fragment
     * manager has already restored one. On failure the user gets a toast and the container stays
     * empty.
     */
    private void loadHomeFragment() {
        try {
            if (findFragment(HomeMainFragment.class) == null) {
                loadRootFragment(R.id.main_frameLayout, new HomeMainFragment());
            }
        } catch (Exception e) {
            Toast.makeText(this, "界面初始化失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 加载app的各种配置
     */
    private void loadAppConfig() {
        // 云开关
        ApiClient.INSTANCE.getMeijuniaoApi().getApp("App.App.App", MyApplication.versionCode)
                .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<APP>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(APP app) {
                        if (app == null) {
                            return;
                        }
                        // Stored globally before showNotifyIfNeeded runs, because that method
                        // reads MyApplication.app rather than the parameter.
                        MyApplication.app = app;

                        if (MyApplication.app.getApp() != null) {
                            AppBean appBean = MyApplication.app.getApp();
                            // The image is downloaded and its URL saved now, but showSplash
                            // already ran during this onCreate, so the new splash settings take
                            // effect on a later launch.
                            if (!TextUtils.isEmpty(appBean.getFullScreenImgUrl())) {
                                Utils.downloadImage(MainActivity.this, appBean.getFullScreenImgUrl());
                                PreferenceUtils.put(MainActivity.this, "splash_img", appBean.getFullScreenImgUrl());
                            }
                            // An empty video id leaves any earlier saved id in place, so the old
                            // click target can outlive a new image.
                            if (!TextUtils.isEmpty(appBean.getFullScreenVod_Id())) {
                                PreferenceUtils.put(MainActivity.this, "splash_vod_id", appBean.getFullScreenVod_Id());
                            }
                            // Both values are always overwritten. A server value of 0 seconds
                            // makes the next showSplash hide the splash at once.
                            PreferenceUtils.put(MainActivity.this, "splash_second", appBean.getFullScreenSecond());
                            PreferenceUtils.put(MainActivity.this, "splash_Automatic_Hiding", appBean.isFullScreen_Automatic_Hiding());
                            if (!TextUtils.isEmpty(appBean.getShareImgUrl())) {
                                Utils.downloadImage(MainActivity.this, appBean.getShareImgUrl());
                            }
                        }
                        // showNotifyIfNeeded runs first, so an exception there also skips
                        // AppInitializer.initialize(); both failures are swallowed.
                        try {
                            showNotifyIfNeeded();
                            AppInitializer.initialize();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        // Connection and timeout failures get a fixed network-error message. Any
                        // other failure shows the exception's own message.
                        if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "网络错误", Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // 用户信息
        if (MyApplication.apiUser == null) {
            // The token check runs only while no user is cached in MyApplication.
            ApiClient.INSTANCE.getMeijuniaoApi().checkTokens("App.User.checkTokens")
                    .compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                    .as(RxLife.as(this))
                    .subscribe(new Observer<ApiUser>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ApiUser apiUser) {
                            // A null response leaves MyApplication.apiUser unset and posts no
                            // UserEvent.
                            if (apiUser == null) return;

                            MyApplication.apiUser = apiUser;
                            EventBus.getDefault().post(new UserEvent(-807));
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * The splash layout is inflated without a parent and appended to the content root, so it draws
     * above everything set by setContentView until hideSplash removes it.
     */
    private void showSplash() throws Exception {
        rootView = (ViewGroup) findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        splashLayout = (ViewGroup) inflater.inflate(R.layout.layout_splash, null);
        rootView.addView(splashLayout);

        String url = (String) PreferenceUtils.get(this, "splash_img", "");
        Integer second = (Integer) PreferenceUtils.get(this, "splash_second", 0);
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || second <= 0) {
            hideSplash();
            return;
        }

        splashImageView = splashLayout.findViewById(R.id.splash_AppCompatImageView);

        File file = null;
        Uri parse = Uri.parse(url);
        if (parse != null) {
            // The extension is the lowercased text after the last dot of the path, e.g.
            // "/img/Ad.PNG" gives "png"; a last path segment without a dot falls back to "jpg".
            String pathExtension = parse.getPath().lastIndexOf(".") > parse.getPath().lastIndexOf("/")
                    ? parse.getPath().toLowerCase().substring(parse.getPath().lastIndexOf(".") + 1, parse.getPath().length()) : "";
            // The cache file is the cache directory plus md5(url) and the extension, so "…/ad.PNG"
            // maps to "<md5>.png" and an extensionless path maps to "<md5>.jpg".
            if (TextUtils.isEmpty(pathExtension)) {
                pathExtension = "jpg";
            }
            file = new File(Utils.getCacheDirPath(this) + "/"
                    + Utils.md5(url) + "." + pathExtension);
        }

        // When Utils.getNetworkType returns -1, nothing is loaded, even if a cached file exists,
        // and the image view stays empty.
        if (Utils.getNetworkType(this) != -1) {
            if (file != null && file.exists()) {
                // A cached copy under the derived name is preferred; otherwise the image is loaded
                // from the URL.
                splashImageView.setImageURI(Uri.fromFile(file));
            } else {
                Utils.loadImage(splashImageView, url);
            }
        }

        // A click handler is attached only when a video id was saved; otherwise tapping the image
        // does nothing.
        String vodId = (String) PreferenceUtils.get(this, "splash_vod_id", "");
        if (!TextUtils.isEmpty(vodId)) {
            splashImageView.setOnClickListener(view -> onSplashClick(vodId, view));
        }

        skipTextView = splashLayout.findViewById(R.id.splash_AppCompatTextView);
        skipTextView.setVisibility(View.VISIBLE);
        // The label starts at the full saved duration, and the first countdown message follows one
        // second later with that same value.
        skipTextView.setText("跳过(" + second + ")");

        Message message = Message.obtain();
        message.what = countdownWhat;
        message.obj = second;
        handler.sendMessageDelayed(message, 1000);

        skipTextView.setOnClickListener(view -> onSkipClick(view));
    }

    private void onSkipClick(View view) {
        hideSplash();
    }

    /**
     * The splash is hidden first, so its navigate message is queued before anything new opens. A
     * key starting with "http" is opened in a viewer only if some activity can resolve it. Any
     * other key is sent to PlayerActivity as a video id, after an analytics event.
     */
    private void onSplashClick(String key, View view) {
        hideSplash();

        if (key.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(key));
            boolean resolve = intent.resolveActivity(getPackageManager()) != null;
            if (resolve) {
                startActivity(intent);
            }
        } else {
            MobclickAgent.onEvent(this, "Splash_Click", "Click");
            PlayerActivity.start(this, "http://m.vod.example", key);
        }
    }

    /**
     * Can run more than once, for example after a skip followed by the countdown's auto-hide. The
     * view removal is guarded by splashLayout being null, but the status bar styling and the
     * navigate message repeat on each call.
     */
    private void hideSplash() {
        try {
            // This undoes the short-edges cutout mode set in onCreate, so regular screens stay out
            // of the cutout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
        }

        if (rootView != null && splashLayout != null) {
            splashLayout.setVisibility(View.GONE);

            if (splashImageView != null) {
                splashImageView.setVisibility(View.GONE);
            }

            rootView.removeView(splashLayout);
            splashLayout = null;
        }

        // On API 23+ the bar takes the primary color. Light status-bar icons are requested only
        // when night mode is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
            Window window = getWindow();
            boolean isNightMode = (boolean) PreferenceUtils.get(this, "isNightMode", false);
            if (isNightMode) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // Only the launching intent is read, and navigation happens only through this path, so a
        // restored instance that never showed the splash does not navigate.
        String action = MainActivity.this.getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            Message message = Message.obtain();
            message.what = navigateWhat;
            message.obj = action;
            handler.sendMessage(message);
        }
    }

    /**
     * Each message is shown once per distinct text. The stored value is md5(text + "_vodapp"), and
     * when nothing is stored the default is md5(text + "vodapp"), which never matches. For
     * example, text "A" is shown the first time and md5("A_vodapp") is saved; it is skipped on
     * later launches until the server sends "B".
     */
    private void showNotifyIfNeeded() {
        if (MyApplication.app == null || MyApplication.app.getNotify() == null) {
            return;
        }
        String notifyString = MyApplication.app.getNotify().getNotifyString();
        String notifyStringMD5Old = (String) PreferenceUtils.get(this, "notifyString", Utils.md5(notifyString + "vodapp"));
        String notifyStringMD5New = Utils.md5(notifyString + "_vodapp");
        if (!TextUtils.isEmpty(notifyString) && !TextUtils.isEmpty(notifyStringMD5Old) && !notifyStringMD5Old.equals(notifyStringMD5New)) {
            NotificationBuilder notificationBuilder = new NotificationBuilder(this);
            if (!TextUtils.isEmpty(MyApplication.app.getNotify().getNotifyURL())) {
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.app.getNotify().getNotifyURL())), 0);
                notificationBuilder.show(getString(R.string.app_name),
                        notifyString,
                        pendingIntent);
            } else {
                notificationBuilder.show(getString(R.string.app_name),
                        notifyString,
                        null);
            }

            // Saving the hash only after showing means a text that fails the empty check is never
            // recorded.
            PreferenceUtils.put(this, "notifyString", Utils.md5(notifyString + "_vodapp"));
        }

        // The dialog uses the same hash scheme under its own key, but the hash is saved only when
        // a button is pressed. Since the dialog cannot be cancelled, closing the app while it is
        // open shows it again next launch.
        String dialogNotifyString = MyApplication.app.getNotify().getDialogNotifyString();
        String dialogNotifyTitle = MyApplication.app.getNotify().getDialogNotifyTitle();
        String dialogNotifyURL = MyApplication.app.getNotify().getDialogNotifyURL();
        String dialogNotifyStringMD5Old = (String) PreferenceUtils.get(this, "dialogNotifyString", Utils.md5(dialogNotifyString + "vodapp"));
        String dialogNotifyStringMD5New = Utils.md5(dialogNotifyString + "_vodapp");
        if (!TextUtils.isEmpty(dialogNotifyString) && !TextUtils.isEmpty(dialogNotifyStringMD5Old) && !dialogNotifyStringMD5Old.equals(dialogNotifyStringMD5New)) {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_info)
                    .setTitle(dialogNotifyTitle)
                    .setMessage(dialogNotifyString)
            .setCancelable(false)
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> markDialogNotifyRead(dialogNotifyString, dialog, which))
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> markDialogNotifyReadAndOpen(dialogNotifyString, dialogNotifyURL, dialog, which)).show();
        }
    }

    private void markDialogNotifyRead(String dialogNotifyString, DialogInterface dialog, int which) {
        PreferenceUtils.put(MainActivity.this, "dialogNotifyString", Utils.md5(dialogNotifyString + "_vodapp"));
    }

    private void markDialogNotifyReadAndOpen(String dialogNotifyString, String dialogNotifyURL, DialogInterface dialog, int which) {
        PreferenceUtils.put(MainActivity.this, "dialogNotifyString", Utils.md5(dialogNotifyString + "_vodapp"));
        // The URL is opened only when it is non-empty; either way the text is already marked as
        // read.
        if (!TextUtils.isEmpty(dialogNotifyURL)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dialogNotifyURL)));
        }
    }

    /**
     * Holds the time of the last back press that showed the exit Snackbar; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    private static final long EXIT_INTERVAL_MS = 2000;

    @Override
    public void onBackPressedSupport() {
        // With more than one back-stack entry the top fragment is popped; otherwise the
        // double-press rule applies.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            // With a first press at t=0, a second press at 1500 ms stops DownloadService and
            // finishes. A second press at 2500 ms shows the Snackbar again and restarts the
            // two-second window.
            if ((System.currentTimeMillis() - lastBackPressTime) < EXIT_INTERVAL_MS) {
                stopService(new Intent(this, DownloadService.class));
                finish();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), getString(R.string.exit2), Snackbar.LENGTH_LONG);
                snackbar.setAction(getString(R.string.exit), view -> onExitConfirm(view)).show();
            }
        }
    }

    /**
     * The Snackbar's action exits the same way as a second back press within the interval.
     */
    private void onExitConfirm(View view) {
        stopService(new Intent(this, DownloadService.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy pairs with bindUpnpService in onCreate.
        unbindUpnpService();

        super.onDestroy();

        // A recreate (night mode) destroys without finishing; only leaving the app ends it.
        if (!isFinishing()) {
            return;
        }
        // After a 300 ms pause, System.exit(0) ends the whole process, including any services
        // running in it. An interrupt only cuts the pause short.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                }
                System.exit(0);
            }
        }.start();
    }

    @Override
    protected String getPageName() {
        return getClass().getCanonicalName();
    }

    /**
     * This runs only for a restored instance, because a fresh one gets the same bar styling from
     * hideSplash once the splash closes.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && savedInstanceState != null) {
            Window window = getWindow();
            boolean isNightMode = (boolean) PreferenceUtils.get(this, "isNightMode", false);
            if (isNightMode) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    new WebView(this.getApplicationContext());
                }
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * A null observable from the repository means no check is made. Each emitted non-empty list
     * produces one notification, and errors are ignored.
     */
    public void checkFollowUpdates() {
        Observable<List<Vod>> observable = new VodRepository().loadUpdatedVods();
        if (observable == null) {
            return;
        }
        observable.compose(ApiClient.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .as(RxLife.as(this))
                .subscribe(new Observer<List<Vod>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Vod> vods) {
                        if (ListUtils.isEmpty(vods)) {
                            return;
                        }

                        // Titles are concatenated in list order, so videos "A" and "B" give
                        // "你关注的[A][B]有更新了".
                        String videoName = "你关注的";
                        for (Vod vod : vods) {
                            videoName += "[" + vod.getTitle() + "]";
                        }
                        videoName += "有更新了";

                        NotificationBuilder notificationBuilder = new NotificationBuilder(MainActivity.this);
                        notificationBuilder.show(MainActivity.this.getString(R.string.app_name),
                                videoName,
                                null);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The connection only logs its state changes; nothing is read from the binder.
     */
    private ServiceConnection upnpConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PLog.d("LeboPNPActivity" , "onServiceConnected");
        }

        /**
         * Called when a connection to the Service has been lost. This typically
         * happens when the process hosting the service has crashed or been
         * killed.
         *
         * @param name Identifies the class of the service that has been disconnected.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            PLog.d("LeboPNPActivity" , "onServiceDisconnected");
        }
    };

    private void bindUpnpService() {
        Intent upnpIntent = new Intent(this, ClingUpnpService.class);
        bindService(upnpIntent, upnpConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindUpnpService() {
        if (upnpConnection != null)
            unbindService(upnpConnection);
    }
}
