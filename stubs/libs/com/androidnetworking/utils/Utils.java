// Stand-in for Fast Android Networking's utils: the OkHttp disk cache under the app's cache directory.
package com.androidnetworking.utils;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;

public class Utils {

    public static Cache getCache(Context context, int maxCacheSize, String uniqueName) {
        return new Cache(new File(context.getCacheDir(), uniqueName), maxCacheSize);
    }
}
