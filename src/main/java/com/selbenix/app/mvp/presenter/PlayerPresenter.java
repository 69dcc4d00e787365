/*
 * Loads a page of players from PlayerRepository on an I/O thread and delivers the results to
 * PlayerView on the Android main thread, with the subscription bound to the caller's lifecycle
 * owner.
 */
package com.selbenix.app.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.selbenix.app.bean.Player;
import com.selbenix.app.mvp.view.PlayerView;
import com.selbenix.app.data.repository.PlayerRepository;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PlayerPresenter {
    private PlayerView view;
    private PlayerRepository model;

    public PlayerPresenter(PlayerView view) {
        this.view = view;
        model = new PlayerRepository();
    }

    /**
     * page - 1 converts a one-based page to the zero-based index the repository receives, so page
     * 3 becomes 2.
     */
    public void loadPlayers(LifecycleOwner owner, int page, int pageSize) {
        Observable<List<Player>> observable = model.loadPlayers(page - 1, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // RxLife binds the subscription to owner's lifecycle, so it is disposed with that
        // lifecycle rather than outliving it.
        observable.as(RxLife.as(owner)).subscribe(new Observer<List<Player>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<Player> players) {
                forwardPlayers(players);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.getMessage());
                // An Observable ends with either onError or onComplete, so both paths hide the
                // loading indicator.
                view.hideLoading();
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            public void forwardPlayers(List<Player> players) {
                view.showPlayers(players);
            }
        });
    }
}
