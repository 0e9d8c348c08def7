package com.evsara.sgcore.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import java.util.concurrent.TimeUnit

/**
 * Caches the last value of the upstream for a while: subscribers within that time get the cached
 * value alone, later ones subscribe to the upstream again.
 */
class CachedOp<T> private constructor(private val maxAgeMillis: Long) : ObservableTransformer<T, T> {

    private var value: T? = null
    private var cachedAt = 0L

    override fun apply(upstream: Observable<T>): ObservableSource<T> = Observable.defer {
        synchronized(this) {
            val cached = value
            if (cached != null && System.currentTimeMillis() - cachedAt < maxAgeMillis) {
                Observable.just(cached)
            } else {
                upstream.doOnNext {
                    synchronized(this) {
                        value = it
                        cachedAt = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun <T> newInstance(duration: Long, unit: TimeUnit): CachedOp<T> = CachedOp(unit.toMillis(duration))
    }
}
