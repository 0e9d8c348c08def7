/*
 * Kinds of Feedback entry, whose names fill the feedback_type field.
 */
package com.evsara.sgcore.api.microservices.feedback

enum class FeedbackType {
    TAG,
    TEXT,
    SENTIMENT
}
