/*
 * Main-thread callbacks VodPresenter uses for Vod lists, errors and the end of loading.
 */
package com.selbenix.app.mvp.view;

import com.selbenix.app.bean.Vod;

import java.util.List;

public interface VodView {
    void showVods(List<Vod> vods);

    void showError(String msg);

    void hideLoading();
}
