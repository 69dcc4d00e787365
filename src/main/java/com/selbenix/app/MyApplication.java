/*
 * Runs process-wide startup as a Tinker application delegate. The real Application is reached
 * through getApplication(). onBaseContextAttached installs MultiDex and then Tinker. onCreate then
 * configures Bugly hot-fix handling before init runs a fixed chain: static context and version
 * fields, API client, crash guard, DNS prefetch, theme, Rx error sink, DAO handles, analytics,
 * player plans, share tracking (main process only), X5 and a lifecycle counter. Most public static
 * fields are filled by that chain and stay null or default until it runs. Because of this, other
 * code should only use them after onCreate.
 */
package com.selbenix.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import cn.net.shoot.sharetracesdk.ShareTrace;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.log.PLog;
import com.selbenix.app.bean.APP;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.cockroach.Cockroach;
import com.selbenix.app.cockroach.ExceptionHandler;
import com.selbenix.app.db.DaoManager;
import com.selbenix.app.greendao.gen.ApiCookieDao;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.greendao.gen.MovieFileBlockDao;
import com.selbenix.app.greendao.gen.MovieFileDao;
import com.selbenix.app.greendao.gen.MovieM3U8Dao;
import com.selbenix.app.greendao.gen.MovieTSDao;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.greendao.gen.PluginDao;
import com.selbenix.app.greendao.gen.Request_VodDao;
import com.selbenix.app.greendao.gen.SearchKeyDao;
import com.selbenix.app.greendao.gen.SearchVideosPluginDao;
import com.selbenix.app.greendao.gen.VideoHomePluginDao;
import com.selbenix.app.greendao.gen.VideoInfoPluginDao;
import com.selbenix.app.greendao.gen.VideosPluginDao;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.AppForegroundListener;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.video.taurus.ExoMediaPlayer;
import com.selbenix.app.video.taurus.IjkPlayer;
import com.sina.util.dnscache.DNSCache;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.umeng.commonsdk.UMConfigure;
import com.xigua.p2p.P2PClass;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Not an Application itself: SampleApplication names this class by string and the Tinker loader
 * creates it, so framework calls arrive through DefaultApplicationLike.
 */
public class MyApplication  extends DefaultApplicationLike {
    public static final String TAG = "Tinker.SampleApplicationLike";

    /**
     * Every argument is forwarded unchanged to DefaultApplicationLike, which keeps the real
     * Application and the Tinker load state.
     */
    public MyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static ApiUser apiUser;
    public static APP app;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Every DAO handle here is assigned once by intiData; if the database setup throws, this one
     * and any later in that method stay null.
     */
    public static PluginDao pluginDao;
    public static SearchVideosPluginDao searchVideosPluginDao;
    public static VideoInfoPluginDao videoInfoPluginDao;
    public static VideoHomePluginDao videoHomePluginDao;
    public static VideosPluginDao videosPluginDao;
    public static PlayerDao playerDao;
    public static MovieFileDao movieFileDao;
    public static MovieFileBlockDao movieFileBlockDao;
    public static MovieTSDao movieTSDao;
    public static MovieM3U8Dao movieM3U8Dao;
    public static MovieDownDao movieDownDao;
    public static VodDao vodDao;
    public static SearchKeyDao searchKeyDao;
    public static Request_VodDao request_vodDao;
    public static ApiCookieDao apiCookieDao;
    /**
     * Both set early in init, so statics such as getp2p can reach the delegate and the real
     * Application.
     */
    public static MyApplication myApplicationInstance;
    public static Application myApplication;
    /**
     * Copy-on-write list: each iteration works over a snapshot, so one thread can add URLs while
     * another loops without a ConcurrentModificationException.
     */
    public static List<String> adUrls = new CopyOnWriteArrayList<>();
    /**
     * Placeholder until init replaces it with the installed package's version name from Utils;
     * AppBuildInfo.VERSION_NAME is not consulted.
     */
    public static String versionName = "0.0.0";
    public static int versionCode;
    private AppForegroundListener appForegroundStateChangeListener;
    /**
     * Started-minus-stopped activity count: A starts (1, foreground event), B starts (2), A stops
     * (1), B stops (0, background event).
     */
    private int foregroundActivity = 0;
    public static boolean ignoreMobile;
    public static byte[] title_b = null;
    public static byte[] title_b2 = null;
    public static int tid = 0;
    @SuppressLint("StaticFieldLeak")
    private static P2PClass p2pClass;

