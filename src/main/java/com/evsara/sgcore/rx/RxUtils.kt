package com.evsara.sgcore.rx

import android.app.Activity
import androidx.fragment.app.Fragment
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.WeakHashMap

/**
 * Ties subscriptions to a host (an Activity, a Fragment or any object) until the host calls
 * cleanupSubscriptions, usually in onDestroy.
 */
object RxUtils {

    // Weak keys, so a host that never cleans up is not kept alive by its subscriptions.
    private val subscriptions = WeakHashMap<Any, CompositeDisposable>()

    /** A null host (e.g. a detached fragment's activity) leaves the subscription untracked. */
    @JvmStatic
    fun addSubscription(host: Any?, disposable: Disposable) {
        if (host == null) return
        synchronized(subscriptions) { subscriptions.getOrPut(host) { CompositeDisposable() } }.add(disposable)
    }

    /** Disposes every subscription added for the host. */
    @JvmStatic
    fun cleanupSubscriptions(host: Any) {
        synchronized(subscriptions) { subscriptions.remove(host) }?.dispose()
    }

    /** Work on a new thread, results on the main thread. */
    @JvmStatic
    fun <T> bind(observable: Observable<T>): Observable<T> = observable.thread()

    @JvmStatic
    fun bind(completable: Completable): Completable = completable.thread()

    /** Subscribes on the usual threads and ties the subscription to the host. */
    @JvmStatic
    fun <T> sub(host: Any, observable: Observable<T>, onNext: Consumer<in T>, onError: Consumer<in Throwable>, onComplete: Action): Disposable {
        val disposable = bind(observable).subscribe(onNext, onError, onComplete)
        addSubscription(host, disposable)
        return disposable
    }

    @JvmStatic
    fun sub(host: Any, completable: Completable, onComplete: Action, onError: Consumer<in Throwable>): Disposable {
        val disposable = bind(completable).subscribe(onComplete, onError)
        addSubscription(host, disposable)
        return disposable
    }
}

/*
 * Plain-call forms of the extensions in RxExtensions.kt.
 */
fun <T> thread(observable: Observable<T>): Observable<T> = observable.thread()
fun thread(completable: Completable): Completable = completable.thread()
fun <T> each(observable: Observable<T>, action: (T) -> Unit): ObservableNext<T> = observable.each(action)
fun bind(disposable: Disposable, activity: Activity): Disposable = disposable.bind(activity)
fun bind(disposable: Disposable, fragment: Fragment): Disposable = disposable.bind(fragment)
