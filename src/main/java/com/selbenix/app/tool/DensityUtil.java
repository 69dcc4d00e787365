/*
 * Converts dp to pixels and toggles the full-screen system bars of the activity behind any
 * context. Every bar method first unwraps the context with getActivity and does nothing when no
 * activity is found. Hiding uses a window flag for the status bar and decor-view visibility flags
 * for the navigation bar, and each show method resets what its hide counterpart set.
 */
package com.selbenix.app.tool;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;

/**
 * dp 换算, 以及全屏播放时状态栏和导航栏的隐藏/显示。
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest instead of truncating: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 从 Context(可能是包装过的)中取出 Activity, 取不到时返回 null。
     */
    public static Activity getActivity(Context context) {
        // Walks the wrapper chain through getBaseContext and stops at the first Activity; it
        // returns null once it reaches a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void hideStatusBar(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showStatusBar(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideNavigationBar(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            // Sticky immersive mode lets a swipe bring the bars back briefly before they hide
            // again. Setting these flags also replaces any other visibility flags the decor view
            // had.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void showNavigationBar(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
