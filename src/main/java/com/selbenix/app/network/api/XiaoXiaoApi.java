/*
 * Retrofit GET calls to another video source: a filtered listing, a detail lookup and a
 * play-address lookup by index. Every parameter, page included, is a String query value.
 */
package com.selbenix.app.network.api;

import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.network.bean.VodResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * XiaoXiao（android.xiaoxiaoapps.com）接口，返回 {retcode,errmsg,data}，由 network.ResponseConverter 解析。
 */
public interface XiaoXiaoApi {

    @GET("vod/listing")
    Observable<VodResult> getVideos(@Query("cid") String cid, @Query("area") String area,
                                    @Query("year") String year, @Query("tag") String tag,
                                    @Query("lang") String lang, @Query("orderby") String orderBy,
                                    @Query("page") String page);

    @GET("vod/detail")
    Observable<List<VodPlayer>> getPlayer(@Query("vodid") String vodId);

    /**
     * playindex selects an entry within vodid; the answer is a single SwitchVideoModel rather than
     * a list.
     */
    @GET("vod/play")
    Observable<SwitchVideoModel> getPlayUrl(@Query("vodid") String vodId, @Query("playindex") String playIndex);
}
