// Stand-in for RetrofitCache's network interceptor: a successful answer that the listener lets be cached
// and that carries no Cache-Control of its own is marked storable but stale at once, so OkHttp keeps it for
// the offline case while online requests still go to the server.
package ren.yale.android.retrofitcachelibrx2.intercept;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.retrofitcachelibrx2.CacheInterceptorListener;
import ren.yale.android.retrofitcachelibrx2.RetrofitCache;

public class CacheInterceptorOnNet implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        CacheInterceptorListener listener = RetrofitCache.getInstance().getCacheInterceptorListener();
        if (response.isSuccessful() && response.header("Cache-Control") == null
                && (listener == null || listener.canCache(request, response))) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=0")
                    .build();
        }
        return response;
    }
}
