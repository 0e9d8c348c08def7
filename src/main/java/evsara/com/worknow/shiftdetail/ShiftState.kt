/*
 * Lists every state a shift detail screen can be in and pairs each with the action button to show
 * and an optional header above it. A state declared without a second argument gets
 * ButtonHeader.NONE, which hasButtonHeader treats as having no header. The companion decides from
 * the state alone whether the shift's pay is shown.
 */
package evsara.com.worknow.shiftdetail

import evsara.com.worknow.shiftdetail.ButtonState.*

enum class ShiftState(val buttonState: ButtonState, val buttonHeader: ButtonHeader = ButtonHeader.NONE) {
    // GONE hides the action button, and several states share it, so the button alone cannot tell
    // those states apart.
    NO_DATA_LOADED(GONE),

    UPCOMING_CLAIMABLE_PENDING(CLAIM_SHIFT_DISABLED),

    // this shift is available for claim for which the employee is eligible
    UPCOMING_CLAIMABLE(CLAIM_SHIFT),

    UPCOMING_WAITLIST_AVAILABLE(ADD_TO_WAITLIST, ButtonHeader.WAITLISTABLE),
    UPCOMING_ON_WAITLIST(GONE),
    UPCOMING_ON_WAITLIST_CONFIRMED(GONE, ButtonHeader.WAITLISTED),

    UPCOMING_CLAIMED(CLAIM_SHIFT_CONFIRMED),
    UPCOMING_WORKING(DROP_SHIFT),
    UPCOMING_DROPPED(DROP_SHIFT_CONFIRMED),
    PAST_SHIFT_NEEDS_OUTCOME(GONE),

    UPCOMING_RESERVATION_PENDING_REQUIREMENTS(CLAIM_SHIFT_DISABLED, ButtonHeader.RESERVATION_ACTIVE),
    UPCOMING_RESERVATION_READY_TO_CLAIM(CLAIM_SHIFT, ButtonHeader.RESERVATION_ACTIVE),
    UPCOMING_RESERVATION_LAPSED(ADD_TO_WAITLIST, ButtonHeader.RESERVATION_LAPSED),

    UPCOMING_CLAIMABLE_SERIES_PENDING(CLAIM_SHIFT_DISABLED, ButtonHeader.LINKED_SHIFTS),
    UPCOMING_CLAIMABLE_SERIES(CLAIM_SHIFT, ButtonHeader.LINKED_SHIFTS),

    UPCOMING_CLAIMABLE_GEO_PERMISSION_DECLINED(GEO_REQUIRED, ButtonHeader.GEO_REQUIRED),
    UPCOMING_CLAIMABLE_GEO_PERMISSION_PENDING(CLAIM_SHIFT),

    LATE_DROPPED(CONTACT_SUPPORT, ButtonHeader.CONTACT_US),
    PAST_SHIFT_WORKED(CONTACT_SUPPORT, ButtonHeader.CONTACT_US),
    PAST_SHIFT_WORKED_BACKUP(CONTACT_SUPPORT, ButtonHeader.CONTACT_US),
    PAST_SHIFT_NCNS(CONTACT_SUPPORT, ButtonHeader.CONTACT_US),
    PAST_SHIFT_SENT_HOME(CONTACT_SUPPORT, ButtonHeader.CONTACT_US),
    PAST_SHIFT_DID_NOT_WORK(CONTACT_SUPPORT, ButtonHeader.CONTACT_US),
    PAST_SHIFT_CANCELED(CONTACT_SUPPORT, ButtonHeader.CONTACT_US),
    ERROR_DOES_NOT_COMPUTE(GONE),
    INELIGIBLE(GONE);

    // This is true for any state declared with an explicit header. For example,
    // UPCOMING_ON_WAITLIST_CONFIRMED (WAITLISTED) has one, but UPCOMING_ON_WAITLIST does not.
    fun hasButtonHeader(): Boolean {
        return buttonHeader != ButtonHeader.NONE
    }

    companion object {

        /**
         * Don't show pay for ncns, sent home, did not work (or dropped late) shifts
         */
        fun shouldShowShiftPay(state: ShiftState): Boolean {
            // Only these four states hide pay. Every other state, including PAST_SHIFT_CANCELED
            // and NO_DATA_LOADED, shows it.
            when (state) {
                PAST_SHIFT_NCNS, PAST_SHIFT_SENT_HOME, PAST_SHIFT_DID_NOT_WORK, LATE_DROPPED -> return false
                else -> return true
            }

        }
    }
}
