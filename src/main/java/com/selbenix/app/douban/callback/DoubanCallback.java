/*
 * Receives the outcome of one loadData call. onFinish always comes last, after onSuccess or
 * onFailure.
 */
package com.selbenix.app.douban.callback;

import com.selbenix.app.douban.bean.DoubanData;

import java.util.List;

/**
 * DoubanLoader 的结果回调, 在后台线程调用。
 */
public interface DoubanCallback {
    void onSuccess(List<DoubanData> doubanDatas);

    void onFailure(Exception e);

    void onFinish();
}