    /**
     * Bugly and its patch flags are set up before init so that hot-fix handling is configured
     * ahead of the rest of startup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initBugly();
        init();

    }
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // 安装tinker
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        Beta.unInit();
    }
    /**
     * Bugly初始化
     */
    private void initBugly() {
        // 设置是否开启热更新能力，默认为true
        com.tencent.bugly.beta.Beta.enableHotfix = true;
        // 设置是否自动下载补丁
        com.tencent.bugly.beta.Beta.canAutoDownloadPatch = true;
        // 设置是否自动合成补丁
        com.tencent.bugly.beta.Beta.canAutoPatch = true;
        // Together with the three flags above, patches are fetched and merged automatically, and
        // the user may be asked to restart to load them.
        com.tencent.bugly.beta.Beta.canNotifyUserRestart = true;
        // 补丁回调接口
        com.tencent.bugly.beta.Beta.betaPatchListener = new BetaPatchListener() {
            // Each patch callback has an empty body, so download and apply outcomes cause no
            // app-side action.
            @Override
            public void onPatchReceived(String patchFileUrl) {

            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {

            }

            @Override
            public void onDownloadSuccess(String msg) {

            }

            @Override
            public void onDownloadFailure(String msg) {

            }

            @Override
            public void onApplySuccess(String msg) {

            }

            @Override
            public void onApplyFailure(String msg) {

            }

            @Override
            public void onPatchRollback() {

            }
        };
        // 调试时，将第三个参数改为true
        Bugly.setIsDevelopmentDevice(getApplication(), false);
        // Uses the id from AppBuildInfo; the third argument false keeps Bugly's debug mode off.
        Bugly.init(getApplication(), AppBuildInfo.BUGLY_APP_ID, false);

    }
    /**
     * Order matters: context and the version fields are set first because the API client, DNS
     * cache, preferences, DAO error toasts and SDK inits all read context or getContext().
     */
    public void init() {
        PLog.LOG_OPEN = false;
        context = getApplication();
        myApplication = getApplication();
        myApplicationInstance = this;
        // Version code and name are read from the package at runtime rather than from
        // AppBuildInfo.
        versionCode = Utils.getVersionCode(context);
        versionName =  Utils.getVersionName(context);
        ApiClient.INSTANCE.init(context);
        this.install();
        // DNSCache.Init must run before DNSCache.getInstance is used for prefetching just below.
        DNSCache.Init(context);
        // The resource domain and two fixed hosts are resolved ahead of first use.
        String domains = context.getResources().getString(R.string.domain_url);
        //预解析
        DNSCache.getInstance().preLoadDomains(new String[]{domains, "api.alpha.example", "api.beta.example"});
        //初始化主题
        Boolean isNightMode = (Boolean) PreferenceUtils.get(context, "isNightMode", false);
        // Only a stored true switches AppCompat to night mode; otherwise the default mode is left
        // untouched, never forced to day.
        if (isNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        // In RxJava 2, errors that cannot be delivered (for example after disposal) go to this
        // global handler instead of the thread's uncaught handler, so installing it keeps them
        // from crashing the app.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                handleError(e);
            }

            public void handleError(Throwable e) throws Exception {
                // 忽略未处理的Rx异常
            }
        });
        intiData();
        initJG();
        initPlayer();
        // Application code runs once per process the app starts, so share tracking is started only
        // when the current process name matches the package name.
        if (isMainProcess()) {
            ShareTrace.init(myApplication);
        }
        initTBS();
        initLifeCircle();
    }

    /**
     * Returns the Application context stored by init, or null if called before init.
     */
    public static Context getContext() {
        return context;
    }
    /**
     * The previous default handler is captured before Cockroach.install so the black-screen path
     * can still hand a crash to it.
     */
    private void install() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Cockroach.install(new ExceptionHandler() {

            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                throwable.printStackTrace();

            }
            @Override
            protected void onEnterSafeMode() {

            }
            @Override
            protected void onMayBeBlackScreen(Throwable e) {
                //黑屏时交给默认处理器结束app
                CrashReport.postCatchedException(e);
                defaultHandler.uncaughtException(Looper.getMainLooper().getThread(), new RuntimeException("black screen"));
            }
        });
    }
    /**
     * Builds the DAO session via DaoManager, then fills each null handle from it, so calling again
     * keeps existing handles. One exception stops the rest: if getPlayerDao throws, vodDao is set,
     * later handles stay null and a toast is shown.
     */
    private void intiData() {
        try {
            DaoManager.getInstance();
            if (vodDao == null) {
                vodDao = DaoManager.getInstance().getDaoSession().getVodDao();
            }
            if (playerDao == null) {
                playerDao = DaoManager.getInstance().getDaoSession().getPlayerDao();
            }
            if (searchKeyDao == null) {
                searchKeyDao = DaoManager.getInstance().getDaoSession().getSearchKeyDao();
            }
            if (movieDownDao == null) {
                movieDownDao = DaoManager.getInstance().getDaoSession().getMovieDownDao();
            }
            if (movieM3U8Dao == null) {
                movieM3U8Dao = DaoManager.getInstance().getDaoSession().getMovieM3U8Dao();
            }
            if (movieTSDao == null) {
                movieTSDao = DaoManager.getInstance().getDaoSession().getMovieTSDao();
            }
            if (movieFileDao == null) {
                movieFileDao = DaoManager.getInstance().getDaoSession().getMovieFileDao();
            }
            if (movieFileBlockDao == null) {
                movieFileBlockDao = DaoManager.getInstance().getDaoSession().getMovieFileBlockDao();
            }
            if (pluginDao == null) {
                pluginDao = DaoManager.getInstance().getDaoSession().getPluginDao();
            }
            if (searchVideosPluginDao == null) {
                searchVideosPluginDao = DaoManager.getInstance().getDaoSession().getSearchVideosPluginDao();
            }
            if (videoHomePluginDao == null) {
                videoHomePluginDao = DaoManager.getInstance().getDaoSession().getVideoHomePluginDao();
            }
            if (videoInfoPluginDao == null) {
                videoInfoPluginDao = DaoManager.getInstance().getDaoSession().getVideoInfoPluginDao();
            }
            if (videosPluginDao == null) {
                videosPluginDao = DaoManager.getInstance().getDaoSession().getVideosPluginDao();
            }
            if (request_vodDao == null) {
                request_vodDao = DaoManager.getInstance().getDaoSession().getRequestVodDao();
            }
            if (apiCookieDao == null) {
                apiCookieDao = DaoManager.getInstance().getDaoSession().getApiCookieDao();
            }
        } catch (Exception e) {
            // Safe to toast directly because onCreate, and so this method, runs on the main
            // thread.
            Toast.makeText(context, "数据库初始化失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * 初始化友盟
     */
    private void initJG() {
        // Starts UMeng analytics as a phone device with a null third argument, then turns its
        // logging off.
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
    }

    /**
     * 初始化视频播放器
     */
    private void initPlayer() {
        try {
            // Flips isFirstInstall to false on the first launch; nothing in this method reads it
            // afterwards.
            Boolean isFirstInstall = (Boolean) PreferenceUtils.get(getContext(), "isFirstInstall", true);
            if (isFirstInstall) {
                PreferenceUtils.put(getContext(), "isFirstInstall", false);
            }
            // The decoder choice read below uses this isIJKPlayer value, which this method writes
            // as false on every start.
            PreferenceUtils.put(getContext(), "isIJKPlayer", false);
            // core api
            PlayerConfig.setUseDefaultNetworkEventProducer(true);

            // Plan ids 200 and 100 must match the ids passed to setDefaultPlanId below; the branch
            // maps a false isIJKPlayer to ExoPlayer (200) and true to IjkPlayer (100).
            PlayerConfig.addDecoderPlan(new DecoderPlan(200, ExoMediaPlayer.class.getName(), "ExoPlayer"));
            PlayerConfig.addDecoderPlan(new DecoderPlan(100, IjkPlayer.class.getName(), "IjkPlayer"));
            // 设置ijk解码方案
            Boolean IjkPlayer = (Boolean) PreferenceUtils.get(getContext(), "isIJKPlayer", false);
            if (IjkPlayer) {
                PlayerConfig.setDefaultPlanId(100);
            } else {
                PlayerConfig.setDefaultPlanId(200);
            }
            // Runs after both plans are registered and the default chosen, so the library starts
            // with that configuration.
            PlayerLibrary.init(context);

        } catch (Exception e) {
            // Any failure in the steps above skips the remaining player setup, shows a toast and
            // prints the trace.
            Toast.makeText(context, "播放器初始化失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }
    /**
     * 初始化西瓜视频播放
     */
    public static  P2PClass getp2p() {
        try {
            if (p2pClass == null) {
                p2pClass = new P2PClass(Utils.getCacheDirPath(context));
            }
            return   p2pClass;
        }  catch (Exception e) {
            Toast.makeText(getContext(), "西瓜初始化失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
    /**
     * Finds this pid among running processes and compares its name to the package name, which is
     * the main process's name. Returns false when the pid is not listed.
     */
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        String mainProcessName = getApplication().getApplicationInfo().packageName;
        ActivityManager am = ((ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return mainProcessName.equals(processInfo.processName);
            }
        }
        return false;
    }

    /**
     * 初始化腾讯X5内核
     */
    private void initTBS() {
        // Starts the X5 environment with no callback, so its completion is not observed.
        QbSdk.initX5Environment(getContext(), null);

    }

    /**
     * Counts started activities to detect foreground and background changes. Logging goes through
     * PLog, which init has switched off.
     */
    private void initLifeCircle() {
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                PLog.d(TAG, "onActivityCreated: " + activity.getComponentName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                PLog.d(TAG, "onActivityStarted: " + activity.getComponentName());
                // The transition from 0 to 1 is the only case that reports foreground, so
                // switching between activities does not fire it again.
                foregroundActivity++;
                if (foregroundActivity == 1) {
                    PLog.d(TAG, " app in foreground ");
                    if (appForegroundStateChangeListener != null) {
                        appForegroundStateChangeListener.onAppForegroundStateChange(true);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                PLog.d(TAG, "onActivityResumed: " + activity.getComponentName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                PLog.d(TAG, "onActivityPaused: " + activity.getComponentName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                PLog.d(TAG, "onActivityStopped: " + activity.getComponentName());
                // Reaching 0 means no activity is started, which is reported as background.
                foregroundActivity--;
                if (foregroundActivity == 0) {
                    PLog.d(TAG, " app in background ");
                    if (appForegroundStateChangeListener != null) {
                        appForegroundStateChangeListener.onAppForegroundStateChange(false);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                PLog.d(TAG, "onActivitySaveInstanceState: " + activity.getComponentName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                PLog.d(TAG, "onActivityDestroyed: " + activity.getComponentName());
            }
        });
    }

    /**
     * Replaces any earlier listener; null is accepted and simply silences notifications, since
     * both callbacks check for null.
     */
    public void setAppForegroundStateChangeListener(AppForegroundListener appForegroundStateChangeListener) {
        this.appForegroundStateChangeListener = appForegroundStateChangeListener;
    }

    private void initAD() {
    }
}
