/*
 * Fetches the list of download titles from MovieDownRepository and shows it in StringView, running
 * the query on an I/O thread and the view calls on the main thread.
 */
package com.selbenix.app.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.selbenix.app.mvp.view.StringView;
import com.selbenix.app.data.repository.MovieDownRepository;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class StringPresenter {
    private StringView view;
    private MovieDownRepository model;

    public StringPresenter(StringView view) {
        this.view = view;
        model = new MovieDownRepository();
    }

    public void loadStrings(LifecycleOwner owner) {
        // Unlike the other loads, no page or page size is passed to the repository.
        Observable<List<String>> observable = model.listDownloadTitles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        observable.as(RxLife.as(owner)).subscribe(new Observer<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<String> strings) {
                forwardStrings(strings);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
                view.hideLoading();
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            public void forwardStrings(List<String> strings) {
                view.showStrings(strings);
            }
        });

    }
}
