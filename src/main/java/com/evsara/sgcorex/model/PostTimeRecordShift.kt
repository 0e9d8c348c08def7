/*
 * Holds only the group_id key for a time record's shift.
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

data class PostTimeRecordShift(
        @SerializedName("group_id") val groupID: Int? = null
)
