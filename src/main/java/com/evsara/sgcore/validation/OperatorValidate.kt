/*
 * RxJava operator that validates each emitted item at DEBUG log level, and pairs the result with
 * the unchanged item for ValidationSubscriber.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcore.validation.ValidationLogLevel.DEBUG
import io.reactivex.ObservableOperator
import io.reactivex.Observer

class OperatorValidate<T : Any>(val validator: RootValidator<T>) : ObservableOperator<T, T> {

    override fun apply(upstreamSub: Observer<in T>)
            = ValidationSubscriber<T>(upstreamSub, { Pair(validator.start(it, DEBUG), it) })
}
