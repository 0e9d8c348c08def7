package com.evsara.sgcore.api.microservices.notifications

/**
 * Body of a channel update: turns the channel on or off. channel may be left null, since the path
 * names it.
 */
data class ChannelRequest(
    val channel: String?,
    val enabled: Boolean
)
