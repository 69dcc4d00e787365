// Stand-in for RxLife: an Observable whose subscription its scope disposes; once disposed, the observer
// hears nothing more.
package com.rxjava.rxlife;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Only subscribe(Observer) is offered here, and it returns nothing; RxLife's ObservableLife also
 * takes Consumer callbacks and returns the Disposable.
 */
public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final RxConverter.ScopeFactory scopes;

    ObservableLife(Observable<T> upstream, RxConverter.ScopeFactory scopes) {
        this.upstream = upstream;
        this.scopes = scopes;
    }

    /** Takes any Observer, as callers pass observers typed for a parameterized form of a raw T. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void subscribe(Observer observer) {
        upstream.subscribe(new LifeObserver<T>((Observer<? super T>) observer, scopes.create()));
    }

    private static final class LifeObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

        private final Observer<? super T> downstream;
        private final Scope scope;

        LifeObserver(Observer<? super T> downstream, Scope scope) {
            this.downstream = downstream;
            this.scope = scope;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
                scope.onScopeStart(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (!isDisposed()) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!isDisposed()) {
                lazySet(DisposableHelper.DISPOSED);
                scope.onScopeEnd();
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!isDisposed()) {
                lazySet(DisposableHelper.DISPOSED);
                scope.onScopeEnd();
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            if (DisposableHelper.dispose(this)) {
                scope.onScopeEnd();
            }
        }

        @Override
        public boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }
    }
}
