/*
 * Turns every request into a GET whose URL carries device and app query parameters, and adds a
 * Cookie header holding the API auth value. A request whose original URL contains "/vod/reqplay/"
 * is instead replaced by a new GET to a player parse address. That address is built from the id
 * and index taken from the original URL and carries neither the extra parameters nor the cookie.
 * appendDefaultParams gathers the device values and appendParams adds them to the URL.
 */
package com.selbenix.app.network.interceptor;

import android.net.Uri;
import android.os.Build;

import com.selbenix.app.tool.auth.ApiAuth;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlRewriteInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String oldUrl = request.url().url().toString();

        Request.Builder newRequest = request.newBuilder();
        // get() switches the method to GET and drops any body the request had.
        newRequest.get()
                .url(appendDefaultParams(oldUrl));
        newRequest.addHeader("Cookie", "xxx_api_auth="+ApiAuth.getAuthValue());
        Request builtRequest = newRequest.build();
        if (oldUrl.contains("/vod/reqplay/")){
            String id = oldUrl.substring(oldUrl.lastIndexOf("/")+1,oldUrl.lastIndexOf("?"));
            String index = oldUrl.substring(oldUrl.lastIndexOf("=")+1);
            String _t = "" + System.currentTimeMillis();
            builtRequest = new Request.Builder().get().url("http://player.example/parse.php?id="+id+"&index="+index+"&_t="+_t).build();
        }
        return chain.proceed(builtRequest);
    }

    private String appendDefaultParams(String url) {
        // LinkedHashMap keeps insertion order, so the parameters appear in the URL in this order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("apiVersion", Build.VERSION.SDK_INT + "");
        params.put("deviceModel", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("deviceName", Build.PRODUCT);
        params.put("serial", "");
        params.put("platform", "android");
        params.put("version", "2.2.4");
        return appendParams(url, params);
    }

    private String appendParams(String url, Map<String, String> params) {
        // A null URL, or no parameters, returns the URL unchanged.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            // appendQueryParameter encodes the value and keeps existing parameters, so a key
            // already in the URL ends up present twice.
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.toString();
    }
}
