/*
 * Adds formatting and derived-state helpers to model types. These give name and address strings
 * for workers and locations, and filter paged results by a predicate. For group details they give
 * shift counts, series-drop eligibility and claim state. The line-based address helpers return an
 * empty string unless street, city, province and postal code are all non-blank.
 */
package com.evsara.sgcorex.model.extensions

import com.evsara.sgcorex.model.Group
import com.evsara.sgcorex.model.Location
import com.evsara.sgcorex.model.PagedResponse
import com.evsara.sgcorex.model.identity.Worker
import com.evsara.sgcorex.model.rimsky.GroupDetails
import com.evsara.sgcorex.model.rimsky.GroupDetails.ClaimableEnum
import com.evsara.sgcorex.model.rimsky.GroupDetails.ClaimableStatus

fun Worker.getFirstAndLast(): String = "${nameFirst} ${nameLast}"

fun Location.addressSingleLine(): String = fullAddress(" ")

fun Location.addressTwoLines(): String = fullAddress("\n")

/**
 * Any blank required part yields "", so callers get a complete address or nothing;
 * additionalAddressInfo is not required.
 */
private fun Location.fullAddress(separator: String) : String {
    return if (street.isNotBlank() && city.isNotBlank() && province.isNotBlank() && postalCode.isNotBlank()) {
        formattedAddress(separator)
    }else{
        ""
    }
}

/**
 * Does not check for blanks itself; e.g. street " 12 Oak Rd ", extra "Unit 2", separator "\n"
 * gives "12 Oak Rd, Unit 2\n" followed by city, the upper-cased province and the postal code.
 */
fun Location.formattedAddress(separator: String): String {
    val addressBuilder = StringBuilder()
    addressBuilder.append(street.trim())

    // Null or whitespace-only extra info is skipped, so no dangling ", " is appended.
    additionalAddressInfo?.let {
        if (it.trim().isNotEmpty()) {
            addressBuilder.append(", ${it.trim()}")
        }
    }

    addressBuilder.append(separator)
        .append(city.trim()).append(" ")
        .append(province.trim().toUpperCase()).append(" ")
        .append(postalCode.trim())

    return addressBuilder.toString()
}

/**
 * Keeps matching objects in their original order but copies numResults, page and totalPages
 * unchanged, so those counts can exceed the filtered list's size.
 */
fun <T> PagedResponse<T>.validate(isValid: (T) -> Boolean): PagedResponse<T> {
    val filteredList = mutableListOf<T>()

    for (obj in objects) {
        if (isValid(obj)) {
            filteredList.add(obj)
        }
    }
    return PagedResponse<T>(numResults, page, totalPages, filteredList)
}

/**
 * Null when outcome is null; otherwise the result of OutcomeState.fromText on the text.
 */
val GroupDetails.outcomeState: GroupDetails.OutcomeState? get() {
    return if (outcome == null) {
        null
    } else{
        GroupDetails.OutcomeState.fromText(outcome)
    }
}

/**
 * A repeating group claims availableShiftCount shifts; any other group claims one.
 */
fun GroupDetails.numShiftsToClaim(): Int =
    if (isRepeating) {
        repeatingDetails.availableShiftCount
    } else {
        1
    }

/**
 * Uses the same condition as canDropSeries: before the series starts, all remaining shifts drop;
 * otherwise one.
 */
fun GroupDetails.numShiftsToDrop(): Int =
    if (isRepeating && !repeatingDetails.seriesStarted) {
        repeatingDetails.remainingShiftCount
    } else {
        1
    }

fun GroupDetails.toGroupStub(workerId: Int? = null): Group {
    return Group (id, null)
}

/**
 * Missing claimableStatus maps to NULL rather than a null result.
 */
val GroupDetails.claimableEnum: ClaimableEnum get() {
    return claimableStatus?.toEnum() ?: ClaimableEnum.NULL
}

/**
 * The first matching check wins, so order matters: e.g. isClaimed and isAvailable both true gives
 * CLAIMED, and a lapsed reservation counts only when not available.
 */
fun ClaimableStatus.toEnum(): ClaimableEnum {
    return when {
        isReservationActive -> ClaimableEnum.ON_WAITLIST_CAN_CLAIM_NOW
        !isAvailable && isReservationLapsed -> ClaimableEnum.WAITLIST_RESERVATION_LAPSED
        isWaitlisted -> ClaimableEnum.WAITLISTED
        isClaimed -> ClaimableEnum.CLAIMED
        isWaitlistable -> ClaimableEnum.WAITLISTABLE
        isAvailable -> ClaimableEnum.AVAILABLE
        else -> ClaimableEnum.UNKNOWN_MAYBE_ERROR
    }
}

fun GroupDetails.canDropSeries(): Boolean {
    return this.isRepeating && !this.repeatingDetails.seriesStarted
}
