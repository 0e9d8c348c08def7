/*
 * Gson request body carrying a group series id, a shift count, and groups serialized as objects
 * each holding an id.
 */
package com.evsara.sgcorex.model.rimsky.linkedshifts

import com.google.gson.annotations.SerializedName

data class ChangeShiftsRequest(
    @SerializedName("group_series_id")
    val groupSeriesId: Int,
    @SerializedName("groups")
    val groups: ArrayList<GroupId>,
    @SerializedName("shift_count")
    val shiftCount: Int
)
