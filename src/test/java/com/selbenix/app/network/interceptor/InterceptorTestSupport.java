package com.selbenix.app.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs a request through an OkHttp client whose last interceptor records the request it is handed
 * and answers it locally, so nothing goes on the network.
 */
class InterceptorTestSupport {
    Request recorded;

    Response run(Interceptor tested, Request request) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(tested)
                .addInterceptor(chain -> {
                    recorded = chain.request();
                    return new Response.Builder().request(recorded).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(null, "{\"ret\":200}")).build();
                })
                .build();
        return client.newCall(request).execute();
    }
}
