/*
 * Gson-mapped pair of optional break_in and break_out timestamps; either side may be missing and
 * stays null.
 */
package com.evsara.sgcore.api.microservices

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class Break(
        @SerializedName("break_in")
        var breakIn: DateTime? = null,
        @SerializedName("break_out")
        var breakOut: DateTime? = null
)
