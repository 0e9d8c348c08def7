/*
 * Body for creating a timecard; Gson writes each property under its snake_case key, so the
 * property id is sent as model_id.
 */
package com.evsara.sgcore.api.microservices.timeclock

import com.google.gson.annotations.SerializedName
import com.evsara.sgcore.api.microservices.timesheet.TimecardType

data class TimecardCreateRequest(
    @SerializedName("model_type") val modelType: TimecardType,
    @SerializedName("model_id") val id: String,
    @SerializedName("work_date") val date: String,
    @SerializedName("clock_actions") val actions: List<ClockAction>
)
