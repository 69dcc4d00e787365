/*
 * Converts a Retrofit response body into the object a call asks for, driven by the response type
 * captured when the converter is built. parse reads the body once into an org.json object and
 * checks a shared envelope: ret must be present and equal 200, data must be non-null, and an
 * object-valued data must carry no error_msg. It then picks a helper from the raw type, or, for
 * List, from the first type argument. The helpers either pass data to the Gson instance or copy
 * fields by hand into the app's beans, and some also read or update greenDAO tables held on
 * MyApplication. Most paths close the body themselves before returning a result or throwing an
 * ApiException.
 */
package com.selbenix.app.network.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.APP;
import com.selbenix.app.bean.ApiUser;
import com.selbenix.app.bean.Filter;
import com.selbenix.app.bean.Main_type;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.Request_Vod;
import com.selbenix.app.bean.Special;
import com.selbenix.app.bean.Type_Title;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.bean.WebPlugin;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.greendao.gen.PluginDao;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.network.ResponseConverter.ApiException;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.plugin.bean.PublicPlugin;
import com.selbenix.app.tool.StringAdapterFactory;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.video.danmaku.bean.DanmakuBean;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * T is used only as the cast target inside the private helpers; the converter returns Object, and
 * the real shape of the result is chosen at runtime from responseType.
 */
public class JsonResponseConverter<T> implements Converter<ResponseBody, Object> {

    /**
     * Declared return type of the Retrofit method; its raw class, and for lists its first type
     * argument, decides which helper parse calls.
     */
    private final Type responseType;

    /**
     * Built once per converter with the project's StringAdapterFactory registered, and used by
     * every helper that deserializes through fromJson.
     */
    private Gson gson;

    /**
     * Retrofit entry point; reading, validation, dispatch and closing of the body all happen in
     * parse.
     */
    @Override
    public Object convert(ResponseBody value) throws IOException {
        return parse(value);
    }

