/*
 * Both calls send a one-key JSON object, encrypted with AesHexCodec, through ApiClient's Gua API.
 * ensureLoggedIn is fire-and-forget, and its only result is written to preferences. fetchVipVideos
 * returns a cold Observable that sends nothing until it is subscribed.
 */
package com.selbenix.app.view.fragment.vip;

import android.content.Context;
import android.text.TextUtils;

import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.tool.token.DeviceIdHelper;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * VIP(Gua) 源: 设备登录拿到会话(token_id/token, 存在偏好里, ParamInterceptor 给之后的 Gua 请求带上),
 * 以及把一集的地址换成可播放的地址(嗅探类型 9)。参数用 AesHexCodec 加密。
 */
public class VipVideoRepository {

    /**
     * 没有会话时在后台登录一次; 已有会话或失败时什么也不做。
     */
    public static void ensureLoggedIn() {
        Context context = MyApplication.getContext();
        // Any non-empty stored token counts as a session; token_id is not checked.
        if (!TextUtils.isEmpty((String) PreferenceUtils.get(context, "token", ""))) {
            return;
        }
        // The result is not observed on the main thread, so the preferences are written from the
        // io thread.
        ApiClient.INSTANCE.getGuaApi()
                .login(AesHexCodec.encrypt(params("device_id", DeviceIdHelper.getDeviceId(context))))
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    // A response without a token leaves preferences unchanged, so the next call
                    // tries to log in again.
                    if (!TextUtils.isEmpty(bean.getToken())) {
                        PreferenceUtils.put(context, "token_id", bean.getToken_id());
                        PreferenceUtils.put(context, "token", bean.getToken());
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 取一集的播放地址, 结果在主线程交回。
     */
    public static Observable<SwitchVideoModel> fetchVipVideos(String url) {
        return ApiClient.INSTANCE.getGuaApi()
                .playKey(AesHexCodec.encrypt(params("vod_val", url)))
                .map(playUrl -> new SwitchVideoModel("VIP", playUrl, url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String params(String key, String value) {
        try {
            // For example, params("vod_val", u) gives {"vod_val": u} as one JSON string, with JSON
            // escaping applied to the value.
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
