/*
 * Error callback that logs any Throwable through Timber with no extra message.
 */
package evsara.com.worknow.fragment

import timber.log.Timber

internal object IncompleteTimecardErrorHandler : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        Timber.e(it)
    }
}
