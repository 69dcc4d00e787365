// Stand-in for RetrofitCache (ren.yale.android.retrofitcachelibrx2), which no registry here serves:
// keeps the context and the listener that the two OkHttp interceptors of this package consult, so answers
// are kept in the client's OkHttp cache and served from it while the device has no network.
package ren.yale.android.retrofitcachelibrx2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Retrofit;

public class RetrofitCache {

    private static final RetrofitCache INSTANCE = new RetrofitCache();

    private Context context;
    private CacheInterceptorListener cacheInterceptorListener;
    private final List<Retrofit> retrofits = new CopyOnWriteArrayList<>();

    public static RetrofitCache getInstance() {
        return INSTANCE;
    }

    public RetrofitCache init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public RetrofitCache setCacheInterceptorListener(CacheInterceptorListener listener) {
        this.cacheInterceptorListener = listener;
        return this;
    }

    public CacheInterceptorListener getCacheInterceptorListener() {
        return cacheInterceptorListener;
    }

    public RetrofitCache addRetrofit(Retrofit retrofit) {
        retrofits.add(retrofit);
        return this;
    }

    /** True when no context was given, so requests go to the network as usual. */
    public boolean isConnected() {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
