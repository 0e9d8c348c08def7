/*
 * App-wide event bus: events reach only listeners already subscribed, and each listener receives
 * only instances of its requested class.
 */
package com.evsara.sgcore.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Event Bus
 */
object RxBus {

    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }
}
