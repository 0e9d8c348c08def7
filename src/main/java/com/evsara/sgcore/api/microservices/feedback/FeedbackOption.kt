/*
 * Tags a user can pick as feedback reasons. Each tag pairs the key string that
 * prepareFeedbackOptionsForSubmission takes as a TAG value with a string resource for its label.
 * FeedbackUtils groups the tags into per-stage lists.
 */
package com.evsara.sgcore.api.microservices.feedback

import androidx.annotation.StringRes
import com.evsara.sgcore.R

/**
 * feedbackKey is submitted verbatim, so renaming it changes the data sent, while feedbackNameID
 * only affects what is displayed.
 */
enum class FeedbackOption(val feedbackKey: String, @StringRes val feedbackNameID: Int) {
    PAY("Pay", R.string.pay),
    BAD_SCHEDULE("Bad Schedule", R.string.bad_schedule),
    PHYSICAL_DEMANDS("Physical Demands", R.string.physical_demands),
    PERSONAL_EMERGENCY("Personal Emergency", R.string.personal_emergency),
    LOCATION("Location", R.string.location_feedback),
    COMMUTE("Commute", R.string.commute),
    TRANSPORTATION_PROBLEMS("Transportation Problems", R.string.transportation_problems),
    WORK_ENVIRONMENT("Work Environment", R.string.work_environment),
    MANAGEMENT("Management", R.string.management),
    CO_WORKERS("Co-workers", R.string.co_workers),
    JUST_BROWSING("Just Browsing", R.string.just_browsing),
    NOT_READY_TO_COMMIT("Not Ready to Commit", R.string.not_really_to_commit),
    EASY("Easy", R.string.easy),
    GOOD_SCHEDULE("Good Schedule", R.string.good_schedule)
}
