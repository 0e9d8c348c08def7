package evsara.com.worknow.timecards

import android.view.View

/** A listener that submits the clock out and then the outcome through the fragment */
class ClockOutListener(private val fragment: ProgressiveTimecardCreateFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The outcome is submitted only after the clock out finishes, through its callback.
        fragment.submitClockOut { fragment.submitOutcome() }
    }
}
