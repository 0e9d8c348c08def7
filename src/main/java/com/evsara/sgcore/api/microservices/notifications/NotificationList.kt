/*
 * Groups one category's id and name with its notifications.
 */
package com.evsara.sgcore.api.microservices.notifications

data class NotificationList(
    val category_id: String?,
    val category_name: String?,
    val notifications: List<Notification>?
)
