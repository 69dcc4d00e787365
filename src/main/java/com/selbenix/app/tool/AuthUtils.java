/*
 * Reads the device's ANDROID_ID on every call and prefixes it with the bearer scheme.
 */
package com.selbenix.app.tool;

import android.content.Context;
import android.provider.Settings;

/**
 * 云端解析请求的 Authorization 头: "Bearer " 加本机的 ANDROID_ID。
 */
public class AuthUtils {

    public static String getAuthorization(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id gives just the prefix, so the result is never null.
        return "Bearer " + (deviceId == null ? "" : deviceId);
    }
}
