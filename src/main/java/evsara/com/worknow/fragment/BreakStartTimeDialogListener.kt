/*
 * Drives the break-start time dialog: each picked time is stored on the home fragment and checked
 * against clock-in and clock-out, and that check enables or disables the positive button.
 * Confirming then opens the break-end dialog. The message button instead opens a no-break
 * confirmation alert, whose clicks go to a BreakStartOutsideRadiusListener built with this
 * listener.
 */
package evsara.com.worknow.fragment

import android.app.AlertDialog
import com.evsara.sgcore.api.microservices.frenchfry.ItemTimeCard
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.util.TimeCardUtils
import com.evsara.sgcorex.util.SGDateUtils
import org.joda.time.DateTime
import evsara.com.worknow.R

class BreakStartTimeDialogListener(internal val homeFragment: HomeFragment,
                                   internal val breakStartTimeDialogFragment: SelectEditTimeDialogFragment,
                                   internal val itemTimeCard: ItemTimeCard,
                                   private val clockInDT: DateTime) : SelectEditTimeDialogFragment.OnDialogInteractionListener {
    /**
     * Set only in onMessageButtonClick, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var confirmNoBreakDialog: AlertDialog

    override fun onDialogMessageClick() {
        breakStartTimeDialogFragment.setUpAndShowTimePicker()
    }

    override fun onPositiveButtonClick(dateTime: DateTime) {
        breakStartTimeDialogFragment.dismiss()
        // The picked dateTime is ignored here; the break start was already stored on homeFragment
        // during validation.
        homeFragment.showBreakEndTimeDialog(itemTimeCard)
    }


    override fun validateTimeAndGetErrorToDisplay(newDateTimeSelected: DateTime): String {
        // The picked time is passed through rectifyEndDateTime with clockInDT as the reference. It
        // is stored before the check, so breakStartDT changes even when the time is then rejected.
        homeFragment.breakStartDT = SGDateUtils.rectifyEndDateTime(clockInDT, DateTime(newDateTimeSelected))

        // With no context the check is skipped: the error stays null, the positive button is
        // enabled and an empty string is returned.
        val breakTimeStartError = homeFragment.context?.let { ctx ->
            TimeCardUtils.getBreakTimeStartError(clockInDT, homeFragment.clockOutDT, homeFragment.breakStartDT,
                    ctx)
        }

        // Null or empty means the time is accepted; any message disables confirmation.
        if (breakTimeStartError.isNullOrEmpty()) {
            breakStartTimeDialogFragment.enablePositiveButton(true)
        } else {
            breakStartTimeDialogFragment.enablePositiveButton(false)
        }
        return breakTimeStartError ?: ""
    }

    override fun onMessageButtonClick() {
        confirmNoBreakDialog = SGDialogUtils.showAlertDialogWithButtonClicksPassedBack(
                homeFragment.activity,
                homeFragment.getString(R.string.clock_king_dialog_no_break_confirmation_dialog_title),
                homeFragment.getString(R.string.clock_king_dialog_no_break_confirmation_dialog_message),
                homeFragment.getString(R.string.confirm),
                homeFragment.getString(R.string.cancel),
                true,
                BreakStartOutsideRadiusListener(this))
        confirmNoBreakDialog.show()
    }

    override fun onNegativeButtonClick() {
        //Doing nothing.
    }
}
