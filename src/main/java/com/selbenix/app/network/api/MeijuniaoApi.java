/*
 * Lists the calls to the app's own backend: app config and ads, account and invites, video
 * listings and detail, search, topic lists, plugins and danmaku. Every method posts a form to the
 * same URL, so the service string the caller passes picks the backend handler, and the remaining
 * fields are that handler's arguments. Each returns an RxJava Observable that sends the request on
 * subscription.
 */
package com.selbenix.app.network.api;

import com.selbenix.app.bean.APP;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.bean.Main_type;
import com.selbenix.app.bean.Request_Vod;
import com.selbenix.app.bean.Special;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.bean.WebPlugin;
import com.selbenix.app.plugin.bean.PublicPlugin;
import com.selbenix.app.video.danmaku.bean.DanmakuBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 自有后台接口：PhalApi 风格的表单 POST，首个字段 service 为接口名，FormSignInterceptor 为其签名，
 * 返回 {ret,msg,data}，由 JsonResponseConverter 按声明的返回类型解析。
 * 传入 versionCode 字段的接口只签 service+versionCode。
 */
public interface MeijuniaoApi {

    /**
     * A relative path of "." makes Retrofit resolve every call to the base URL's directory, which
     * is why the service field rather than the path tells the calls apart.
     */
    String PATH = ".";

    // ---------------- App ----------------

    @FormUrlEncoded
    @POST(PATH)
    Observable<APP> getApp(@Field("service") String service, @Field("versionCode") int versionCode);

    /**
     * Same form shape as getApp; the result is a bare list of strings rather than an object.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<List<String>> getAdUrls(@Field("service") String service, @Field("versionCode") int versionCode);

    // ---------------- User ----------------

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiUser> checkTokens(@Field("service") String service);

    /**
     * Credentials go as plain form fields; the result is the same ApiUser type that checkTokens
     * and register yield.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiUser> login(@Field("service") String service, @Field("username") String username,
                              @Field("password") String password);

    @FormUrlEncoded
    @POST(PATH)
    Observable<Boolean> logout(@Field("service") String service);

    /**
     * Sends phone and type; register takes the same two fields plus the password, code and
     * invite_code.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<String> sendRegisterSMS(@Field("service") String service, @Field("phone") String phone,
                                       @Field("type") String type);

    /**
     * Form fields are encoded in parameter order, keeping service first; a null inviteCode is left
     * out of the form, since Retrofit skips null field values.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiUser> register(@Field("service") String service, @Field("phone") String phone,
                                 @Field("password") String password, @Field("code") String code,
                                 @Field("invite_code") String inviteCode, @Field("type") String type);

    @FormUrlEncoded
    @POST(PATH)
    Observable<ApiUser> getInviteCode(@Field("service") String service);

    @FormUrlEncoded
    @POST(PATH)
    Observable<List<ApiUser>> getInviteUser(@Field("service") String service);

    // ---------------- Vod ----------------

    @FormUrlEncoded
    @POST(PATH)
    Observable<List<Main_type>> getMainTypes(@Field("service") String service);

    /**
     * Sends only the service name, so which videos come back is decided entirely by the backend.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<List<VodData>> getHomeVideos(@Field("service") String service);

    /**
     * Unlike getTypeHomeVideos this sends no list_id.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<List<VodData>> getTypeVideos(@Field("service") String service);

    /**
     * list_id is the one extra field over getTypeVideos.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<List<VodData>> getTypeHomeVideos(@Field("service") String service, @Field("list_id") String listId);

    /**
     * The filter fields are strings, and any passed as null are dropped from the form; page and
     * perpage are ints and are always sent.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<List<VodData>> getVideos(@Field("service") String service, @Field("list_id") String listId,
                                        @Field("type") String type, @Field("year") String year,
                                        @Field("area") String area, @Field("language") String language,
                                        @Field("order") String order, @Field("page") int page,
                                        @Field("perpage") int perPage);

    /**
     * Returns a list of VodPlayer for one vod_id, so a single video can come back with several
     * player entries.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<List<VodPlayer>> getVideo(@Field("service") String service, @Field("vod_id") long vodId);

    /**
     * Uses the same page and perpage pair as getVideos, with the search text in key.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<List<VodData>> getSearchVideos(@Field("service") String service, @Field("key") String key,
                                              @Field("page") int page, @Field("perpage") int perPage);

    /**
     * Same service and versionCode shape as getApp and getAdUrls.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<List<String>> getHotKey(@Field("service") String service, @Field("versionCode") int versionCode);

    /**
     * content is sent as one form field, and the answer is parsed as Request_Vod.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<Request_Vod> insertRequest(@Field("service") String service, @Field("content") String content);

    /**
     * urls is a single string field, so several addresses have to travel joined in this one value;
     * last_time is sent as text, not a number.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<List<String>> getVodUpdate(@Field("service") String service, @Field("urls") String urls,
                                          @Field("last_time") String lastTime);

    // ---------------- Special ----------------

    @FormUrlEncoded
    @POST(PATH)
    Observable<List<Special>> getSpecials(@Field("service") String service, @Field("page") int page,
                                          @Field("perpage") int perPage);

    /**
     * Loads one topic by special_id; getSpecials is the paged list form.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<Special> getSpecial(@Field("service") String service, @Field("special_id") long specialId);

    // ---------------- Plugin ----------------

    @FormUrlEncoded
    @POST(PATH)
    Observable<List<PublicPlugin>> getPlugins(@Field("service") String service, @Field("versionCode") int versionCode);

    /**
     * versionCode is declared as a String here, unlike the int in getPlugins; Retrofit writes both
     * as the same text, e.g. 25 and "25" both become versionCode=25.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<WebPlugin.WebPluginResponse> getMixedPlugins(@Field("service") String service,
                                                            @Field("versionCode") String versionCode);

    // ---------------- Danmaku ----------------

    @FormUrlEncoded
    @POST(PATH)
    Observable<List<DanmakuBean>> getDanmakus(@Field("service") String service, @Field("title") String title,
                                              @Field("data_md5") String dataMd5, @Field("tag_md5") String tagMd5,
                                              @Field("player_time") long playerTime);

    /**
     * Sends the same title, data_md5 and tag_md5 fields as getDanmakus, plus content; player_time
     * is a long in both.
     */
    @FormUrlEncoded
    @POST(PATH)
    Observable<DanmakuBean> addDanmaku(@Field("service") String service, @Field("title") String title,
                                       @Field("data_md5") String dataMd5, @Field("tag_md5") String tagMd5,
                                       @Field("content") String content, @Field("player_time") long playerTime);
}