    /**
     * The type is kept as given and is only inspected later, when each response arrives.
     */
    public JsonResponseConverter(Type responseType) {
        this.responseType = responseType;
        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new StringAdapterFactory<>())
                .create();
    }

    public Object parse(ResponseBody responseBody)
            throws IOException {
        // string() consumes the whole body, so it can be read only once; later steps work on the
        // in-memory text, which is why some helpers close the body before they touch data.
        final String jsonString = responseBody.string();
        JSONObject jsonObject = null;
        // Malformed text, or a top-level array, is only logged here; jsonObject stays null and the
        // next check turns that into code 404.
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isNull is true both when ret is absent and when it is JSON null, so either case is
        // reported as a server failure with code 404.
        if (jsonObject == null || jsonObject.isNull("ret")) {
            responseBody.close();
            throw new ApiException(404, "服务器异常");
        }
        //业务异常直接抛出
        if (jsonObject.optInt("ret", 200) != 200) {
            responseBody.close();
            // optInt falls back to 200 when ret cannot be read as a number, so a non-numeric ret
            // passes the check above; a numeric ret of 401 with msg "x" becomes ApiException(401,
            // "x").
            throw new ApiException(jsonObject.optInt("ret", 200), jsonObject.optString("msg", ""));
        }
        // data must be present and non-null for every result type, even Boolean and String, so a
        // success envelope without data still fails.
        if (jsonObject.isNull("data")) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), jsonObject.optString("data"));
        }
        // Only an object-valued data is inspected here: a non-empty error_msg fails the call even
        // though ret was 200, and that text becomes the exception message.
        if (!jsonObject.isNull("data") && null != jsonObject.optJSONObject("data") && !TextUtils.isEmpty(jsonObject.optJSONObject("data").optString("error_msg"))) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), jsonObject.optJSONObject("data").optString("error_msg"));
        }
        // getRawType strips generic arguments, so List<Special> and List<String> both reach the
        // List branch and are told apart there.
        Class<?> rawType = $Gson$Types.getRawType(responseType);
        if (rawType == APP.class) {
            return parseApp(responseBody, jsonObject);
        } else if (rawType == Boolean.class) {
            responseBody.close();
            // optBoolean gives false when data is neither a boolean nor a string that org.json can
            // read as one.
            return rawType.cast(jsonObject.optBoolean("data"));
        } else if (rawType == String.class) {
            responseBody.close();
            // optString renders a non-string data, such as a number or an object, as its JSON
            // text.
            return rawType.cast(jsonObject.optString("data"));
        } else if (rawType == ApiUser.class) {
            return parseApiUser(rawType, responseBody, jsonObject);
        } else if (rawType == Request_Vod.class) {
            return parseRequestVod(responseBody, jsonObject);
        } else if (rawType == Special.class) {
            return parseSpecial(rawType, responseBody, jsonObject);
        } else if (rawType == DanmakuBean.class) {
            return parseDanmaku(rawType, responseBody, jsonObject);
        } else if (rawType == WebPlugin.WebPluginResponse.class) {
            return parseWebPlugins(rawType, responseBody, jsonObject);
        } else if (rawType == List.class) {
            // This cast needs a parameterized type such as List<VodData>; the element type picks
            // the helper below.
            Type[] actualTypeArguments = ((ParameterizedType) responseType).getActualTypeArguments();
            if (actualTypeArguments.length < 1) {
                responseBody.close();
                throw new ApiException(-1, "无法确定返回类型");
            }
            // Matching is by class identity, so a subclass of any listed bean matches none of the
            // cases below.
            Class<?> listType = (Class<?>) actualTypeArguments[0];
            if (listType == String.class) {
                return parseStringList(responseBody, jsonObject);
            } else if (listType == PublicPlugin.class) {
                return parsePublicPlugins(rawType, responseBody, jsonObject);
            } else if (listType == DanmakuBean.class) {
                return parseDanmakuList(rawType, responseBody, jsonObject);
            } else if (listType == Special.class) {
                return parseSpecialList(rawType, responseBody, jsonObject);
            } else if (listType == Main_type.class) {
                return parseMainTypes(rawType, responseBody, jsonObject);
            } else if (listType == VodPlayer.class) {
                return parseVodPlayers(rawType, responseBody, jsonObject);
            } else if (listType == VodData.class) {
                return parseVodData(rawType, responseBody, jsonObject);
            } else if (listType == ApiUser.class) {
                return parseApiUserList(rawType, responseBody, jsonObject);
            }
            // A List of any other element type yields null.
            return null;
        } else {
            // Any other raw type yields null.
            return null;
        }
    }

    /**
     * 解析获取App数据
     *
     * @param responseBody 返回数据
     * @param jsonObject   解析json数据
     * @return App
     */
    @SuppressWarnings("unchecked")
    private T parseApp(ResponseBody responseBody, JSONObject jsonObject) {
        // The body can be closed first because the envelope is already in memory; data is turned
        // back into text so that Gson can build the APP bean from it.
        responseBody.close();
        return gson.fromJson(jsonObject.optJSONObject("data").toString(), (Type) APP.class);
    }

    /**
     * 解析获取User数据
     *
     * @param rawType      json数据类型
     * @param responseBody 返回数据
     * @param jsonObject   解析json数据
     * @return 返回ApiUser对象
     */
    @SuppressWarnings("unchecked")
    private T parseApiUser(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        // optJSONObject returns null when data is an array or a plain value, which this method
        // reports as a failure to parse the user data.
        JSONObject data = jsonObject.optJSONObject("data");
        if (null == data) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析用户数据失败");
        }
        // Each opt call gives 0 or an empty string for a missing field, so an absent
        // user_invite_counts becomes 0 invited users rather than an error.
        ApiUser apiUser = new ApiUser()
                .setUserID(data.optLong("user_id"))
                .setUserDeadtime(data.optLong("user_deadtime"))
                .setUserEmail(data.optString("user_email"))
                .setUserHits(data.optLong("user_hits"))
                .setUserFace(data.optString("user_face"))
                .setUserName(data.optString("user_name"))
                .setUserScore(data.optLong("user_score"))
                .setUserLogtime(data.optLong("user_logtime"))
                .setUserJointime(data.optLong("user_jointime"))
                .setUserPhone(data.optString("user_phone"))
                .setInviteCode(data.optString("user_invite_code"))
                .setInviteFromCode(data.optString("user_from_invite_code"))
                .setInviteUsers(data.optInt("user_invite_counts"));
        responseBody.close();
        // cast checks the result against ApiUser, the raw type chosen in parse, before the
        // unchecked conversion to T.
        return (T) rawType.cast(apiUser);
    }

    /**
     * 解析获取User列表数据
     *
     * @param rawType      json数据类型
     * @param responseBody 返回数据
     * @param jsonObject   解析json数据
     * @return 返回ApiUser列表
     */
    @SuppressWarnings("unchecked")
    private T parseApiUserList(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        // A data value that is not an array is rejected with the generic parse-failure message.
        JSONArray data = jsonObject.optJSONArray("data");
        if (null == data) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析数据失败");
        }
        List<ApiUser> userProfileList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject1 = null;
            // JSON null entries are skipped here, and entries that are not objects are skipped
            // too, because optJSONObject returns null for them.
            if (!data.isNull(i)) {
                jsonObject1 = data.optJSONObject(i);
            }
            if (null == jsonObject1) {
                continue;
            }
            // Only the user name and join time are copied for list entries; every other ApiUser
            // field keeps the value the bean starts with.
            ApiUser apiUser = new ApiUser()
                    .setUserName(jsonObject1.optString("user_name"))
                    .setUserJointime(jsonObject1.optLong("user_jointime"));
            userProfileList.add(apiUser);
        }
        responseBody.close();
        return (T) rawType.cast(userProfileList);
    }

    /**
     * Works like parseApp, but first rejects a data that is not an object, using a message
     * specific to this result type.
     */
    private T parseRequestVod(ResponseBody responseBody, JSONObject jsonObject) {
        if (null == jsonObject.optJSONObject("data")) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析求片数据失败");
        }
        return gson.fromJson(jsonObject.optJSONObject("data").toString(), (Type) Request_Vod.class);
    }

    @SuppressWarnings("unchecked")
    private T parseSpecial(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
        if (null == jsonObject1) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "获取专题失败");
        }
        String special_name = jsonObject1.optString("special_name");
        long special_id = jsonObject1.optLong("special_id");
        // special_id reads as 0 when missing, so a missing or non-positive id, or an empty name,
        // rejects the whole response instead of producing a partial Special.
        if (TextUtils.isEmpty(special_name) || special_id < 1) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析专题数据失败");
        }
        String special_ename = jsonObject1.optString("special_ename");
        String special_logo = jsonObject1.optString("special_logo");
        String special_banner = jsonObject1.optString("special_banner");
        long special_type = jsonObject1.optLong("special_type");
        long special_addtime = jsonObject1.optLong("special_addtime");
        long special_hits = jsonObject1.optLong("special_hits");
        long special_hits_day = jsonObject1.optLong("special_hits_day");
        long special_hits_week = jsonObject1.optLong("special_hits_week");
        long special_hits_month = jsonObject1.optLong("special_hits_month");
        long special_stars = jsonObject1.optLong("special_stars");
        long special_up = jsonObject1.optLong("special_up");
        long special_down = jsonObject1.optLong("special_down");
        // optDouble without a default gives NaN when special_gold is absent or unreadable, so the
        // score can be NaN.
        double special_gold = jsonObject1.optDouble("special_gold");
        List<Vod> vodList = new ArrayList<>();
        // videos is optional; without it the Special is built with an empty video list.
        JSONArray videos = jsonObject1.optJSONArray("videos");
        if (null != videos) {
            for (int i = 0; i < videos.length(); i++) {
                JSONObject jsonObject2 = null;
                // JSON null entries are skipped; every other entry is read as an object.
                if (!videos.isNull(i)) {
                    jsonObject2 = videos.optJSONObject(i);
                    String vod_name = jsonObject2.optString("vod_name");
                    String vod_title = jsonObject2.optString("vod_title");
                    String vod_continu = jsonObject2.optString("vod_continu");
                    String vod_total = jsonObject2.optString("vod_total");
                    // Remarks worked example: continu "12", total "24" gives "更新至12集|共24集";
                    // continu "24", total "24" gives "24集全"; continu "0", total "24" gives "共24集";
                    // both empty gives "".
                    String vodRemarks = "";
                    if (!TextUtils.isEmpty(vod_continu) && !vod_continu.equals("0")) {
                        vodRemarks = "更新至" + vod_continu + "集";
                    }
                    if (!TextUtils.isEmpty(vod_total) && !vod_total.equals("0")) {
                        if (!TextUtils.isEmpty(vodRemarks)) {
                            vodRemarks += "|";
                        }
                        vodRemarks += "共" + vod_total + "集";
                        //共完结
                        if (vod_total.equals(vod_continu)) {
                            vodRemarks = vod_total + "集全";
                        }
                    }
                    String vod_pic = jsonObject2.optString("vod_pic");
                    boolean isAD = jsonObject2.optBoolean("isAD");
                    String vod_pic_slide = jsonObject2.optString("vod_pic_slide");
                    String vod_douban_score = jsonObject2.optString("vod_douban_score");
                    String vod_gold = jsonObject2.optString("vod_gold");
                    // vod_title, when non-empty, takes the place of the actor list as the
                    // subtitle.
                    String vodSubtitle = jsonObject2.optString("vod_actor");
                    if (!TextUtils.isEmpty(vod_title)) {
                        vodSubtitle = vod_title;
                    }
                    // A missing score or exactly "0.0" falls back to vod_gold; for example "0.0"
                    // with gold "7.5" shows "7.5". A text such as "0" is kept as it is.
                    if (TextUtils.isEmpty(vod_douban_score) || vod_douban_score.equals("0.0")) {
                        vod_douban_score = vod_gold;
                    }
                    // Here vod_id is read as a number, so a missing id becomes the url "0".
                    String urlOrigin = "" + jsonObject2.optLong("vod_id");
                    String adUrl = jsonObject2.optString("adUrl");
                    // An ad entry whose adUrl starts with "http" replaces the id with that
                    // address; with isAD false the id stays, whatever adUrl holds.
                    if (!TextUtils.isEmpty(adUrl) && adUrl.startsWith("http") && isAD) {
                        urlOrigin = adUrl;
                    }
                    Vod vod = new Vod()
                            .setHost("http://m.vod.example")
                            .setAd(isAD)
                            .setUrl(urlOrigin)
                            .setTitle(vod_name)
                            .setSubtitle(vodSubtitle)
                            .setMaxImgUrl(vod_pic_slide)
                            .setImgUrl(vod_pic)
                            .setRemarks(vodRemarks)
                            .setScore(vod_douban_score);
                    vodList.add(vod);
                }
            }
        }
        Special special = new Special()
                .setSpecial_id(special_id)
                .setTitle(special_name)
                .setEname(special_ename)
                .setLogImg(special_logo)
                .setImgUrl(special_banner)
                .setType(special_type)
                .setAddTime(special_addtime)
                .setHits(special_hits)
                .setHits_day(special_hits_day)
                .setHits_week(special_hits_week)
                .setHits_month(special_hits_month)
                .setStars(special_stars)
                .setUp(special_up)
                .setDown(special_down)
                .setScore(special_gold)
                .setVodList(vodList);
        // The body is closed only after every field has been copied out of the in-memory JSON.
        responseBody.close();
        return (T) rawType.cast(special);
    }

    @SuppressWarnings("unchecked")
    private T parseDanmaku(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
        if (null == jsonObject1) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "添加弹幕失败");
        }
        DanmakuBean danmaku = new DanmakuBean();
        String danmaku_content = jsonObject1.optString("danmaku_content");
        if (TextUtils.isEmpty(danmaku_content)) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析添加弹幕失败");
        }
        List<String> danmaku_textColor = new ArrayList<>();
        JSONArray colors = jsonObject1.optJSONArray("danmaku_textColor");
        // Empty color strings are dropped, so ["", "#fff"] yields a single color; a missing array
        // leaves an empty list.
        if (null != colors) {
            for (int i = 0; i < colors.length(); i++) {
                String s = colors.optString(i);
                if (!TextUtils.isEmpty(s)) {
                    danmaku_textColor.add(colors.optString(i));
                }
            }
        }
        danmaku
                .setDanmaku_content(danmaku_content)
                .setDanmaku_imgUrl(jsonObject1.optString("danmaku_imgUrl"))
                .setDanmaku_user_id(jsonObject1.optLong("danmaku_user_id"))
                .setDanmaku_player_time(jsonObject1.optLong("danmaku_player_time"))
                .setDanmaku_textColor(danmaku_textColor)
                .setDanmaku_type(jsonObject1.optInt("danmaku_type", 6))
                .setDanmaku_textSize((float) jsonObject1.optDouble("danmaku_textSize", 13));
        responseBody.close();
        return (T) rawType.cast(danmaku);
    }

    @SuppressWarnings("unchecked")
    private T parseStringList(ResponseBody responseBody, JSONObject jsonObject) {
        // Closing before parsing is possible because the whole envelope is already in memory.
        responseBody.close();
        List<String> stringList = gson.fromJson(jsonObject.optJSONArray("data").toString(), (Type) List.class);
        return (T) stringList;
    }

    @SuppressWarnings("unchecked")
    private T parsePublicPlugins(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        // Reads the publicsPlugin array from inside the data object; a missing array fails the
        // whole call.
        JSONArray publicsPlugin_json = jsonObject.optJSONObject("data").optJSONArray("publicsPlugin");
        if (null == publicsPlugin_json) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析插件数据失败");
        }
        List<PublicPlugin> publicPlugins = gson.fromJson(publicsPlugin_json.toString(), new TypeToken<List<PublicPlugin>>() {
        }.getType());
        for (PublicPlugin publicPlugin : publicPlugins) {
            // One local lookup per plugin, matched on host; unique() expects at most one stored
            // plugin per host.
            Plugin plugin = MyApplication.pluginDao.queryBuilder()
                    .where(PluginDao.Properties.hostProperty.eq(publicPlugin.getHost()))
                    .build()
                    .unique();
            if (null != plugin) {
                // Status 1 means installed; an entry with no local match keeps the status Gson
                // gave it.
                publicPlugin.setStatus(1);//插件已经安装
                //判断符合版本号才进行更新
                if (plugin.getVersionCode() < publicPlugin.getVersionCode()) {
                    // Upgraded to 2 only when the installed version is strictly lower: installed 3
                    // with remote 5 gives 2, while 5 with 5 stays 1.
                    publicPlugin.setStatus(2);//插件可以更新
                }
            }
        }
        responseBody.close();
        return (T) rawType.cast(publicPlugins);
    }

    @SuppressWarnings("unchecked")
    private T parseDanmakuList(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        // The result is a CopyOnWriteArrayList, and rawType.cast passes it as a List.
        CopyOnWriteArrayList<DanmakuBean> danmakuBeans = new CopyOnWriteArrayList<>();
        JSONArray data = jsonObject.optJSONArray("data");
        if (null == data) {
            responseBody.close();
            return (T) rawType.cast(danmakuBeans);
        }
        for (int i = 0; i < data.length(); i++) {
            // optJSONObject returns null for JSON null and for non-object entries, and both are
            // skipped.
            JSONObject jsonObject1 = data.optJSONObject(i);
            if (null == jsonObject1) {
                continue;
            }
            String danmaku_content = jsonObject1.optString("danmaku_content");
            // An entry without content is dropped silently, whereas parseDanmaku fails the call in
            // the same case.
            if (TextUtils.isEmpty(danmaku_content)) {
                continue;
            }
            List<String> danmaku_textColor = new ArrayList<>();
            JSONArray colors = jsonObject1.optJSONArray("danmaku_textColor");
            if (null != colors) {
                for (int j = 0; j < colors.length(); j++) {
                    String s = colors.optString(j);
                    if (!TextUtils.isEmpty(s)) {
                        danmaku_textColor.add(colors.optString(j));
                    }
                }
            }
            DanmakuBean danmaku = new DanmakuBean()
                    .setDanmaku_content(danmaku_content)
                    .setDanmaku_imgUrl(jsonObject1.optString("danmaku_imgUrl"))
                    .setDanmaku_user_id(jsonObject1.optLong("danmaku_user_id"))
                    .setDanmaku_player_time(jsonObject1.optLong("danmaku_player_time"))
                    .setDanmaku_textColor(danmaku_textColor)
                    .setDanmaku_type(jsonObject1.optInt("danmaku_type", 6))
                    .setDanmaku_textSize((float) jsonObject1.optDouble("danmaku_textSize", 13));
            danmakuBeans.add(danmaku);
        }
        responseBody.close();
        return (T) rawType.cast(danmakuBeans);
    }

    @SuppressWarnings("unchecked")
    private T parseSpecialList(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        JSONArray data = jsonObject.optJSONArray("data");
        if (null == data) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析专题数据失败");
        }
        List<Special> specials = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject1 = data.optJSONObject(i);
            if (null == jsonObject1) {
                continue;
            }
            String special_name = jsonObject1.optString("special_name");
            long special_id = jsonObject1.optLong("special_id");
            // An entry with an empty name or an id below 1 is skipped, so the list can be shorter
            // than data.
            if (TextUtils.isEmpty(special_name) || special_id < 1) {
                continue;
            }
            String special_ename = jsonObject1.optString("special_ename");
            String special_logo = jsonObject1.optString("special_logo");
            String special_banner = jsonObject1.optString("special_banner");
            long special_type = jsonObject1.optLong("special_type");
            long special_addtime = jsonObject1.optLong("special_addtime");
            long special_hits = jsonObject1.optLong("special_hits");
            long special_hits_day = jsonObject1.optLong("special_hits_day");
            long special_hits_week = jsonObject1.optLong("special_hits_week");
            long special_hits_month = jsonObject1.optLong("special_hits_month");
            long special_stars = jsonObject1.optLong("special_stars");
            long special_up = jsonObject1.optLong("special_up");
            long special_down = jsonObject1.optLong("special_down");
            double special_gold = jsonObject1.optDouble("special_gold");
            // List entries carry no videos; setVodList is never called here, unlike parseSpecial.
            Special special = new Special()
                    .setSpecial_id(special_id)
                    .setTitle(special_name)
                    .setEname(special_ename)
                    .setLogImg(special_logo)
                    .setImgUrl(special_banner)
                    .setType(special_type)
                    .setAddTime(special_addtime)
                    .setHits(special_hits)
                    .setHits_day(special_hits_day)
                    .setHits_week(special_hits_week)
                    .setHits_month(special_hits_month)
                    .setStars(special_stars)
                    .setUp(special_up)
                    .setDown(special_down)
                    .setScore(special_gold);
            specials.add(special);
        }
        responseBody.close();
        return (T) rawType.cast(specials);
    }

    @SuppressWarnings("unchecked")
    private T parseMainTypes(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        JSONArray data = jsonObject.optJSONArray("data");
        if (null == data) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析分类数据失败");
        }
        List<Main_type> mainTypes = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject1 = data.optJSONObject(i);
            if (null == jsonObject1) {
                continue;
            }
            // The ids are read as strings, so numeric ids arrive in their text form, such as "12".
            Main_type main_type = new Main_type()
                    .setList_id(jsonObject1.optString("list_id"))
                    .setList_pid(jsonObject1.optString("list_pid"))
                    .setList_name(jsonObject1.optString("list_name"));
            mainTypes.add(main_type);
        }
        responseBody.close();
        return (T) rawType.cast(mainTypes);
    }

    @SuppressWarnings("unchecked")
    private T parseVodPlayers(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        JSONArray data = jsonObject.optJSONArray("data");
        if (null == data) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析分类数据失败");
        }
        // Items keep the order of data, and within a "player" entry the header always comes before
        // its sources.
        List<VodPlayer> vodPlayers = new ArrayList<>();
        for (int j = 0; j < data.length(); j++) {
            JSONObject jsonObject1 = data.optJSONObject(j);
            if (null == jsonObject1) {
                continue;
            }
            String type = jsonObject1.optString("type");
            if (null == type) {
                continue;
            }
            // Entries whose type is neither "player" nor "like_vod" add nothing.
            if (type.equals("player")) {
                JSONObject player_vod = jsonObject1.optJSONObject("player_vod");
                if (null == player_vod) {
                    continue;
                }
                // Name and title are trimmed before use, so a name of blanks counts as empty for
                // the lookups below.
                final String vod_name = player_vod.optString("vod_name").trim();
                final String vod_title = player_vod.optString("vod_title").trim();
                String vod_douban_id = player_vod.optString("vod_douban_id");
                // An id of "0" is treated the same as a missing id.
                if (!TextUtils.isEmpty(vod_douban_id) && vod_douban_id.equals("0")) {
                    vod_douban_id = "";
                }
                //豆瓣ID缺失时按片名查找
                if (TextUtils.isEmpty(vod_douban_id) && !TextUtils.isEmpty(vod_name)) {
                    // When the id is missing, it is looked up by the raw name first.
                    vod_douban_id = MovieApi.searchDoubanId(vod_name);
                }
                if (TextUtils.isEmpty(vod_douban_id) && !TextUtils.isEmpty(vod_name)) {
                    // Only if that lookup also gives nothing is the name passed through
                    // Utils.cleanTitle for a second search.
                    vod_douban_id = MovieApi.searchDoubanId(Utils.cleanTitle(vod_name));
                }
                final String vod_id = player_vod.optString("vod_id", "");
                final String vod_actor = player_vod.optString("vod_actor");
                final String vod_pic = player_vod.optString("vod_pic");
                // Same score fallback as for list items: an empty value or "0.0" is replaced by
                // vod_gold.
                String vod_douban_score = player_vod.optString("vod_douban_score");
                String vod_gold = player_vod.optString("vod_gold");
                if (TextUtils.isEmpty(vod_douban_score) || vod_douban_score.equals("0.0")) {
                    vod_douban_score = vod_gold;
                }
                String vod_continu = player_vod.optString("vod_continu");
                String vod_total = player_vod.optString("vod_total");
                // Same remark rules as parseSpecial; for example continu "3" and total "10" gives
                // "更新至3集|共10集".
                String vodRemarks = "";
                if (!TextUtils.isEmpty(vod_continu) && !vod_continu.equals("0")) {
                    vodRemarks = "更新至" + player_vod.optString("vod_continu", "") + "集";
                }
                if (!TextUtils.isEmpty(vod_total) && !vod_total.equals("0")) {
                    if (!TextUtils.isEmpty(vodRemarks)) {
                        vodRemarks += "|";
                    }
                    vodRemarks += "共" + player_vod.optString("vod_total", "") + "集";
                    //共完结
                    if (vod_total.equals(vod_continu)) {
                        vodRemarks = vod_total + "集全";
                    }
                }
                String vod_content = "";
                // isNull guards against JSON null, so the text "null" is never wrapped; a missing
                // field gives "<p></p>".
                if (!player_vod.isNull("vod_content")) {
                    vod_content = player_vod.optString("vod_content");
                }
                // The local record is matched by url equal to vod_id; unique() expects at most one
                // stored record per url.
                Vod vod = MyApplication.vodDao.queryBuilder().where(VodDao.Properties.url.eq(vod_id)).build().unique();
                // Info prefers the title and falls back to the actor list when the title is empty.
                Vod vodCurrent = new Vod()
                        .setTitle(vod_name)
                        .setUrl(vod_id)
                        .setHost("http://m.vod.example")
                        .setInfo(TextUtils.isEmpty(vod_title) ? vod_actor : vod_title)
                        .setScore(vod_douban_score)
                        .setTotal(vodRemarks)
                        .setImgUrl(vod_pic)
                        .setContent("<p>" + vod_content + "</p>")
                        .setDoubanID(vod_douban_id);
                //已收藏时同步收藏状态并更新本地记录
                if (null != vod && vod.isCollection()) {
                    // Only for a collected record: the new item is flagged as collected, and the
                    // stored row gets the fresh content, the actor list as info, and the current
                    // time as its collection time.
                    vodCurrent.setCollection(true);
                    vod.setContent("<p>" + vod_content + "</p>");
                    vod.setInfo(vod_actor);
                    vod.setSaveCollectionTime(System.currentTimeMillis());
                    MyApplication.vodDao.update(vod);
                }
                // The kind 1 item carries only the Vod, and every other slot is null.
                vodPlayers.add(new VodPlayer(vodCurrent, null,
                        null, null, null, null, null, 1));
                // A missing vod_play leaves the header item as the only entry for this video.
                JSONArray vod_play = player_vod.optJSONArray("vod_play");
                if (null != vod_play) {
                    for (int i = 0; i < vod_play.length(); i++) {
                        JSONObject jsonObject2 = vod_play.optJSONObject(i);
                        if (null == jsonObject2) {
                            continue;
                        }
                        // A source with no players array is skipped entirely, so it gets no item.
                        JSONArray players = jsonObject2.optJSONArray("players");
                        if (null == players) {
                            continue;
                        }
                        String title = jsonObject2.optString("title");
                        boolean isDown = jsonObject2.optBoolean("isDown");
                        List<Player> playerList = new ArrayList<>();
                        for (int k = 0; k < players.length(); k++) {
                            JSONObject jsonObject3 = players.optJSONObject(k);
                            if (null == jsonObject3) {
                                continue;
                            }
                            String playerTitle = jsonObject3.optString("title");
                            int snifferType = jsonObject3.optInt("snifferType");
                            String url = jsonObject3.optString("url");
                            if (!TextUtils.isEmpty(url) && url.startsWith("xg://")) {
                                url = url.replace("xg://", "ftp://");
                                snifferType = 5;
                            }
                            Player player = new Player()
                                    .setTitle(playerTitle.trim())
                                    .setUrl(url.trim())
                                    .setHost("http://m.vod.example")
                                    .setSnifferType(snifferType);
                            try {
                                // Watch history is matched on the trimmed url, and rows whose
                                // duration is -1 are excluded; a match marks click 1 and restores
                                // position and duration.
                                Player play = MyApplication.playerDao.queryBuilder().where(PlayerDao.Properties.urlProperty.eq(url.trim()), PlayerDao.Properties.durationProperty.notEq(-1L)).build().unique();
                                if (null != play) {
                                    player.setClick(1);
                                    player.setCurrentPosition(play.getCurrentPosition());
                                    player.setDuration(play.getDuration());
                                }
                                // A completed download is matched on the untrimmed url; because
                                // this runs after the history check, click 3 overrides 1.
                                MovieDown movieDown = MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.VodUrl.eq(url), MovieDownDao.Properties.Mode.eq(MovieDown.COMPLETE)).build().unique();
                                if (null != movieDown) {
                                    player.setClick(3);
                                }
                            } catch (Exception e) {
                                //查询本地记录失败时忽略
                            }
                            playerList.add(player);
                        }
                        // Each source becomes its own kind 2 item, even when none of its players
                        // survive.
                        Play play = new Play()
                                .setTitle(title)
                                .setDown(isDown);
                        play.players.addAll(playerList);
                        vodPlayers.add(new VodPlayer(null, play,
                                null, null, null, null, null, 2));
                    }
                }
            } else if (type.equals("like_vod")) {
                // JSON null, a missing field, or a non-array videos value all skip this entry.
                JSONArray videos = null;
                if (!jsonObject1.isNull("videos")) {
                    videos = jsonObject1.optJSONArray("videos");
                }
                if (null == videos) {
                    continue;
                }
                List<Vod> vodList = new ArrayList<>();
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject jsonObject2 = null;
                    if (!videos.isNull(i)) {
                        jsonObject2 = videos.optJSONObject(i);
                        String vod_name = jsonObject2.optString("vod_name");
                        String vod_title = jsonObject2.optString("vod_title");
                        String vod_continu = jsonObject2.optString("vod_continu");
                        String vod_total = jsonObject2.optString("vod_total");
                        // The same remark rules apply here, except that a finished series (continu
                        // equal to total, e.g. "24") shows "共24集" instead of "24集全".
                        String vodRemarks = "";
                        if (!TextUtils.isEmpty(vod_continu) && !vod_continu.equals("0")) {
                            vodRemarks = "更新至" + vod_continu + "集";
                        }
                        if (!TextUtils.isEmpty(vod_total) && !vod_total.equals("0")) {
                            if (!TextUtils.isEmpty(vodRemarks)) {
                                vodRemarks += "|";
                            }
                            vodRemarks += "共" + vod_total + "集";
                            //共完结
                            if (vod_total.equals(vod_continu)) {
                                vodRemarks = "共" + vod_total + "集";
                            }
                        }
                        String vod_pic = jsonObject2.optString("vod_pic");
                        boolean isAD = jsonObject2.optBoolean("isAD");
                        String vod_pic_slide = jsonObject2.optString("vod_pic_slide");
                        String vod_douban_score = jsonObject2.optString("vod_douban_score");
                        String vod_gold = jsonObject2.optString("vod_gold");
                        String vodSubtitle = jsonObject2.optString("vod_actor");
                        if (!TextUtils.isEmpty(vod_title)) {
                            vodSubtitle = vod_title;
                        }
                        if (TextUtils.isEmpty(vod_douban_score) || vod_douban_score.equals("0.0")) {
                            vod_douban_score = vod_gold;
                        }
                        // Here vod_id is read as a string, so a missing id gives an empty url
                        // rather than "0".
                        String urlOrigin = jsonObject2.optString("vod_id", "");
                        String adUrl = jsonObject2.optString("adUrl");
                        if (!TextUtils.isEmpty(adUrl) && adUrl.startsWith("http") && isAD) {
                            urlOrigin = adUrl;
                        }
                        Vod vod = new Vod()
                                .setHost("http://m.vod.example")
                                .setUrl(urlOrigin)
                                .setAd(isAD)
                                .setTitle(vod_name)
                                .setSubtitle(vodSubtitle)
                                .setMaxImgUrl(vod_pic_slide)
                                .setImgUrl(vod_pic)
                                .setRemarks(vodRemarks)
                                .setScore(vod_douban_score);
                        vodList.add(vod);
                    }
                }
                // The title item and the list item are added as a pair, and only when at least one
                // video was read.
                if (vodList.size() > 0) {
                    Type_Title type_title = new Type_Title()
                            .setTitle(jsonObject1.optString("title"));
                    vodPlayers.add(new VodPlayer(null, null,
                            type_title, null, null, null, null, 3));
                    vodPlayers.add(new VodPlayer(null, null,
                            null, vodList, null, null, null, 4));

                }
            }
        }
        responseBody.close();
        return (T) rawType.cast(vodPlayers);
    }

    @SuppressWarnings("unchecked")
    private T parseVodData(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        JSONArray data = jsonObject.optJSONArray("data");
        if (null == data) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析分类数据失败");
        }
        List<VodData> vodDataList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject1 = null;
            // JSON null and non-object entries are skipped, and so are entries with an empty type.
            if (!data.isNull(i)) {
                jsonObject1 = data.optJSONObject(i);
            }
            if (null == jsonObject1) {
                continue;
            }
            String type_vod = jsonObject1.optString("type");
            if (!TextUtils.isEmpty(type_vod)) {
                // Unknown block types stay at -1, map to typeVod 0 below, and then match no case,
                // so they add nothing.
                int vodDataType = -1;
                switch (type_vod) {
                    case "banner":
                        vodDataType = 0;
                        break;
                    case "vod":
                        vodDataType = 1;
                        break;
                    case "filter":
                        vodDataType = 2;
                        break;
                    case "special":
                        vodDataType = 3;
                        break;
                }
                //数据类型对应的列表项类型
                int typeVod;
                // Initial item kind per block: banner 4, vod 2, filter 3, special 9.
                switch (vodDataType) {
                    case 0:
                        typeVod = 4;
                        break;
                    case 1:
                        typeVod = 2;
                        break;
                    case 2:
                        typeVod = 3;
                        break;
                    case 3:
                        typeVod = 9;
                        break;
                    default:
                        typeVod = 0;
                        break;
                }
                switch (vodDataType) {
                    case 0:     //解析Banner
                    case 1:     //解析VodData
                    case 3: {   //解析专题
                        // An absent or empty videos array skips the block entirely, including its
                        // title item.
                        JSONArray videos = jsonObject1.optJSONArray("videos");
                        if (null == videos || videos.length() < 1) {
                            break;
                        }
                        String title = jsonObject1.optString("title");
                        String title_img = jsonObject1.optString("title_img");
                        int vodType = jsonObject1.optInt("vodType");
                        // arrangementSize defaults to 3; it only affects "vod" blocks.
                        int arrangementSize = jsonObject1.optInt("arrangementSize", 3);
                        // A non-empty title adds a kind 1 header before the block's videos; the
                        // title also serves as the expansion value.
                        if (!TextUtils.isEmpty(title)) {
                            Type_Title type_title = new Type_Title()
                                    .setTitle(title)
                                    .setType_img(title_img)
                                    .setType(vodType)
                                    .setType_expansion(title);
                            vodDataList.add(new VodData(null, type_title, null, null, null, null, 1));
                        }
                        List<Vod> vodList = new ArrayList<>();
                        for (int j = 0; j < videos.length(); j++) {
                            JSONObject jsonObject2 = null;
                            // JSON null entries are skipped; every other entry is read as an
                            // object.
                            if (!videos.isNull(j)) {
                                jsonObject2 = videos.optJSONObject(j);
                                String vod_name = jsonObject2.optString("vod_name");
                                String vod_title = jsonObject2.optString("vod_title");
                                String vod_continu = jsonObject2.optString("vod_continu");
                                String vod_total = jsonObject2.optString("vod_total");
                                String vodRemarks = "";
                                if (!TextUtils.isEmpty(vod_continu) && !vod_continu.equals("0")) {
                                    vodRemarks = "更新至" + vod_continu + "集";
                                }
                                if (!TextUtils.isEmpty(vod_total) && !vod_total.equals("0")) {
                                    if (!TextUtils.isEmpty(vodRemarks)) {
                                        vodRemarks += "|";
                                    }
                                    vodRemarks += "共" + vod_total + "集";
                                    //共完结
                                    if (vod_total.equals(vod_continu)) {
                                        vodRemarks = vod_total + "集全";
                                    }
                                }
                                String vod_pic = jsonObject2.optString("vod_pic");
                                boolean isAD = jsonObject2.optBoolean("isAD");
                                String vod_pic_slide = jsonObject2.optString("vod_pic_slide");
                                String vod_douban_score = jsonObject2.optString("vod_douban_score");
                                String vod_gold = jsonObject2.optString("vod_gold");
                                String vodSubtitle = jsonObject2.optString("vod_actor");
                                if (!TextUtils.isEmpty(vod_title)) {
                                    vodSubtitle = vod_title;
                                }
                                if (TextUtils.isEmpty(vod_douban_score) || vod_douban_score.equals("0.0")) {
                                    vod_douban_score = vod_gold;
                                }
                                String urlOrigin = jsonObject2.optString("vod_id", "");
                                String adUrl = jsonObject2.optString("adUrl");
                                if (!TextUtils.isEmpty(adUrl) && adUrl.startsWith("http") && isAD) {
                                    urlOrigin = adUrl;
                                }
                                Vod vod = new Vod()
                                        .setHost("http://m.vod.example")
                                        .setUrl(urlOrigin)
                                        .setAd(isAD)
                                        .setTitle(vod_name)
                                        .setSubtitle(vodSubtitle)
                                        .setMaxImgUrl(vod_pic_slide)
                                        .setImgUrl(vod_pic)
                                        .setRemarks(vodRemarks)
                                        .setScore(vod_douban_score);
                                //Banner和专题汇总成列表，其余按排列数逐条添加
                                if (typeVod != 4 && typeVod != 9) {
                                    // A size of 4 maps to 7, 3 to 2, 2 to 6 and 1 to 5; any other
                                    // size keeps the current kind, which starts at 2. For example,
                                    // size 5 gives kind 2.
                                    switch (arrangementSize) {
                                        case 4:
                                            typeVod = 7;
                                            break;
                                        case 3:
                                            typeVod = 2;
                                            break;
                                        case 2:
                                            typeVod = 6;
                                            break;
                                        case 1:
                                            typeVod = 5;
                                            break;
                                    }
                                    // Each video of a "vod" block becomes its own item, one per
                                    // grid cell.
                                    vodDataList.add(new VodData(null, null, vod, null, null, null, typeVod));
                                } else {
                                    // Banner and special videos are collected into a list so they
                                    // can become a single item below.
                                    vodList.add(vod);
                                }
                            }
                        }
                        // typeVod still holds the block's starting kind here, because it is
                        // changed only for "vod" blocks.
                        if (typeVod == 4 && vodList.size() > 0) {
                            vodDataList.add(new VodData(vodList, null, null, null, null, null, 4));
                        } else if (typeVod == 9 && vodList.size() > 0) {
                            String special_name = jsonObject1.optString("special_name");
                            long special_id = jsonObject1.optLong("special_id");
                            // A special block without a name or a positive id adds no item,
                            // although its header may already have been added.
                            if (!TextUtils.isEmpty(special_name) && special_id > 0) {
                                String special_ename = jsonObject1.optString("special_ename");
                                String special_logo = jsonObject1.optString("special_logo");
                                String special_banner = jsonObject1.optString("special_banner");
                                String special_content = jsonObject1.optString("special_content");
                                long special_type = jsonObject1.optLong("special_type");
                                long special_addtime = jsonObject1.optLong("special_addtime");
                                long special_hits = jsonObject1.optLong("special_hits");
                                long special_hits_day = jsonObject1.optLong("special_hits_day");
                                long special_hits_week = jsonObject1.optLong("special_hits_week");
                                long special_hits_month = jsonObject1.optLong("special_hits_month");
                                long special_stars = jsonObject1.optLong("special_stars");
                                long special_up = jsonObject1.optLong("special_up");
                                long special_down = jsonObject1.optLong("special_down");
                                double special_gold = jsonObject1.optDouble("special_gold");
                                Special special = new Special()
                                        .setSpecial_id(special_id)
                                        .setTitle(special_name)
                                        .setVodList(vodList)
                                        .setEname(special_ename)
                                        .setLogImg(special_logo)
                                        .setImgUrl(special_banner)
                                        .setContent(special_content)
                                        .setType(special_type)
                                        .setAddTime(special_addtime)
                                        .setHits(special_hits)
                                        .setHits_day(special_hits_day)
                                        .setHits_week(special_hits_week)
                                        .setHits_month(special_hits_month)
                                        .setStars(special_stars)
                                        .setUp(special_up)
                                        .setDown(special_down)
                                        .setScore(special_gold);
                                // The Special carries the collected videos and is the only filled
                                // slot of this kind 9 item.
                                vodDataList.add(
                                        new VodData(null, null, null,
                                                null, null, special,
                                                9));
                            }
                        }
                        break;
                    }
                    case 2: { //解析筛选列表
                        // type_filter selects which field becomes each filter's value; optString
                        // yields "" when it is missing, which the switch below matches to no case.
                        String type_filter = jsonObject1.optString("type_filter");
                        JSONArray filters = null;
                        if (!jsonObject1.isNull("filters")) {
                            filters = jsonObject1.optJSONArray("filters");
                        }
                        if (null != filters) {
                            List<Filter> filterList = new ArrayList<>();
                            for (int j = 0; j < filters.length(); j++) {
                                if (!filters.isNull(j)) {
                                    JSONObject jsonObject2 = filters.optJSONObject(j);
                                    // highlight becomes the filter's selected flag; a missing
                                    // value reads as false.
                                    boolean highlight = jsonObject2.optBoolean("highlight");
                                    String title = jsonObject2.optString("title");
                                    Filter filter = new Filter()
                                            .setClick(highlight)
                                            .setTitle(title)
                                            .setType(type_filter)
                                            .setValue(title);
                                    // By default the value is the title; "type" filters use
                                    // list_id (default "0") and "order" filters use order (default
                                    // "time").
                                    switch (type_filter) {
                                        case "type": {
                                            String list_id = jsonObject2.optString("list_id", "0");
                                            filter.setValue(list_id);
                                            break;
                                        }
                                        case "order": {
                                            String order = jsonObject2.optString("order", "time");
                                            filter.setValue(order);
                                            break;
                                        }
                                    }
                                    filterList.add(filter);
                                }
                            }
                            // A filter block adds a single kind 3 item, and only when at least one
                            // filter was read.
                            if (filterList.size() > 0) {
                                vodDataList.add(new VodData(null, null,
                                        null, filterList, null, null, 3));
                            }
                        }
                        break;
                    }
                }
            }
        }
        responseBody.close();
        return (T) rawType.cast(vodDataList);
    }

    @SuppressWarnings("unchecked")
    private T parseWebPlugins(Class<?> rawType, ResponseBody responseBody, JSONObject jsonObject) {
        JSONObject webplugins_json = jsonObject.optJSONObject("data");
        if (null == webplugins_json || null == webplugins_json.optJSONArray("webPlugins")) {
            responseBody.close();
            throw new ApiException(jsonObject.optInt("ret", 200), "解析插件数据失败");
        }
        WebPlugin webPlugin = null;
        ArrayList<WebPlugin> webPlugins = new ArrayList<>();
        JSONArray webPlugins_json = webplugins_json.optJSONArray("webPlugins");
        // Non-object entries are skipped, so the response list can be shorter than the array.
        for (int i = 0; i < webPlugins_json.length(); i++) {
            JSONObject webPlugin_json = webPlugins_json.optJSONObject(i);
            if (null == webPlugin_json) {
                continue;
            }
            webPlugin = new WebPlugin();
            webPlugin.setImgUrl(webPlugin_json.optString("imgUrl"));
            webPlugin.setTitle(webPlugin_json.optString("title"));
            webPlugin.setSubTitle(webPlugin_json.optString("subtitle"));
            webPlugin.setContentUrl(webPlugin_json.optString("contentUrl"));
            webPlugin.setHost(webPlugin_json.optString("host"));
            // versionCode is kept as a string, and a missing value gives "".
            webPlugin.setVersionCode(webPlugin_json.optString("versionCode"));
            webPlugin.setType(webPlugin_json.optString("type"));
            webPlugins.add(webPlugin);
        }
        WebPlugin.WebPluginResponse webPluginResponse = new WebPlugin.WebPluginResponse();
        webPluginResponse.setWebPlugins(webPlugins);
        responseBody.close();
        // The response object is returned with a direct cast; rawType, which parse set to
        // WebPluginResponse, is not used.
        return (T) webPluginResponse;
    }

}
