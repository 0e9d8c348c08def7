/*
 * Gives the nested "assignment" object of PostTimeRecord; every field defaults to null.
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

data class PostAssignment(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("shift") val shift: PostTimeRecordShift? = null,
    @SerializedName("worker") val worker: PostTimeRecordWorker? = null
)
