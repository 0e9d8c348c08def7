/*
 * Error callback that logs failures downloading feature awareness through Timber.
 */
package evsara.com.worknow.fragment

import timber.log.Timber

internal object FeatureAwarenessErrorHandler : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Timber.e(throwable, "Error downloading feature awareness.")
    }
}
