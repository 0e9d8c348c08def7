/*
 * Pairs an observable with its per-item consumer; subscribing starts only when error is called,
 * which returns the Disposable.
 */
package com.evsara.sgcore.rx

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ObservableNext<T>(val observable: Observable<T>, val subscribeAction: Consumer<T>) {

    infix fun error(errorAction: (Throwable) -> Unit): Disposable {
        return observable.subscribe(subscribeAction, Consumer { errorAction(it) })
    }
}
