/*
 * Retrofit declarations for one remote video source, each returning an RxJava Observable that
 * sends its HTTP call when subscribed. The category call is a plain GET with no body. Every other
 * call is a form POST whose single field carries an already encrypted JSON request, so callers
 * must encrypt before calling.
 */
package com.selbenix.app.network.api;

import com.selbenix.app.bean.VodData;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.network.bean.CategoryGroup;
import com.selbenix.app.network.bean.gua.LoginBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Gua 接口：请求参数为 AesHexCodec 加密的 JSON，放在表单字段 request_key；
 * 返回 {code:200,data:{response_key}}，由 Gua 的转换器解密解析。
 */
public interface GuaApi {

    /**
     * The one call here that sends no request_key field, so it needs no encryption step before
     * use.
     */
    @GET("api/v1/category")
    Observable<List<CategoryGroup>> category();

    @FormUrlEncoded
    @POST("api/v1/type_videos")
    Observable<List<VodData>> typeVideos(@Field("request_key") String requestKey);

    /**
     * Same single-field body as typeVideos; only the path differs.
     */
    @FormUrlEncoded
    @POST("api/v1/search")
    Observable<List<VodData>> search(@Field("request_key") String requestKey);

    /**
     * Returns a list of VodPlayer, so one request can yield several player entries.
     */
    @FormUrlEncoded
    @POST("api/v1/video_info")
    Observable<List<VodPlayer>> videoInfo(@Field("request_key") String requestKey);

    /** 设备登录：请求 {"device_id"}，返回 token_id 与 token（ParamInterceptor 之后附在每个请求上）。 */
    @FormUrlEncoded
    @POST("api/v1/login")
    Observable<LoginBean> login(@Field("request_key") String requestKey);

    /** 剧集播放地址：请求 {"vod_val"}（剧集的 url），返回解密后的 playKey（需已登录）。 */
    @FormUrlEncoded
    @POST("api/v1/play_key")
    Observable<String> playKey(@Field("request_key") String requestKey);
}
