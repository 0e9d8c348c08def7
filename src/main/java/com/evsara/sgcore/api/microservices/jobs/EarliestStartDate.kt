/*
 * Wraps the single nullable earliest_start_date value that Gson reads into a Date.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName
import java.util.Date

data class EarliestStartDate(
    @SerializedName("earliest_start_date") val earliestStartDate: Date?
)
