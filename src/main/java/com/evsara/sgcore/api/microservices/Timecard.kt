/*
 * Gson-mapped clock-in/clock-out span with the breaks taken inside it, each break a Break pair.
 */
package com.evsara.sgcore.api.microservices

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class Timecard(
        @SerializedName("clock_in")
        var clockIn: DateTime? = null,
        @SerializedName("clock_out")
        var clockOut: DateTime? = null,
        @SerializedName("breaks")
        var breaks: List<Break>? = emptyList()
)
