// Stand-in for RetrofitCache's listener: decides whether an answer from the network may be kept in the cache.
package ren.yale.android.retrofitcachelibrx2;

import okhttp3.Request;
import okhttp3.Response;

public interface CacheInterceptorListener {

    boolean canCache(Request request, Response response);
}
