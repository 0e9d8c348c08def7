package com.evsara.sgcore.api.microservices.feedback

/**
 * Positive or Negative sentiment of the Feedback a user submits.
 */
enum class FeedbackSentiment {
    /**
     * The constant name is sent as the SENTIMENT feedback value.
     */
    NEGATIVE,
    POSITIVE
}
