/*
 * Groups beacon pings into one JSON object under the "pings" key.
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

data class BeaconPingRoot(
        @SerializedName("pings") val pings: List<BeaconPing>
)
