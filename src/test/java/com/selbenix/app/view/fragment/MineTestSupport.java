package com.selbenix.app.view.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.view.activity.MainActivity;

import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportActivity;

/** Hosting, waiting and reading the screen for the Mine tab tests. */
public final class MineTestSupport {

    /** A user of the stand-in server's data (stubs/data/backend/users.json). */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "demo123456";

    private MineTestSupport() {
    }

    /** Opens the fragment from the app's start as the Mine tab does (PluginTestSupport.host). */
    public static MainActivity host(Fragment fragment) throws InterruptedException {
        reenableClicks();
        return PluginTestSupport.host(fragment);
    }

    /**
     * As on a device, the public directories (DCIM) and the app's external files lie under the
     * external storage root that FileProvider's external-path names. FileProvider keeps the roots
     * it resolved in a static cache, which would hold an earlier test's directories.
     */
    public static void deviceStorageLayout() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
    }

    /** Taps the view and lets ButterKnife's debounce re-enable clicks. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Leaves the statics as the next test expects them: no user, no server config, and clicks
     * enabled (ButterKnife's debounce flag is static; a click whose re-enable never ran must not
     * block the next test).
     */
    public static void reset() {
        MyApplication.apiUser = null;
        MyApplication.app = null;
        reenableClicks();
    }

    private static void reenableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        PluginTestSupport.waitFor(what, done);
    }

    /** True when a TextView on the window (a Snackbar's too) shows exactly text. */
    public static boolean shows(SupportActivity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs the stand-in server's user in as the login screen does, and keeps it as the app does. */
    public static ApiUser logIn() {
        ApiUser user = ApiClient.INSTANCE.getMeijuniaoApi()
                .login("App.User.Login", PHONE, com.selbenix.app.tool.Utils.md5(com.selbenix.app.tool.Utils.md5(PASSWORD)))
                .blockingFirst();
        MyApplication.apiUser = user;
        return user;
    }
}
