/*
 * Fetches one page of popular movies and hands the rows to the callback. loadData builds the page
 * URL and enqueues the request on one shared, lazily created OkHttpClient. If an owner is given,
 * it also ties the call to that owner's lifecycle so ON_DESTROY cancels it. parse turns the body
 * into type-2 DoubanData rows. The callback runs on OkHttp's worker thread, and the lifecycle
 * observer is removed afterwards on the main thread. A call cancelled before its response ends
 * through onFailure like a network error.
 */
package com.selbenix.app.douban.loader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selbenix.app.bean.Vod;
import com.selbenix.app.douban.bean.DoubanData;
import com.selbenix.app.douban.callback.DoubanCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 加载豆瓣热门影片列表(movie.douban.com 的 search_subjects), 一页 size 条, 结果在后台线程回调;
 * 页面销毁时取消请求。
 */
public class DoubanLoader {
    static final String HOST = "http://movie.douban.com";
    private static OkHttpClient httpClient;
    private final DoubanCallback callback;

    public DoubanLoader(DoubanCallback callback) {
        this.callback = callback;
    }

    public void loadData(LifecycleOwner owner, int page, int size) {
        // page is 1-based, so page 3 with size 20 asks for entries from 40 on, and page 0 would
        // give a negative start. Uri.encode percent-encodes the non-ASCII tag.
        String url = HOST + "/j/search_subjects?type=movie&tag=" + Uri.encode("热门")
                + "&sort=recommend&page_limit=" + size + "&page_start=" + (page - 1) * size;
        Request request = new Request.Builder().url(url)
                .header("Referer", HOST + "/")
                .build();
        Call call = getHttpClient().newCall(request);
        // With no owner the observer is null and nothing cancels the call early. The lambda
        // captures this call only.
        final LifecycleEventObserver observer = owner == null ? null : (LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                call.cancel();
            }
        };
        if (owner != null) {
            owner.getLifecycle().addObserver(observer);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                removeObserver(owner, observer);
                callback.onFailure(e);
                callback.onFinish();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // A non-2xx status becomes an IOException so it reaches onFailure like a
                    // network error. A 403, for example, puts 403 in the message.
                    if (!response.isSuccessful()) {
                        throw new IOException("豆瓣返回 " + response.code());
                    }
                    // If callback.onSuccess itself throws, the catch below reports that through
                    // onFailure too, so the callback may see both calls.
                    callback.onSuccess(parse(response.body().string()));
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    removeObserver(owner, observer);
                    response.close();
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * A missing "subjects" array gives an empty list, and entries that are not objects are
     * skipped. optString returns "" for absent keys, so fields are empty rather than null. For
     * example, {"title":"A","rate":"8.1","is_new":true} becomes a Vod with title A, score "8.1",
     * remarks "新上映" and url "".
     */
    static List<DoubanData> parse(String json) throws Exception {
        List<DoubanData> list = new ArrayList<>();
        // Text that is not a JSON object makes the constructor throw. loadData reports that
        // through onFailure.
        JSONArray subjects = new JSONObject(json).optJSONArray("subjects");
        if (subjects == null) {
            return list;
        }
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject subject = subjects.optJSONObject(i);
            if (subject == null) {
                continue;
            }
            Vod vod = new Vod()
                    .setHost(HOST)
                    .setUrl(subject.optString("url"))
                    .setTitle(subject.optString("title"))
                    .setScore(subject.optString("rate"))
                    .setImgUrl(subject.optString("cover"))
                    .setSubtitle("")
                    .setRemarks(subject.optBoolean("is_new") ? "新上映" : "")
                    .setDoubanID(subject.optString("id"));
            // A null title with itemType 2 makes each entry a movie cell that takes one column.
            list.add(new DoubanData(null, vod, 2));
        }
        return list;
    }

    private static void removeObserver(LifecycleOwner owner, LifecycleEventObserver observer) {
        if (owner == null) {
            return;
        }
        // The lifecycle is changed on the main thread, so the removal is posted there from
        // OkHttp's worker thread.
        new Handler(Looper.getMainLooper()).post(() -> owner.getLifecycle().removeObserver(observer));
    }

    /**
     * synchronized so that concurrent first calls create only one client. Every loader shares it
     * and its connection pool.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }
}
