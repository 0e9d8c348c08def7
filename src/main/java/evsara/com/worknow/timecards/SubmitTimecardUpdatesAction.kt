/*
 * Submits the break, then the clock out, then the outcome, each started from the previous step's
 * callback.
 */
package evsara.com.worknow.timecards

class SubmitTimecardUpdatesAction(private val fragment: ProgressiveTimecardCreateFragment) : () -> Unit {
    override fun invoke() {
        fragment.submitBreak { fragment.submitClockOut { fragment.submitOutcome() } }
    }
}
