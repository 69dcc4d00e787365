// Stand-in for RetrofitCache's application interceptor: without a network, the request is answered from
// the OkHttp cache alone (a 504 from OkHttp when nothing is cached).
package ren.yale.android.retrofitcachelibrx2.intercept;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.retrofitcachelibrx2.RetrofitCache;

public class CacheForceInterceptorNoNet implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!RetrofitCache.getInstance().isConnected()) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
