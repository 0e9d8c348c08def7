/*
 * RxJava error Consumer that logs failures loading the worker's profile picture through Timber.
 */
package evsara.com.worknow.fragment

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ProfilePictureErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Timber.e(throwable, "An error occurred getting the Worker's Profile Picture")
    }
}
