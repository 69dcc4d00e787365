/*
 * Retrofit GET calls to a third-party video source: detail, filter list, paged list and search,
 * each answered as an RxJava Observable. Every call sets its own User-Agent header. The list and
 * detail calls also pass store and version query values supplied by the caller.
 */
package com.selbenix.app.network.api;

import com.selbenix.app.bean.VodData;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.network.bean.CategoryGroup;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Nemo（api.icinephile.com）接口，返回 {message:"ok",data}，由 Nemo 的转换器解析。
 */
public interface NemoApi {

    /**
     * The header annotation applies to this call only, so each method repeats it.
     */
    @Headers("User-Agent: okhttp/3.11.0")
    @GET("tv/v2/video/detail")
    Observable<List<VodPlayer>> getNemoVideo(@Query("id") long id, @Query("store") String store,
                                             @Query("version") String version);

    @Headers("User-Agent: okhttp/3.11.0")
    @GET("tv/v2/video/filter")
    Observable<List<CategoryGroup>> getNemoFilter();

    /**
     * filters is one string query value, so any combination of filter choices has to be packed
     * into it by the caller.
     */
    @Headers("User-Agent: okhttp/3.11.0")
    @GET("tv/v2/video/list")
    Observable<List<VodData>> getNemoVideos(@Query("type") String type, @Query("filters") String filters,
                                            @Query("page") int page, @Query("store") String store,
                                            @Query("version") String version);

    @Headers("User-Agent: okhttp/3.11.0")
    @GET("tv/v2/video/search")
    Observable<List<VodData>> searchNemoVideos(@Query("keyword") String keyword, @Query("page") int page);
}
