package evsara.com.worknow.shiftdetail

import com.evsara.sgcorex.model.extensions.claimableEnum
import com.evsara.sgcorex.model.extensions.outcomeState
import com.evsara.sgcorex.model.rimsky.GroupDetails
import org.joda.time.DateTime

fun computeShiftState(group: GroupDetails, now: DateTime, requirementsAccepted: Boolean): ShiftState {
    val claimableEnum =
            group.claimableEnum
    // isBefore is strict, so a shift whose start time equals now already takes the past-outcome
    // branch.
    val isBeforeStartTime = now.isBefore(DateTime(group.startTime))
    val outcomeState = group.outcomeState
    // Checked before the start time, so a late-dropped shift shows LATE_DROPPED whether it is
    // upcoming or past.
    return if (outcomeState== GroupDetails.OutcomeState.LATE_DROPPED) {
        ShiftState.LATE_DROPPED
    } else if (isBeforeStartTime) {
        when (claimableEnum) {
            // Unaccepted requirements only change the state for claimable and waitlist-ready
            // shifts.
            GroupDetails.ClaimableEnum.AVAILABLE -> if (requirementsAccepted) {
                if (group.isRepeating)
                    ShiftState.UPCOMING_CLAIMABLE_SERIES
                else
                    ShiftState.UPCOMING_CLAIMABLE
            } else {
                if (group.isRepeating)
                    ShiftState.UPCOMING_CLAIMABLE_SERIES_PENDING
                else
                    ShiftState.UPCOMING_CLAIMABLE_PENDING
            }
            GroupDetails.ClaimableEnum.WAITLISTABLE ->  ShiftState.UPCOMING_WAITLIST_AVAILABLE
            GroupDetails.ClaimableEnum.WAITLISTED -> ShiftState.UPCOMING_ON_WAITLIST
            GroupDetails.ClaimableEnum.ON_WAITLIST_CAN_CLAIM_NOW -> if (requirementsAccepted)
                ShiftState.UPCOMING_RESERVATION_READY_TO_CLAIM
            else
                ShiftState.UPCOMING_RESERVATION_PENDING_REQUIREMENTS
            GroupDetails.ClaimableEnum.WAITLIST_RESERVATION_LAPSED -> ShiftState.UPCOMING_RESERVATION_LAPSED
            GroupDetails.ClaimableEnum.CLAIMED -> ShiftState.UPCOMING_WORKING
            // Only upcoming shifts need a claimable value; past shifts never read it, so this
            // never throws for them.
            GroupDetails.ClaimableEnum.NULL -> throw IllegalStateException("claimable enum null")
            GroupDetails.ClaimableEnum.UNKNOWN_MAYBE_ERROR -> ShiftState.INELIGIBLE
        }
    } else {
        when (outcomeState) {
            // A missing outcome is treated like PENDING, so a past shift with no recorded outcome
            // still asks for one.
            GroupDetails.OutcomeState.PENDING, null -> ShiftState.PAST_SHIFT_NEEDS_OUTCOME
            GroupDetails.OutcomeState.WORKED -> ShiftState.PAST_SHIFT_WORKED
            GroupDetails.OutcomeState.BACKUP -> ShiftState.PAST_SHIFT_WORKED_BACKUP
            GroupDetails.OutcomeState.NCNS -> ShiftState.PAST_SHIFT_NCNS
            GroupDetails.OutcomeState.SENT_HOME -> ShiftState.PAST_SHIFT_SENT_HOME
            GroupDetails.OutcomeState.DID_NOT_WORK -> ShiftState.PAST_SHIFT_DID_NOT_WORK
            GroupDetails.OutcomeState.CANCELED -> ShiftState.PAST_SHIFT_CANCELED
            else -> ShiftState.ERROR_DOES_NOT_COMPUTE
        }
    }
}
