/*
 * Handles the buttons of the outside-radius clock-in alert. Confirming clocks in at the stored
 * time through the owning ClockInDialogListener. Both buttons then dismiss the alert that listener
 * holds.
 */
package evsara.com.worknow.fragment

import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.view.util.Views
import org.joda.time.DateTime

class ClockInOutsideRadiusListener(private val clockInDialogListener: ClockInDialogListener,
                                   private val dateTime: DateTime) : SGDialogUtils.DialogInteractionListener {

    override fun onPositiveButtonClick() {
        // Clocks in before the alert is dismissed; the alert field was set before this alert was
        // shown.
        clockInDialogListener.routeClockIn(dateTime)
        Views.showOrDismiss(clockInDialogListener.homeFragment.activity,
                clockInDialogListener.confirmCheckInOutsideRadiusAlertDialog, false)
    }

    override fun onNegativeButtonClick() {
        Views.showOrDismiss(clockInDialogListener.homeFragment.activity,
                clockInDialogListener.confirmCheckInOutsideRadiusAlertDialog, false)
    }
}
