/*
 * Wraps one nullable Boolean under the status key, defaulting to null.
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

data class ShiftPatchRequest (
        @SerializedName("status") val status: Boolean? = null
)
