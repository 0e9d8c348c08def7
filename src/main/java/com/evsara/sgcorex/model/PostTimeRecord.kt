/*
 * Carries clock-in, clock-out and break times with their coordinates for one time record,
 * serialized by Gson under snake_case keys.
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

data class PostTimeRecord (
        @SerializedName("clock_in")  val clockIn: BetterDate? = null,
        @SerializedName("clock_in_coordinates")  val clockInCoordinates: Coordinates? = null,
        @SerializedName("clock_out")  val clockOut: BetterDate? = null,
        @SerializedName("clock_out_coordinates")  val clockOutCoordinates: Coordinates? = null,
        @SerializedName("break_start")  val breakStart: BetterDate? = null,
        @SerializedName("break_end")  val breakEnd: BetterDate? = null,
        @SerializedName("assignment")  val postAssignment: PostAssignment,
        val timezone: String? = null
    )
