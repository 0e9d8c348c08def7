/*
 * Base for timecard screens that takes the host as a ShiftOutcomeListener on attach, so that
 * subclasses can call it.
 */
package evsara.com.worknow.shiftdetail.timecard

import android.content.Context
import com.evsara.sgcore.app.SGFragment

abstract class AbsTimecardFragment : SGFragment() {
    internal lateinit var mTimecardHost: ShiftOutcomeListener  // Set in onAttach

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mTimecardHost = getHostAs(ShiftOutcomeListener::class.java)
    }
}
