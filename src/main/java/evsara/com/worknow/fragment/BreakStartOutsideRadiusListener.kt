/*
 * Handles the buttons of the dialog held in outer.confirmNoBreakDialog, and reads the fragment,
 * time card and break-start dialog through the outer BreakStartTimeDialogListener. Confirming
 * clocks out with no break after the same venue-radius check used for the break end, and shows a
 * second alert when the device is outside the radius. Declining only closes that dialog and leaves
 * the break-start dialog open.
 */
package evsara.com.worknow.fragment

import android.app.AlertDialog
import android.location.Location
import com.evsara.sgcore.api.microservices.frenchfry.TimeCardVenue
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.view.util.Views
import evsara.com.worknow.R
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.Utils

class BreakStartOutsideRadiusListener(
        private val outer: BreakStartTimeDialogListener
) : SGDialogUtils.DialogInteractionListener {

    /**
     * Assigned only in the outside-radius branch, before show() is called, so it is set by the
     * time either alert button can be tapped.
     */
    private lateinit var confirmCheckOutOutsideRadiusAlertDialog: AlertDialog

    /**
     * Clock out without a break, asking for confirmation first when outside the venue radius
     */
    override fun onPositiveButtonClick() {
        val locationService = outer.homeFragment.locationService
        val currentLocation = locationService?.location
        val shiftVenue = outer.itemTimeCard?.shift?.venue
        val venueCoordinates = shiftVenue?.coordinates
        // Fall back to a 200 m radius when the venue has none
        val verificationRadius = shiftVenue?.verification_radius ?: TimeCardVenue.VERIFICATION_RADIUS_DEFAULT
        // The zero fallbacks are skipped when coordinates are absent, since the check below needs
        // venueCoordinates to be non-null.
        val venueCoordinatesLocation = Location("").apply {
            latitude = venueCoordinates?.latitude?.toDouble() ?: 0.0
            longitude = venueCoordinates?.longitude?.toDouble() ?: 0.0
            accuracy = venueCoordinates?.accuracy ?: 0.0f
        }
        // With no current location or venue coordinates this is false, so the clock-out goes ahead without
        // confirmation.
        val isOutsideRadius = currentLocation?.takeIf { venueCoordinates != null }?.let {
            // Negated because the helper reports being inside; outside the radius gives true here.
            !Utils.isUserInsideVerificationRadius(
                    currentLocation,
                    venueCoordinatesLocation,
                    verificationRadius
            )
        } ?: false

        if (isOutsideRadius) {
            // Confirming in this alert clocks out without a break, while cancelling closes only
            // this alert.
            confirmCheckOutOutsideRadiusAlertDialog = SGDialogUtils.showAlertDialogWithButtonClicksPassedBack(outer.homeFragment.activity,
                    null,
                    outer.homeFragment.getString(R.string.clock_king_check_out_outside_radius_message),
                    outer.homeFragment.getString(R.string.clock_out),
                    outer.homeFragment.getString(R.string.cancel),
                    true,
                    object : SGDialogUtils.DialogInteractionListener {

                        override fun onPositiveButtonClick() {
                            clockOutWithoutBreak()
                            Views.showOrDismiss(outer.homeFragment.activity, confirmCheckOutOutsideRadiusAlertDialog, false)
                        }

                        override fun onNegativeButtonClick() {
                            Views.showOrDismiss(outer.homeFragment.activity, confirmCheckOutOutsideRadiusAlertDialog, false)
                        }
                    })

            confirmCheckOutOutsideRadiusAlertDialog.show()
            // The event is tracked when the prompt appears, before the user answers.
            Analytics.trackClockOutOutsideRadiusError(outer.homeFragment.activity)
        } else {
            clockOutWithoutBreak()
        }
    }

    /**
     * When the user taps 'No', the confirmation dialog is dismissed
     */
    override fun onNegativeButtonClick() {
        Views.showOrDismiss(outer.homeFragment.activity, outer.confirmNoBreakDialog, false)
    }

    private fun clockOutWithoutBreak() {
        // Passing null for break start and end submits the clock-out with no break times, using
        // the clock-out time HomeFragment already holds.
        outer.homeFragment.submitClockOutAndBreak(outer.itemTimeCard, outer.homeFragment.clockOutDT, null, null)
        outer.breakStartTimeDialogFragment.dismiss()
        // Both the break-start time dialog and the no-break dialog are closed, so neither stays
        // open after the clock-out is submitted.
        Views.showOrDismiss(outer.homeFragment.activity, outer.confirmNoBreakDialog, false)
    }
}
