package com.selbenix.app.view.fragment.vip;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.bean.gua.LoginBean;
import com.selbenix.app.network.converter.ResponseConverter;
import com.selbenix.app.tool.PreferenceUtils;

import org.json.JSONObject;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * VIP(Gua) 源: 登录拿到会话(token_id/token, 存在偏好里, ParamInterceptor 给之后的 Gua 请求带上),
 * 以及把一集的地址换成可播放的地址(嗅探类型 9)。参数用 AesHexCodec 加密后作为表单的 request_key 提交,
 * 响应由 Gua 的 ResponseConverter 解密。
 */
public class VipVideoRepository {
    static final String HOST = "http://api.imqtyik.com";

    /**
     * 没有会话时在后台登录一次; 已有会话或失败时什么也不做。
     */
    public static void ensureLoggedIn() {
        Context context = MyApplication.getContext();
        if (!TextUtils.isEmpty((String) PreferenceUtils.get(context, "token", ""))) {
            return;
        }
        Observable.fromCallable(() -> login(context))
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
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
        return Observable.fromCallable(() -> {
            String playUrl = call("/api/v1/play_key", new JSONObject().put("vod_val", url), String.class);
            if (TextUtils.isEmpty(playUrl)) {
                throw new IllegalStateException("VIP解析错误");
            }
            return new SwitchVideoModel("VIP", playUrl, url);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static LoginBean login(Context context) throws Exception {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return call("/api/v1/login", new JSONObject().put("device_id", deviceId == null ? "" : deviceId), LoginBean.class);
    }

    private static <T> T call(String path, JSONObject params, Type type) throws Exception {
        FormBody body = new FormBody.Builder().add("request_key", AesHexCodec.encrypt(params.toString())).build();
        Request request = new Request.Builder().url(HOST + path).post(body).build();
        Response response = ApiClient.INSTANCE.getGuaApiHttpClient().newCall(request).execute();
        return new ResponseConverter<T>(type).parseBody(response.body());
    }
}
