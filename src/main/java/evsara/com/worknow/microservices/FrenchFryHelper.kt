package evsara.com.worknow.microservices

import android.app.Activity
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.thread
import evsara.com.worknow.api.WorkNowApiProvider
import timber.log.Timber

class FrenchFryHelper {
    companion object {
        /**
         * Triggers generation of recommended shifts for the worker
         *
         * @param activity Used for the API provider and to bind the subscription
         * @param workerId The workers ID
         */
        fun triggerRecommendedShifts(activity : Activity, workerId : Int) {
            val triggerCall = WorkNowApiProvider(activity)
                    .getAWSMicroservices()
                    .triggerRecommendedShifts(workerId)

            // Success needs no handling. A failure is only logged, so the caller never learns
            // whether the trigger reached the service.
            bind(thread(triggerCall).subscribe(
                    { /* nothing to do on success */ },
                    { Timber.e(it, "Error getting reommended shifts.") }
            ), activity)
        }
    }
}
