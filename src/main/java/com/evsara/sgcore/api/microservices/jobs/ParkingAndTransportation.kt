/*
 * Serializable Gson model pairing a free-text note with its note type, both nullable.
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ParkingAndTransportation(
        @SerializedName("note") val note: String? = null,
        @SerializedName("noteType") val noteType: ParkingNoteType? = null
) : Serializable
