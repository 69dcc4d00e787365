// Stand-in for RxLife: turns an Observable into an ObservableLife bound to a scope.
package com.rxjava.rxlife;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

public final class RxConverter<T> implements ObservableConverter<T, ObservableLife<T>> {

    /** Makes one scope for each subscription. */
    interface ScopeFactory {
        Scope create();
    }

    private final ScopeFactory scopes;

    RxConverter(ScopeFactory scopes) {
        this.scopes = scopes;
    }

    @Override
    public ObservableLife<T> apply(Observable<T> upstream) {
        return new ObservableLife<>(upstream, scopes);
    }
}
