/*
 * Adds a signature to form-encoded requests before they are sent, and passes other bodies through
 * unchanged. It copies every form field into a new form and notes the "service" and "versionCode"
 * values along the way. Without a service field, the unchanged request is sent and its response
 * body is read into memory and rebuilt. With a service field it appends a sign field, plus
 * versionCode, time and md5 fields when the caller gave no versionCode, and then sends the request
 * with the new body.
 */
package com.selbenix.app.network.interceptor;

import android.text.TextUtils;

import com.selbenix.app.MyApplication;
import com.selbenix.app.tool.Utils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FormSignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        if (request.body() instanceof FormBody) {
            String s = null;
            String vcode = null;
            FormBody.Builder builder2 = new FormBody.Builder();
            FormBody fb = (FormBody) request.body();
            for (int i = 0; i < fb.size(); i++) {
                // Names match case-insensitively, and if a name repeats, the last value wins.
                if (fb.encodedName(i).equalsIgnoreCase("service")) {
                    s = fb.encodedValue(i);
                }
                if (fb.encodedName(i).equalsIgnoreCase("versionCode")) {
                    vcode = fb.encodedValue(i);
                }
                // Fields are copied in their already-encoded form, so they are not encoded a
                // second time.
                builder2.addEncoded(fb.encodedName(i), fb.encodedValue(i));
            }
            if (TextUtils.isEmpty(s)){
                Response response = chain.proceed(request);
                MediaType mediaType = response.body().contentType();
                // Reading the body to a string consumes it, so a new body with the same content
                // type is built from that string for the caller.
                String content = response.body().string();
                return response.newBuilder()
                        .body(ResponseBody.create(mediaType,content))
                        .build();
            }else {
                if (TextUtils.isEmpty(vcode)) {
                    long timemillis = System.currentTimeMillis();
                    // For example, a time of 1000 gives 1000 * 8 - 12 = 7988, and md5 is taken of
                    // the string "7988".
                    String md5 = Utils.md5("" + (timemillis * 8 - 12));
                    builder2.add("versionCode", "" + MyApplication.versionCode);
                    builder2.add("time", "" + timemillis);
                    builder2.add("md5", md5);
                    // The signed string joins service, version code, time and md5 with no
                    // separators.
                    String sign = Utils.getSignMd5(s + MyApplication.versionCode + timemillis + md5);
                    builder2.add("sign", sign);
                } else {
                    // When the caller already supplied versionCode, only the service value and
                    // that code are signed, and no time or md5 fields are added.
                    builder2.add("sign", Utils.getSignMd5(s + vcode));
                }
                requestBuilder.method(request.method(), builder2.build());
            }
        }
        return chain.proceed(requestBuilder.build());
    }
}
