/*
 * Chains a break out after a break in. It is invoked with the timecard returned by the break-in
 * request and records it on the fragment. It then builds a break out action from the stored
 * coordinates and submits it. After that it updates the fragment's break and clock-out controls,
 * and either runs the follow-up callback or finishes by dismissing progress and reporting success.
 */
package evsara.com.worknow.timecards

import com.evsara.sgcore.api.microservices.timeclock.ClockActionCoordinates
import com.evsara.sgcore.api.microservices.timeclock.Timecard
import com.evsara.sgcore.api.microservices.timeclock.action.BreakOutAction
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.view.util.Views

internal class BreakInTimecardAction(private val fragment: ProgressiveTimecardCreateFragment,
                                     private val tenantId: String,
                                     private val currentTimecard: Timecard,
                                     private val coordinates: ClockActionCoordinates,
                                     private val andThen: (() -> Unit)?) : (Timecard) -> Unit {

    override fun invoke(breakInTimecard: Timecard) {
        // Perform a break out action on the result of the break in action
        fragment.timeclockTimecard = breakInTimecard

        // If createBreakOutAction returns null, no break out is submitted, and the fallback at the
        // end dismisses progress and reports success directly.
        fragment.createBreakOutAction(coordinates
        )?.let { action: BreakOutAction ->
            fragment.evsaraServices
                    .timecardSubmitBreakOut(tenantId, currentTimecard.id, action)
                    .thread()
                    .each(
                            action = {
                                fragment.timeclockTimecard = it
                                fragment.hideSubmitBreak()
                                fragment.enableAddClockOut()
                                andThen?.invoke() ?: {
                                    // This block runs only when andThen is null, because a
                                    // non-null andThen returns Unit and the elvis fallback is
                                    // skipped, leaving the callback to own the final success
                                    // handling.
                                    fragment.hasUnsavedInput = false
                                    Views.showOrDismiss(fragment.requireActivity(), fragment.progressDialog, false)
                                    fragment.displayApiRequestSuccess()
                                }()
                            }
                    ).error { error ->
                        Views.showOrDismiss(fragment.requireActivity(), fragment.progressDialog, false)
                        fragment.binding?.progressiveCreateTimecardFragment?.let { fragment.displayApiRequestError(it, error) }
                    }
        } ?: {
            fragment.hasUnsavedInput = false
            Views.showOrDismiss(fragment.requireActivity(), fragment.progressDialog, false)
            fragment.displayApiRequestSuccess()
        }()
    }
}
