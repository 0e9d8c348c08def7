/*
 * Names which kind of identifier a FeedbackRoot's identifier_value holds.
 */
package com.evsara.sgcore.api.microservices.feedback

enum class FeedbackIdentifierName {
    JOB_HASH,
    JOB
}
