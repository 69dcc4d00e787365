/*
 * Runs a download search through MovieDownRepository off the main thread, hands each emitted list
 * to MovieDownView on the main thread, and hides the loading state when the stream ends by
 * completion or by error.
 */
package com.selbenix.app.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.mvp.view.MovieDownView;
import com.selbenix.app.data.repository.MovieDownRepository;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MovieDownPresenter {
    private MovieDownView view;
    /**
     * Created in the constructor, so each presenter holds its own repository instance.
     */
    private MovieDownRepository model;

    public MovieDownPresenter(MovieDownView view) {
        this.view = view;
        model = new MovieDownRepository();
    }

    /**
     * Expects page to be one-based: it is shifted by one before the repository call, so page 1
     * requests index 0.
     */
    public void loadMovieDowns(LifecycleOwner owner, String query, int page, int pageSize) {
        Observable<List<MovieDown>> observable = model.searchDownloads(query, page - 1, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        observable.as(RxLife.as(owner)).subscribe(new Observer<List<MovieDown>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<MovieDown> movieDowns) {
                forwardMovieDowns(movieDowns);
            }

            @Override
            public void onError(Throwable e) {
                // getMessage may return null, and that value is passed on unchanged.
                view.showError(e.getMessage());
                view.hideLoading();
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            public void forwardMovieDowns(List<MovieDown> movieDowns) {
                view.showMovieDowns(movieDowns);
            }
        });
    }
}
