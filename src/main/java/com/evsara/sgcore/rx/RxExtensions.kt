package com.evsara.sgcore.rx

import android.app.Activity
import androidx.fragment.app.Fragment
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Generic function to let rx observables to schedule pre-configured threads
 */
fun <T> Observable<T>.thread(): Observable<T> {
    // Each subscription starts its own new thread; results arrive on the Android main thread.
    return subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
}
fun Completable.thread(): Completable {
    return subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
}
fun <T> Single<T>.thread(): Single<T> {
    return subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
}

/*
* Generic extension to ties an async action to a lifecycle event
 */
infix fun Disposable.bind(activity: Activity): Disposable {
    // Returns the receiver so bind can end a subscribe chain.
    RxUtils.addSubscription(activity, this)
    return this
}
infix fun Disposable.bind(fragment: Fragment): Disposable {
    RxUtils.addSubscription(fragment, this)
    return this
}

/**
 * Extensions to get rid of boilerplate code
 */
infix fun <T> Observable<T>.each(action: (T) -> Unit): ObservableNext<T> {
    return ObservableNext(this, Consumer { action(it) })
}
fun <T> Observable<T>.removeNulls(): Observable<T> {
    // T may be nullable, so this drops null items without changing the type.
    return filter { it != null }
}
