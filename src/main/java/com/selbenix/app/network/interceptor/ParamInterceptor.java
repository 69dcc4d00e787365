package com.selbenix.app.network.interceptor;

import android.text.TextUtils;

import com.selbenix.app.MyApplication;
import com.selbenix.app.tool.PreferenceUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gua client: adds the Gua session (token_id and token of the LoginBean that
 * VipVideoRepository.ensureLoggedIn received, kept in the preferences under "token_id" and
 * "token") to every request as query parameters. Without a session the request goes unchanged.
 */
public class ParamInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String tokenId = (String) PreferenceUtils.get(MyApplication.getContext(), "token_id", "");
        String token = (String) PreferenceUtils.get(MyApplication.getContext(), "token", "");
        if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .setQueryParameter("token_id", tokenId)
                .setQueryParameter("token", token)
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
