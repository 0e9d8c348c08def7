package com.evsara.sgcore.api.microservices.feedback

import com.google.gson.annotations.SerializedName

/**
 * Data model for a single feedback entry in the feedback submission request body.
 */
data class Feedback(
    @SerializedName("feedback_type")
    val feedbackType: String? = null,
    @SerializedName("feedback_value")
    val feedbackValue: String? = null
)
