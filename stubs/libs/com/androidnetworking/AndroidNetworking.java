// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
// the entry points the app calls, handing every request on to OkHttp with the client given to initialize.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static volatile OkHttpClient client;
    private static final ConcurrentHashMap<Object, Set<ANRequest>> running = new ConcurrentHashMap<>();

    private AndroidNetworking() {
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (AndroidNetworking.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Cancels every running or queued request set with this tag; they deliver nothing afterwards. */
    public static void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        Set<ANRequest> requests = running.remove(tag);
        if (requests != null) {
            for (ANRequest request : requests) {
                request.cancel();
            }
        }
    }

    public static void register(ANRequest request) {
        if (request.getTag() != null) {
            running.computeIfAbsent(request.getTag(), k -> ConcurrentHashMap.newKeySet()).add(request);
        }
    }

    public static void unregister(ANRequest request) {
        Object tag = request.getTag();
        if (tag != null) {
            Set<ANRequest> requests = running.get(tag);
            if (requests != null) {
                requests.remove(request);
                if (requests.isEmpty()) {
                    running.remove(tag, requests);
                }
            }
        }
    }
}
