/*
 * Holds only the worker's id, kept as a String, under key id.
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

data class PostTimeRecordWorker(
        @SerializedName("id") val wokerID: String? = null
)
