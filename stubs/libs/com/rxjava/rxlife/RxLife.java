// Stand-in for RxLife (com.rxjava.rxlife, not served here): `.as(RxLife.as(owner))` ties a subscription to
// a lifecycle (disposed at ON_DESTROY) or to a View (disposed when it leaves the window).
package com.rxjava.rxlife;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {

    private RxLife() {
    }

    public static <T> RxConverter<T> as(LifecycleOwner owner) {
        return new RxConverter<>(() -> new LifecycleScope(owner.getLifecycle()));
    }

    public static <T> RxConverter<T> as(View view) {
        return new RxConverter<>(() -> new ViewScope(view));
    }
}
