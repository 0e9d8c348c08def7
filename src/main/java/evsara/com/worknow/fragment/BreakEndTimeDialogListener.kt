/*
 * Handles the break-end time dialog shown while clocking out. Each time a time is picked,
 * validateTimeAndGetErrorToDisplay stores the rectified break end on HomeFragment, checks it
 * against clock-in, break start and clock-out, and enables the positive button only when the error
 * string is empty. Pressing the positive button then checks the device location against the shift
 * venue's verification radius and either clocks out at once or first asks for confirmation in an
 * alert. Clock-in time comes from the constructor, while clock-out, break start and break end are
 * read from, and partly written to, shared HomeFragment state.
 */
package evsara.com.worknow.fragment

import android.app.AlertDialog
import android.location.Location
import com.evsara.sgcore.api.microservices.frenchfry.ItemTimeCard
import com.evsara.sgcore.api.microservices.frenchfry.TimeCardVenue
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.util.TimeCardUtils
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.util.SGDateUtils
import org.joda.time.DateTime
import evsara.com.worknow.R
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.Utils

class BreakEndTimeDialogListener(
        private val homeFragment: HomeFragment,
        private val breakEndTimeDialogFragment: SelectEditTimeDialogFragment,
        private val itemTimeCard: ItemTimeCard?,
        private val clockInDTFromServer: DateTime
) : SelectEditTimeDialogFragment.OnDialogInteractionListener {

    /**
     * Assigned only in the outside-radius branch, before show() is called, so it is set by the
     * time either alert button can be tapped.
     */
    private lateinit var confirmCheckOutOutsideRadiusAlertDialog: AlertDialog

    override fun onDialogMessageClick() {
        // Tapping the dialog message reopens the time picker so the user can change the break end.
        breakEndTimeDialogFragment.setUpAndShowTimePicker()
    }

    /**
     * No validation is repeated here: the positive button is enabled only while
     * validateTimeAndGetErrorToDisplay returns an empty error, and clockOutWithBreak submits the
     * break end that validation stored on HomeFragment.
     */
    override fun onPositiveButtonClick(newDateTimeSelected: DateTime) {
        val locationService = homeFragment.locationService
        val currentLocation = locationService?.location
        val shiftVenue = itemTimeCard?.shift?.venue
        val venueCoordinates = shiftVenue?.coordinates
        // Fall back to a 200 m radius when the venue has none
        val verificationRadius = shiftVenue?.verification_radius ?: TimeCardVenue.VERIFICATION_RADIUS_DEFAULT
        // The zero fallbacks are not compared when coordinates are absent, because the radius
        // check below runs only when venueCoordinates is non-null; a missing latitude or longitude
        // inside present coordinates does fall back to 0.0.
        val venueCoordinatesLocation = Location("").apply {
            latitude = venueCoordinates?.latitude?.toDouble() ?: 0.0
            longitude = venueCoordinates?.longitude?.toDouble() ?: 0.0
            accuracy = venueCoordinates?.accuracy ?: 0.0f
        }

        // With no current location or venue coordinates this is false, so the clock-out goes ahead without the prompt.
        val isOutsideRadius = currentLocation?.takeIf { venueCoordinates != null }?.let {
            // The helper reports being inside, so its result is negated; for example, a device
            // beyond the radius gives false, which becomes true and brings up the confirmation.
            !Utils.isUserInsideVerificationRadius(
                    currentLocation,
                    venueCoordinatesLocation,
                    verificationRadius
            )
        } ?: false

        if (isOutsideRadius) {
            // Confirming in this alert clocks out and closes it, while cancelling only closes it
            // and leaves the break-end dialog open for another try.
            confirmCheckOutOutsideRadiusAlertDialog = SGDialogUtils.showAlertDialogWithButtonClicksPassedBack(homeFragment.activity,
                    null,
                    homeFragment.getString(R.string.clock_king_check_out_outside_radius_message),
                    homeFragment.getString(R.string.clock_out),
                    homeFragment.getString(R.string.cancel),
                    true,
                    object : SGDialogUtils.DialogInteractionListener {

                        override fun onPositiveButtonClick() {
                            clockOutWithBreak()
                            Views.showOrDismiss(homeFragment.activity, confirmCheckOutOutsideRadiusAlertDialog, false)
                        }

                        override fun onNegativeButtonClick() {
                            Views.showOrDismiss(homeFragment.activity, confirmCheckOutOutsideRadiusAlertDialog, false)
                        }
                    })

            confirmCheckOutOutsideRadiusAlertDialog.show()
            // The event is tracked as soon as the prompt appears, whether or not the user then
            // confirms.
            Analytics.trackClockOutOutsideRadiusError(homeFragment.activity)
        } else {
            clockOutWithBreak()
        }
    }

    override fun onMessageButtonClick() {
    }

    override fun onNegativeButtonClick() {
    }

    override fun validateTimeAndGetErrorToDisplay(newDateTimeSelected: DateTime): String {
        // The picked time is rectified against the break start and saved on HomeFragment before
        // validation, so both the error check and a later clock-out use that value.
        homeFragment.breakEndDT = SGDateUtils.rectifyEndDateTime(homeFragment.breakStartDT, DateTime(newDateTimeSelected))

        // The duration is the absolute gap between server clock-in and the current clock-out time,
        // so the order of the two dates does not affect it.
        val workDuration = SGDateUtils.dateDifferenceAsAbsValue(clockInDTFromServer.toDate(), homeFragment.clockOutDT?.toDate())
        // Without a context no check runs, and the empty fallback counts as valid, which enables
        // the positive button.
        val breakEndTimeError = homeFragment.context?.let {
            TimeCardUtils.getBreakTimeEndError(
                    workDuration,
                    homeFragment.breakStartDT,
                    homeFragment.breakEndDT,
                    homeFragment.clockOutDT,
                    it
            )
        } ?: ""

        breakEndTimeDialogFragment.enablePositiveButton(breakEndTimeError.isEmpty())
        // The title is rebuilt from the current break start and end on every validation.
        breakEndTimeDialogFragment.dialog?.setTitle(homeFragment.getDynamicClockOutDialogTitle(homeFragment.breakStartDT?.toDate(), DateTime(homeFragment.breakEndDT).toDate()))
        return breakEndTimeError
    }

    fun clockOutWithBreak() {
        homeFragment.startAdvertisingBeacon()
        homeFragment.submitClockOutAndBreak(itemTimeCard, homeFragment.clockOutDT, homeFragment.breakStartDT, homeFragment.breakEndDT)
        breakEndTimeDialogFragment.dismiss()
    }
}
