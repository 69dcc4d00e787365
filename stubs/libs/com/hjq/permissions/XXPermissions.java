// Stand-in for XXPermissions' old API (com.hjq.permissions, not served here): checks permissions, and asks
// for the missing ones through a headless fragment of the activity: runtime permissions with the system
// dialog, the overlay permission (SYSTEM_ALERT_WINDOW) through its settings screen.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isHasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = PermissionFragment.create(new ArrayList<>(permissions), missing, callback);
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    /**
     * This stub checks every permission through checkSelfPermission, or canDrawOverlays for the
     * overlay one, on any Android version. XXPermissions reports all permissions granted below
     * Android 6.0 and checks its other special permissions, such as REQUEST_INSTALL_PACKAGES, in
     * their own way.
     */
    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                if (!Settings.canDrawOverlays(context)) {
                    return false;
                }
            } else if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static void answer(Activity activity, List<String> asked, OnPermission callback, boolean quick) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            (isHasPermission(activity, permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.noPermission(Collections.unmodifiableList(denied), quick);
        }
    }
}
