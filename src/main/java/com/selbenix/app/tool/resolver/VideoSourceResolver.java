/*
 * Fetches the playable sources of one episode. request builds a GET URL on the parse endpoint from
 * the episode URL, player id, source and an optional line, and runs it synchronously on the shared
 * OkHttp client. It then has ApiResponseConverter turn the body into a list of SwitchVideoModel.
 * resolveSources wraps that call so it runs on an IO thread and delivers the list, or any
 * exception, to the observer on the main thread, tied to the owner's lifecycle through RxLife.
 * getQualitySuffix maps a quality label to the name suffix used for that quality.
 */
package com.selbenix.app.tool.resolver;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.reflect.TypeToken;
import com.rxjava.rxlife.RxLife;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.network.converter.ApiResponseConverter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Nemo 播放源解析(嗅探类型 7): 向 api.icinephile.com 请求一集的播放地址规则, 由 ApiResponseConverter
 * 解密成各清晰度的 SwitchVideoModel; line 为 null 时用默认线路, 失败后调用方再试 "dl"、"yun"。
 */
public class VideoSourceResolver {
    static final String PARSE_URL = "https://api.icinephile.com/tv/v2/video/play/parse";
    /**
     * Matches a run of three or four digits. Because find searches anywhere, "12345" still yields
     * its first four digits, "1234".
     */
    private static final Pattern DIGITS = Pattern.compile("(\\d{3,4})");

    public static void resolveSources(LifecycleOwner owner, String url, String playerId, String source, String line,
                                      Observer<List<SwitchVideoModel>> observer) {
        // fromCallable runs request only once subscribed, so the HTTP call happens on the IO
        // scheduler. Anything request throws, including its null-result check, reaches
        // observer.onError on the main thread.
        Observable.fromCallable(() -> request(url, playerId, source, line))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(owner))
                .subscribe(observer);
    }

    static List<SwitchVideoModel> request(String url, String playerId, String source, String line) throws Exception {
        // Null arguments become empty values instead of being dropped, so id, source and url are
        // always present in the query, and the fixed store parameter is always added.
        Uri.Builder builder = Uri.parse(PARSE_URL).buildUpon()
                .appendQueryParameter("id", playerId == null ? "" : playerId)
                .appendQueryParameter("source", source == null ? "" : source)
                .appendQueryParameter("url", url == null ? "" : url)
                .appendQueryParameter("store", "nemo");
        // A null or empty line leaves the parameter out entirely, so the server picks its default
        // line.
        if (!TextUtils.isEmpty(line)) {
            builder.appendQueryParameter("line", line);
        }
        Request request = new Request.Builder().url(builder.build().toString()).build();
        // execute blocks until the response arrives, so request must not run on the main thread;
        // resolveSources moves it to the IO scheduler.
        Response response = ApiClient.INSTANCE.getNemoOkHttpClient().newCall(request).execute();
        List<SwitchVideoModel> models = new ApiResponseConverter<List<SwitchVideoModel>>(
                new TypeToken<List<SwitchVideoModel>>() {
                }.getType()).parse(response.body());
        // A null result is turned into an exception because fromCallable may not emit null;
        // observers then see onError instead of an item.
        if (models == null) {
            throw new IllegalStateException("解析失败");
        }
        return models;
    }

    /**
     * 清晰度对应的地址后缀: 含数字的取数字("1080P" -> "_1080"), 否则 SD/HD/FHD/BD -> 480/720/1080/1080,
     * 认不出的为空串。
     */
    public static String getQualitySuffix(String rate) {
        if (TextUtils.isEmpty(rate)) {
            return "";
        }
        // Digits win over the label: "1080P" gives "_1080" here. "4K" has only one digit, so it
        // falls through to the switch and ends in "".
        Matcher matcher = DIGITS.matcher(rate);
        if (matcher.find()) {
            return "_" + matcher.group(1);
        }
        // trim and toUpperCase let " hd " match "HD". FHD and BD share one case and both give
        // "_1080".
        switch (rate.trim().toUpperCase()) {
            case "SD":
                return "_480";
            case "HD":
                return "_720";
            case "FHD":
            case "BD":
                return "_1080";
            default:
                return "";
        }
    }
}
