/*
 * Gson request body pairing bare integer group ids with one shared details object.
 */
package com.evsara.sgcorex.model.rimsky.linkedshifts

import com.google.gson.annotations.SerializedName

data class PatchGroupsRequest(
    @SerializedName("group_ids")
    val groupIds: ArrayList<Int>,
    @SerializedName("group_details")
    val groupDetails: LinkedShiftsGroupDetails
)
