/*
 * Wraps a downstream RxJava Observer and runs each emitted item through a validation strategy
 * before anything reaches it. Subscription, completion and errors pass straight through, and
 * errors are logged first. onNext logs the strategy's validation log and forwards the returned
 * object only when the result is a Pass with a non-null object. Failures are logged and dropped.
 */
package com.evsara.sgcore.validation

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

class ValidationSubscriber<T : Any>(val upstreamSubscriber: Observer<in T>, validationStrategy: (T) -> Pair<ValidationResult, T?>?) : Observer<T> {

    val validationStrategy: (T) -> Pair<ValidationResult, T?>

    init {
        // the strategy's result is treated as never null
        this.validationStrategy = validationStrategy as (T) -> Pair<ValidationResult, T?>
    }

    override fun onSubscribe(d: Disposable) {
        upstreamSubscriber.onSubscribe(d)
    }


    override fun onComplete() {
        upstreamSubscriber.onComplete()
    }

    override fun onError(t: Throwable) {
        Timber.e("opvalidate - passing onError along: " + t)
        upstreamSubscriber.onError(t)
    }

    override fun onNext(item: T) {
        Timber.d("running validator")

        val (validationResult, correctedObj) = try {
            validationStrategy(item)
        } catch (e: Exception) {
            Timber.e(e, "validation fail")
            // Rethrowing makes the exception escape onNext to the emitting code rather than
            // reaching the downstream observer through onError.
            throw e
        }

        Timber.d("validation finished")

        val validationFinishedMessage = validationResult.log.toString()

        // A log with errors is logged at error level even when the result is a Pass.
        if (validationResult.log.hasError) {
            Timber.e("Validation finished with errors or warnings\n" + validationFinishedMessage)
        } else if (StringUtils.isNotEmpty(validationFinishedMessage)) {
            Timber.d("Validation finished:\n" + validationFinishedMessage)
        }

        if (validationResult is ValidationResult.Pass) {
            Timber.d("validation success")
            // a pass with a null object is not passed on
            if (correctedObj != null) {
                // The object the strategy returns is forwarded, not the original item, so a
                // corrected value replaces the input.
                upstreamSubscriber.onNext(correctedObj)
            }
        } else if (validationResult is ValidationResult.Fail) {
            Timber.d("validation failure " + item)
        }


    }


}
