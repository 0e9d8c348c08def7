/*
 * Holds one email address, which Gson reads and writes as "email".
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

data class EmailUpdate(
        @SerializedName("email") val email: String
)
