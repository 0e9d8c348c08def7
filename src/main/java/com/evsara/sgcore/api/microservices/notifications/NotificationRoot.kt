/*
 * Wraps the list of notification categories held under results.
 */
package com.evsara.sgcore.api.microservices.notifications

data class NotificationRoot(
    val results: List<NotificationList>?
)
