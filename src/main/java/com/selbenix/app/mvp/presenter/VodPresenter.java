/*
 * Loads one page of Vod items from VodRepository and reports the list, errors and the end of
 * loading to VodView; the work runs on Schedulers.io() and the results arrive on the main thread.
 */
package com.selbenix.app.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.selbenix.app.bean.Vod;
import com.selbenix.app.mvp.view.VodView;
import com.selbenix.app.data.repository.VodRepository;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VodPresenter {
    private VodView view;
    private VodRepository model;

    public VodPresenter(VodView view) {
        this.view = view;
        model = new VodRepository();
    }

    public void loadVods(LifecycleOwner owner, int page, int pageSize) {
        // The one-based page is turned into a zero-based index: page 1 becomes 0, and page 0 would
        // become -1.
        Observable<List<Vod>> observable = model.loadVods(page - 1, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // The subscription is scoped to owner through RxLife.
        observable.as(RxLife.as(owner)).subscribe(new Observer<List<Vod>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<Vod> vods) {
                forwardVods(vods);
            }

            @Override
            public void onError(Throwable e) {
                // The message is shown before hideLoading, and either terminal path clears the
                // loading state.
                view.showError(e.getMessage());
                view.hideLoading();
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            public void forwardVods(List<Vod> vods) {
                view.showVods(vods);
            }
        });

    }
}
