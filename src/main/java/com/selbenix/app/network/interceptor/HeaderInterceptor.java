/*
 * Adds a fixed set of client headers to every request, including an access token and a nonce,
 * timestamp, version, sign and auth-token set that CryptoUtil computes for the request path.
 * Because header() replaces any earlier value of the same name, these override headers set by the
 * caller. Form bodies are also rebuilt with a trailing time field holding the current
 * milliseconds.
 */
package com.selbenix.app.network.interceptor;

import com.selbenix.app.tool.crypto.CryptoUtil;
import com.selbenix.app.tool.crypto.SignedParams;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // The signed values are derived from the encoded path alone, so the query string and body
        // do not affect them.
        SignedParams params = CryptoUtil.createSignedParams(request.url().encodedPath());
        String accessToken = CryptoUtil.encryptAesHex(CryptoUtil.generateNonce(), CryptoUtil.deriveKey(true));

        builder.header("Content-Type", "application/json");
        builder.header("X-Client-IP", "127.0.0.1");
        builder.header("X-Client-Token", "");
        builder.header("Connection", "Keep-Alive");
        builder.header("Accept", "application/json");
        // A null token is sent as an empty header rather than omitted.
        builder.header("accessToken", accessToken != null ? accessToken : "");
        builder.header("X-Client-NonceStr", params.getNonce());
        builder.header("X-Client-TimeStamp", params.getTimestamp());
        builder.header("X-Client-Version", params.getSdkVersion());
        builder.header("X-Client-Sign", params.getSign());
        builder.header("X-Auth-Token", params.getToken());
        builder.header("User-Agent", "ufamczto/2.4.0 (iPhone; iOS 12.1.2; Scale/3.00)");

        if (request.body() instanceof FormBody) {
            FormBody.Builder fb = new FormBody.Builder();
            FormBody oldFb = (FormBody) request.body();
            for (int i = 0; i < oldFb.size(); i ++) {
                fb.addEncoded(oldFb.encodedName(i), oldFb.encodedValue(i));
            }
            // This field is added with add(), so it is encoded, unlike the copied fields; if the
            // form already held a time field, both are sent.
            fb.add("time", "" + System.currentTimeMillis());
            builder.method(request.method(), fb.build());
        }
        request = builder.build();

        return chain.proceed(request);
    }
}
