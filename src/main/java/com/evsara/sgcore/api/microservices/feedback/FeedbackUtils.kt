package com.evsara.sgcore.api.microservices.feedback

import android.content.Context
import android.content.res.ColorStateList

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.evsara.sgcore.view.SGEditText

import org.joda.time.LocalDateTime

/**
 * Each option list below is one shared ArrayList, so any change made through one reference is seen
 * by every caller.
 */
class FeedbackUtils {
    companion object {
        /**
         * Applies one color to the typed text, the hint, the floating hint and the underline so
         * the field looks uniformly muted. A null layout only skips the floating-hint color.
         */
        fun modifyOtherReasonsEditTextColors(
            context: Context,
            @ColorRes color: Int,
            editTextToCustomize: SGEditText,
            textInputLayoutToCustomize: TextInputLayout?
        ) {
            // The resource id is resolved against the given context, which yields the final color
            // value.
            val mutedColor = ContextCompat.getColor(context, color)

            editTextToCustomize.setTextColor(mutedColor)
            editTextToCustomize.setHintTextColor(mutedColor) // hint text color
            textInputLayoutToCustomize?.defaultHintTextColor = ColorStateList.valueOf(mutedColor) // hint color
            editTextToCustomize.backgroundTintList = ColorStateList.valueOf(mutedColor) // bottom line
        }

        /**
         * The id is built as cognitoID, then "+", then the current local time in ISO form. A null
         * cognitoID is written as the text "null". Two calls in the same millisecond give the same
         * string.
         */
        fun getFeedbackCorrelationString(cognitoID: String?) = "$cognitoID+${LocalDateTime()}"

        //region Feedback Options
        private fun getTextFromOtherReasonsOfFeedback(editTextView: SGEditText): String = if (editTextView.text != null) editTextView.text.toString() else ""

        /**
         * Helper method that will take the selected feedback tags and the [SGEditText]
         * that should have any "other" text and package up a Collection of Feedback to be submitted.
         * The SENTIMENT entry is always first in the list, followed by the "TEXT" entry if the other
         * edit text is not empty, and the tags come at the end.
         *
         * @param [editTextView] - the [SGEditText] the user could have put other text in
         * @param [adapterOptionsSelected] - the selected feedback tags as a list of their keys.
         * @param [sentiment] - the [FeedbackSentiment] that the Feedback is regarding either positive or negative
         */
        fun prepareFeedbackOptionsForSubmission(
            editTextView: SGEditText,
            adapterOptionsSelected: Collection<String>,
            sentiment: FeedbackSentiment
        ): ArrayList<Feedback> {
            // Entries are built in a fixed order: the sentiment, then the optional text, then the
            // tags.
            val collectedFeedbackOptions: ArrayList<Feedback> = arrayListOf()

            // The sentiment entry is added unconditionally, so the list is never empty.
            collectedFeedbackOptions.add(
                Feedback(
                    FeedbackType.SENTIMENT.name,
                    sentiment.name
                )
            )

            // Only an empty string is dropped; whitespace-only text is still sent as a TEXT entry.
            getTextFromOtherReasonsOfFeedback(editTextView).takeIf { it.isNotEmpty() }?.apply {
                collectedFeedbackOptions.add(Feedback(FeedbackType.TEXT.name, this))
            }

            // Tags keep the order of the collection and duplicates are not removed. For example,
            // POSITIVE, text "Great" and tags ["Pay", "Easy"] give SENTIMENT/POSITIVE, TEXT/Great,
            // TAG/Pay, TAG/Easy.
            adapterOptionsSelected.forEach {
                collectedFeedbackOptions.add(Feedback(FeedbackType.TAG.name, it))
            }

            return collectedFeedbackOptions
        }
        //endregion

        //region Concrete Feedback Options for specific feedback stages

        /**
         * List of [FeedbackOption] to be shown and selected for JOB_DETAILS_VIEWING stage of feedback.
         */
        val feedbackOptionsForJobDetailsViewing = arrayListOf(
            FeedbackOption.PAY,
            FeedbackOption.BAD_SCHEDULE,
            FeedbackOption.PHYSICAL_DEMANDS,
            FeedbackOption.LOCATION,
            FeedbackOption.COMMUTE,
            FeedbackOption.JUST_BROWSING,
            FeedbackOption.NOT_READY_TO_COMMIT
        )

        /**
         * List of [FeedbackOption] to be shown and selected for JOB_CLAIMED_BEFORE_STARTING stage of feedback.
         */
        val feedbackOptionsForJobClaimedBeforeStarting = arrayListOf(
            FeedbackOption.PAY,
            FeedbackOption.GOOD_SCHEDULE,
            FeedbackOption.EASY,
            FeedbackOption.LOCATION,
            FeedbackOption.COMMUTE
        )

        /**
         * List of [FeedbackOption] to be shown and selected for JOB_CLAIMED_AFTER_STARTING_BUT_POSITIVE stage of feedback.
         */
        val feedbackOptionsForJobClaimedAfterStartingButPositive = arrayListOf(
            FeedbackOption.PAY,
            FeedbackOption.GOOD_SCHEDULE,
            FeedbackOption.EASY,
            FeedbackOption.LOCATION,
            FeedbackOption.COMMUTE,
            FeedbackOption.WORK_ENVIRONMENT,
            FeedbackOption.CO_WORKERS,
            FeedbackOption.MANAGEMENT
        )

        /**
         * List of [FeedbackOption] to be shown and selected for JOB_CLAIMED_AFTER_STARTING_BUT_NEGATIVE stage of feedback.
         */
        val feedbackOptionsForJobClaimedAfterStartingButNegative = arrayListOf(
            FeedbackOption.PAY,
            FeedbackOption.BAD_SCHEDULE,
            FeedbackOption.PHYSICAL_DEMANDS,
            FeedbackOption.PERSONAL_EMERGENCY,
            FeedbackOption.LOCATION,
            FeedbackOption.COMMUTE,
            FeedbackOption.TRANSPORTATION_PROBLEMS,
            FeedbackOption.WORK_ENVIRONMENT,
            FeedbackOption.MANAGEMENT,
            FeedbackOption.CO_WORKERS
        )

        /**
         * List of [FeedbackOption] to be shown and selected for QUIT_JOB_BEFORE_STARTING stage of feedback.
         */
        val feedbackOptionsForQuitJobBeforeStarted = arrayListOf(
            FeedbackOption.PAY,
            FeedbackOption.BAD_SCHEDULE,
            FeedbackOption.PHYSICAL_DEMANDS,
            FeedbackOption.PERSONAL_EMERGENCY,
            FeedbackOption.LOCATION,
            FeedbackOption.COMMUTE,
            FeedbackOption.TRANSPORTATION_PROBLEMS
        )

        /**
         * List of [FeedbackOption] to be shown and selected for QUIT_JOB_AFTER_STARTING stage of feedback.
         */
        val feedbackOptionsForQuitJobAfterStarted = arrayListOf(
            FeedbackOption.PAY,
            FeedbackOption.BAD_SCHEDULE,
            FeedbackOption.PHYSICAL_DEMANDS,
            FeedbackOption.PERSONAL_EMERGENCY,
            FeedbackOption.LOCATION,
            FeedbackOption.COMMUTE,
            FeedbackOption.TRANSPORTATION_PROBLEMS,
            FeedbackOption.WORK_ENVIRONMENT,
            FeedbackOption.MANAGEMENT,
            FeedbackOption.CO_WORKERS
        )

        //endregion
    }
}
