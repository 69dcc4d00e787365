// Stand-in for RxLife: where a subscription lives; it disposes the subscription when the scope ends.
package com.rxjava.rxlife;

import io.reactivex.disposables.Disposable;

interface Scope {

    void onScopeStart(Disposable disposable);

    void onScopeEnd();
}
