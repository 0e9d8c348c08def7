/*
 * Holds the channel and custom-option request lists for a settings update.
 */
package com.evsara.sgcore.api.microservices.notifications

data class NotificationSettingsRequestBody(
    val channels: List<ChannelRequest>?,
    val custom_options: List<CustomOptionRequest>?
)
