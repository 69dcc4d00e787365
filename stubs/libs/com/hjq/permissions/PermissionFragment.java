// Stand-in for XXPermissions (not served here): the headless fragment that asks for the missing
// permissions (the overlay one through its settings screen first) and then answers the callback once.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {

    private static final int OVERLAY_REQUEST = 1024;
    private static final int RUNTIME_REQUEST = 1025;

    private List<String> asked = new ArrayList<>();
    private List<String> missing = new ArrayList<>();
    private OnPermission callback;

    public PermissionFragment() {
    }

    static PermissionFragment create(List<String> asked, List<String> missing, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.asked = asked;
        fragment.missing = missing;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            finish();
            return;
        }
        // Only the overlay permission goes through a settings screen in this stub; every other
        // missing permission, REQUEST_INSTALL_PACKAGES included, goes to the system dialog.
        // XXPermissions sends its other special permissions, such as REQUEST_INSTALL_PACKAGES, to
        // their own settings screens.
        if (missing.remove(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, OVERLAY_REQUEST);
        } else {
            askRuntime();
        }
    }

    private void askRuntime() {
        if (missing.isEmpty()) {
            done(false);
        } else {
            requestPermissions(missing.toArray(new String[0]), RUNTIME_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_REQUEST) {
            askRuntime();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RUNTIME_REQUEST) {
            return;
        }
        boolean quick = false;
        Activity activity = getActivity();
        for (String permission : permissions) {
            if (activity != null && !XXPermissions.isHasPermission(activity, permission)
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                quick = true;
            }
        }
        done(quick);
    }

    private void done(boolean quick) {
        Activity activity = getActivity();
        if (activity != null && callback != null) {
            XXPermissions.answer(activity, asked, callback, quick);
        }
        callback = null;
        finish();
    }

    private void finish() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
