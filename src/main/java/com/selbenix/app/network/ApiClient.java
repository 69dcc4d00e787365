/*
 * Builds and holds Retrofit service interfaces for four backends, each on its own OkHttp client
 * with its own timeouts, interceptors, converters and TLS settings, plus two standalone clients
 * for image loading and AndroidNetworking. init must run first: it stores the context that each
 * per-service client builder reads for its cache directory, creates each service once, and hands
 * the shared client to AndroidNetworking. Every service client attaches the one Cache over
 * httpcache, created lazily by a synchronized accessor. Three of the four Retrofits are registered
 * with RetrofitCache, whose transformer and interceptors work with that cache.
 */
package com.selbenix.app.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.utils.Utils;
import com.selbenix.app.R;
import com.selbenix.app.network.api.GuaApi;
import com.selbenix.app.network.api.MeijuniaoApi;
import com.selbenix.app.network.api.NemoApi;
import com.selbenix.app.network.api.XiaoXiaoApi;
import com.selbenix.app.network.converter2.ConverterFactoryHolder;
import com.selbenix.app.network.converter2.DnsResolverFactory;
import com.selbenix.app.network.converter2.ResponseConverterFactory;
import com.selbenix.app.network.converter2.StringConverterFactory;
import com.selbenix.app.network.cookie.CookieJarImpl;
import com.selbenix.app.network.dns.CachedDns;
import com.selbenix.app.network.interceptor.FormSignInterceptor;
import com.selbenix.app.network.interceptor.HeaderInterceptor;
import com.selbenix.app.network.interceptor.ParamInterceptor;
import com.selbenix.app.network.ssl.HostnameVerifierHolder;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.Proxy;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import ren.yale.android.retrofitcachelibrx2.RetrofitCache;
import ren.yale.android.retrofitcachelibrx2.intercept.CacheForceInterceptorNoNet;
import ren.yale.android.retrofitcachelibrx2.intercept.CacheInterceptorOnNet;
import ren.yale.android.retrofitcachelibrx2.transformer.CacheTransformer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * An enum with a single constant gives one process-wide instance, reached through INSTANCE.
 */
public enum ApiClient {
    INSTANCE;

    /**
     * These are static and only filled while null, so a later init with another context keeps the
     * services built by the first call.
     */
    private static MeijuniaoApi meijuniaoApi;
    private static NemoApi nemoApi;
    private static XiaoXiaoApi xiaoXiaoApi;
    private static OkHttpClient okHttpClient;

    private Context mContext;
    /**
     * Set lazily by httpCache, then reused by every service client that caches under httpcache.
     */
    private Cache httpCache;


    public void init(Context context) {
        // Must be assigned before the builders below, because each service client calls
        // mContext.getCacheDir() to locate httpcache.
        mContext = context;
        /* 初始化 Retrofit*/
        if (meijuniaoApi == null)
            meijuniaoApi = meijuniaoRetrofit(MeijuniaoApi.class, context.getResources().getString(R.string.api_url));
        if (nemoApi == null)
            nemoApi = nemoRetrofit(NemoApi.class, "https://api.icinephile.com/");
        // guaApi is an instance field rather than static, but with a single enum constant it is
        // still created once per process.
        if (guaApi == null) {
            String[] urls = {
                    "http://api.nsmxkib.com/",
                    "http://api.imqtyik.com/",
                    "http://api.rbqfccf.com/",
                    "http://api.juoejpp.com/"
            };
            // One of the four hosts is picked at random on the first init and kept for the life of
            // the process; for example, nextInt(4) returning 2 selects the third URL.
            guaApi = guaApiRetrofit(GuaApi.class, urls[new Random().nextInt(urls.length)]);
        }
        if (xiaoXiaoApi == null)
            xiaoXiaoApi = mahuaRetrofit(XiaoXiaoApi.class, "http://android.xiaoxiaoapps.com/");
        // The same client is passed to AndroidNetworking below, so both use its 30-second timeouts
        // and cache_an cache.
        if (okHttpClient == null)
            okHttpClient = getJxOkHttpClient(context);

        RetrofitCache.getInstance().init(context);
        // The listener returns true for every request and response pair it is given.
        RetrofitCache.getInstance().setCacheInterceptorListener((request, response) -> true);

        // 初始化AndroidNetworking
        AndroidNetworking.initialize(context, okHttpClient);

    }


