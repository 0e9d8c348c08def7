/*
 * Gson-mapped wrapper holding one optional outcome string from the outcome key.
 */
package com.evsara.sgcore.api.microservices

import com.google.gson.annotations.SerializedName

data class ClientLatestOutcome(
        @SerializedName("outcome")
        var outcome: String? = null
)
