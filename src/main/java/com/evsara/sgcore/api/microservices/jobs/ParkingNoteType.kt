/*
 * Serializable enum whose single constant PARKING is read from the JSON value "parking".
 */
package com.evsara.sgcore.api.microservices.jobs

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class ParkingNoteType : Serializable {
    @SerializedName("parking") PARKING
}