    /**
     * OkHttp takes one Cache per directory, so the clients caching in httpcache share this one.
     */
    private synchronized Cache httpCache(File cacheFile) {
        if (httpCache == null) {
            // The size is in bytes: 1024 * 1024 * 200 = 209,715,200. Once set, later calls return
            // this Cache and ignore their cacheFile argument.
            httpCache = new Cache(cacheFile, 1024 * 1024 * 200);//200Mb
        }
        return httpCache;
    }

    public <T> ObservableTransformer<T, T> Io(@NonNull Scheduler scheduler) {
        // Applies RetrofitCache's empty transformer, subscribes on the IO pool and delivers
        // results on the given scheduler, for example the main thread.
        return upstream -> upstream
                .compose(CacheTransformer.emptyTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler);
    }

    /**
     * 美剧鸟
     */
    public MeijuniaoApi getMeijuniaoApi() {
        return meijuniaoApi;
    }

    private <T> T meijuniaoRetrofit(Class<T> cls, String baseUrl) {
        // Retrofit asks converter factories in the order they were added, so
        // ConverterFactoryHolder gets the first chance and Gson handles the types it declines.
        // Unlike the other services, this Retrofit is not registered with RetrofitCache.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getMeijuniaoOkHttpClient())
                .addConverterFactory(ConverterFactoryHolder.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(cls);
    }

    public OkHttpClient getMeijuniaoOkHttpClient() {
        // Each call returns a new client with new interceptor and cookie-jar instances; only the
        // Cache object is shared, through httpCache.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY);

        builder.dns(new CachedDns());
        builder.cookieJar(new CookieJarImpl());
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.addInterceptor(new FormSignInterceptor());

        File cacheFile = new File(mContext.getCacheDir(), "httpcache");
        Cache cache = httpCache(cacheFile);
        builder.cache(cache);

        return builder.build();
    }

    public XiaoXiaoApi getXiaoXiaoApi() {
        return xiaoXiaoApi;
    }

    private <T> T mahuaRetrofit(Class<T> cls, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getMahuaOkHttpClient())
                .addConverterFactory(ResponseConverterFactory.getInstance())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        RetrofitCache.getInstance().addRetrofit(retrofit);
        return retrofit.create(cls);
    }

