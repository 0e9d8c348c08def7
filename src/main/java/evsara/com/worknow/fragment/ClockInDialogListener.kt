/*
 * Drives the clock-in time dialog. On confirm, it compares the device location with the shift
 * venue's coordinates. Inside the verification radius, or when either location is missing, it
 * clocks in at once through routeClockIn. Outside, it shows an alert whose clicks go to
 * ClockInOutsideRadiusListener, which calls routeClockIn back and dismisses the alert stored in
 * confirmCheckInOutsideRadiusAlertDialog. Every picked time passes validation.
 */
package evsara.com.worknow.fragment

import android.app.AlertDialog
import android.location.Location
import com.evsara.sgcore.api.microservices.frenchfry.ItemTimeCard
import com.evsara.sgcore.api.microservices.frenchfry.TimeCardVenue
import com.evsara.sgcore.util.SGDialogUtils
import org.joda.time.DateTime
import evsara.com.worknow.R
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.Utils

class ClockInDialogListener(internal val homeFragment: HomeFragment,
                            private val clockInDialogFragment: SelectEditTimeDialogFragment,
                            private val itemTimeCard: ItemTimeCard?) : SelectEditTimeDialogFragment.OnDialogInteractionListener {
    /**
     * Assigned only when an outside-radius alert is shown; ClockInOutsideRadiusListener reads it
     * to dismiss that alert.
     */
    internal lateinit var confirmCheckInOutsideRadiusAlertDialog: AlertDialog

    override fun onDialogMessageClick() {
        clockInDialogFragment.setUpAndShowTimePicker()
    }

    override fun onPositiveButtonClick(dateTime: DateTime) {
        val currentLocation = homeFragment.locationService?.location
        val shift = itemTimeCard?.shift
        val venue = shift?.venue
        val venueLocation = venue?.coordinates
        // Falls back to the default radius when the shift, venue or its radius is null.
        val venueRadiusInMeters = venue?.verification_radius ?: TimeCardVenue.VERIFICATION_RADIUS_DEFAULT
        val venueLocationAsGeocoordinate = Location("")
        // These zero defaults apply only when venueLocation is null, and then the radius check
        // below is skipped, so they are never compared.
        venueLocationAsGeocoordinate.latitude = venueLocation?.latitude?.toDouble() ?: 0.0
        venueLocationAsGeocoordinate.longitude = venueLocation?.longitude?.toDouble() ?: 0.0
        venueLocationAsGeocoordinate.accuracy = venueLocation?.accuracy ?: 0f

        // With no current location or venue coordinates the radius check is skipped and the
        // clock-in goes ahead without a prompt.
        if (currentLocation !=null && venueLocation != null) {
            val userInsideVerificationRadius = Utils.isUserInsideVerificationRadius(currentLocation, venueLocationAsGeocoordinate, venueRadiusInMeters)
            if(!userInsideVerificationRadius) {
                // The picked dateTime is handed to the alert's listener so a confirmed clock-in
                // still uses it; the time dialog stays open meanwhile.
                confirmCheckInOutsideRadiusAlertDialog = SGDialogUtils.showAlertDialogWithButtonClicksPassedBack(
                        homeFragment.activity,
                        null,
                        homeFragment.getString(R.string.clock_king_check_in_outside_radius_message),
                        homeFragment.getString(R.string.clock_in),
                        homeFragment.getString(R.string.cancel),
                        true,
                        ClockInOutsideRadiusListener(this, dateTime))
                confirmCheckInOutsideRadiusAlertDialog.show()
                // Recorded each time the alert is shown, whether or not the user goes on to
                // confirm.
                Analytics.trackClockInOutsideRadiusError(homeFragment.activity)
            } else {
                routeClockIn(dateTime)
            }
        } else {
            routeClockIn(dateTime)
        }
    }

    /**
     * Starts the beacon, then submits the clock-in, then dismisses the dialog; a null itemTimeCard
     * is passed through unchanged.
     */
    fun routeClockIn(dateTime: DateTime) {
        homeFragment.startAdvertisingBeacon()
        homeFragment.submitClockIn(itemTimeCard, dateTime)
        clockInDialogFragment.dismiss()
    }


    override fun onMessageButtonClick() {
        //Do nothing.
    }

    override fun onNegativeButtonClick() {
        //Do nothing.
    }

    /**
     * Always empty, so this listener never disables the positive button.
     */
    override fun validateTimeAndGetErrorToDisplay(newDateTimeSelected: DateTime): String {
        return ""
    }
}
