/*
 * Callbacks MovieDownPresenter invokes on the main thread for results, errors and the end of
 * loading.
 */
package com.selbenix.app.mvp.view;

import com.selbenix.app.download.bean.MovieDown;

import java.util.List;

public interface MovieDownView {
    void showMovieDowns(List<MovieDown> movieDowns);

    void showError(String msg);

    void hideLoading();
}