    public OkHttpClient getMahuaOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new CachedDns()).proxy(Proxy.NO_PROXY);

        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.addInterceptor(new HeaderInterceptor());

        // As an application interceptor, CacheForceInterceptorNoNet sees each request before
        // OkHttp's cache. CacheInterceptorOnNet is a network interceptor, so it only sees requests
        // that go past the cache to the network.
        builder.addInterceptor(new CacheForceInterceptorNoNet());
        builder.addNetworkInterceptor(new CacheInterceptorOnNet());

        File cacheFile = new File(mContext.getCacheDir(), "httpcache");
        Cache cache = httpCache(cacheFile);
        builder.cache(cache);

        return builder.build();
    }

    /**
     * Nemo
     */
    public NemoApi getNemoApi() {
        return nemoApi;
    }

    private <T> T nemoRetrofit(Class<T> cls, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getNemoOkHttpClient())
                .addConverterFactory(DnsResolverFactory.getInstance())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        RetrofitCache.getInstance().addRetrofit(retrofit);
        return retrofit.create(cls);
    }

    public OkHttpClient getNemoOkHttpClient() {
        // There is no proxy or DNS override here, so this client uses OkHttp's default resolver
        // and proxy selection.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);

        builder.addInterceptor(new CacheForceInterceptorNoNet());
        builder.addNetworkInterceptor(new CacheInterceptorOnNet());

        File cacheFile = new File(mContext.getCacheDir(), "httpcache");
        Cache cache = httpCache(cacheFile);

        // The verifier and socket factory come from HostnameVerifierHolder. create is called with
        // three nulls, and its socket factory and trust manager are passed together as the pair
        // the builder takes.
        builder.hostnameVerifier(new HostnameVerifierHolder.TrustAllHostnameVerifier());
        HostnameVerifierHolder.SslTrustManager sslTrustManager = HostnameVerifierHolder.create(null, null, null);
        builder.sslSocketFactory(sslTrustManager.sslSocketFactory, sslTrustManager.trustManager);

        return builder.cache(cache).build();
    }

    /**
     * GuaApi
     */
    public GuaApi getGuaApi() {
        return guaApi;
    }

    /**
     * Declared here rather than with the other services; init assigns it once.
     */
    private GuaApi guaApi;

    private <T> T guaApiRetrofit(Class<T> cls, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getGuaApiHttpClient())
                .addConverterFactory(StringConverterFactory.getInstance())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        RetrofitCache.getInstance().addRetrofit(retrofit);
        return retrofit.create(cls);
    }

    public OkHttpClient getGuaApiHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        // ParamInterceptor is the only interceptor here. Unlike the Mahua and Nemo clients, this
        // client adds no RetrofitCache interceptors, although its Retrofit is still registered
        // with RetrofitCache.
        builder.addInterceptor(new ParamInterceptor());


        builder.hostnameVerifier(new HostnameVerifierHolder.TrustAllHostnameVerifier());
        HostnameVerifierHolder.SslTrustManager sslTrustManager = HostnameVerifierHolder.create(null, null, null);
        builder.sslSocketFactory(sslTrustManager.sslSocketFactory, sslTrustManager.trustManager);

        File cacheFile = new File(mContext.getCacheDir(), "httpcache");
        Cache cache = httpCache(cacheFile);
        builder.cache(cache);


        return builder.build();
    }

    /**
     * Static, so it can be built without init. It uses its own glidecache directory, separate from
     * httpcache, with 30-second timeouts, and each call creates a new Cache object over that
     * directory.
     */
    public static OkHttpClient getGlideOkHttpClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        // Keeps up to 15 idle connections, evicting each one after 10 minutes idle.
        builder.connectionPool(new ConnectionPool(15, 10, TimeUnit.MINUTES));

        builder.hostnameVerifier(new HostnameVerifierHolder.TrustAllHostnameVerifier());
        HostnameVerifierHolder.SslTrustManager sslTrustManager = HostnameVerifierHolder.create(null, null, null);
        builder.sslSocketFactory(sslTrustManager.sslSocketFactory, sslTrustManager.trustManager);

        File cacheFile = new File(context.getCacheDir(), "glidecache");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 200);//200Mb
        builder.cache(cache);

        return builder.build();
    }

    /**
     * Returns the client built during init, or null if init has not run yet.
     */
    public static OkHttpClient getJxOkHttpClient() {
        return okHttpClient;
    }

    public static OkHttpClient getJxOkHttpClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);


        builder.hostnameVerifier(new HostnameVerifierHolder.TrustAllHostnameVerifier());
        HostnameVerifierHolder.SslTrustManager sslTrustManager = HostnameVerifierHolder.create(null, null, null);
        builder.sslSocketFactory(sslTrustManager.sslSocketFactory, sslTrustManager.trustManager);

        // AndroidNetworking's Utils.getCache sizes the cache at 10 * 1024 * 1024 = 10,485,760
        // bytes in a cache_an directory, resolved through the application context rather than the
        // context passed in.
        builder.cache(Utils.getCache(context.getApplicationContext(),
                10 * 1024 * 1024,
                "cache_an"));

        return builder.build();
    }

}
