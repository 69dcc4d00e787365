/*
 * Checks the "draw over other apps" permission on API 23 and above and handles the result when the
 * system settings screen returns. checkOverlayPermission opens that screen with request code 0
 * when the permission is missing. The activity must then pass its onActivityResult arguments to
 * handleOverlayPermissionResult, which checks the permission again and reports through the
 * callback. Below API 23 the permission counts as granted.
 */
package com.selbenix.app.video.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

public class VideoResultHelper {

    public static boolean checkOverlayPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(activity)) {
                Toast.makeText(activity, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                // Request code 0 must match the check in handleOverlayPermissionResult, and the
                // package URI opens the settings page for this app only.
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())), 0);
                // False means the settings screen was launched, so the caller should wait for the
                // result instead of going on.
                return false;
            }
        }
        return true;
    }

    public static void handleOverlayPermissionResult(Activity activity, int requestCode, int resultCode, Intent data, OverlayPermissionCallback callback) {
        if (requestCode == 0) {
            // resultCode and data are ignored; the outcome comes only from querying
            // canDrawOverlays again after the user returns.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
                Toast.makeText(activity.getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onDenied();
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onGranted();
                }
            }
        }
    }

    /**
     * The callback is optional; when null, only the toast shows the outcome.
     */
    public interface OverlayPermissionCallback {

        void onGranted();

        void onDenied();

    }

}
