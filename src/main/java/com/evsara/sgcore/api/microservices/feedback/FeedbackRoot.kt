/*
 * Request body for a feedback submission. Stage is the one field without a default, e.g. a
 * FeedbackStage string such as "quit-job".
 */
package com.evsara.sgcore.api.microservices.feedback

import com.google.gson.annotations.SerializedName

data class FeedbackRoot(
    @SerializedName("identifier_name")
    val identifierName: FeedbackIdentifierName? = null,
    @SerializedName("identifier_value")
    val identifierValue: String? = null,
    @SerializedName("feedback_correlation_id")
    val feedbackCorrelationID: String? = null,
    @SerializedName("stage")
    val stage: String,
    @SerializedName("feedback")
    val feedback: ArrayList<Feedback> = arrayListOf()
)
