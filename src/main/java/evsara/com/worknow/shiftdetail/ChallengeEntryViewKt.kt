package evsara.com.worknow.shiftdetail

/**
 * These name the isNowValid argument passed to onChallengeEntryChanged.
 */
internal const val HOURS_ENTRY_INVALID = false
internal const val HOURS_ENTRY_VALID = true
