/*
 * Holds an opportunity's location, hourly pay bounds, schedule, average duration, position and
 * state, with SerializedName mapping snake_case keys to Gson fields. hourlyRateRangeRoundedDown
 * turns the two pay strings into a display label. To put it in a Parcel, writeToParcel writes each
 * nullable number or nested object after a 1 or 0 presence flag, and CREATOR reads those same
 * flags in the same order.
 */
package com.evsara.sgcore.api.microservices.opportunitypreview

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Opportunity(
    val city: String? = "",
    val latitude: Double? = .0,
    val longitude: Double? = .0,
    @SerializedName("min_hourly_pay") val minHourlyPay: String? = "",
    @SerializedName("max_hourly_pay") val maxHourlyPay: String? = "",
    val schedule: String? = "",
    @SerializedName("average_duration") val averageDuration: Int? = 0,
    val position: Position? = null,
    val state: State? = null
) : Parcelable {

    /**
     * Both bounds are truncated before comparing. "19.50" and "19.99" both become 19 and give
     * "$19", while "15" and "22.75" give "$15-$22". Each $$ yields a literal dollar sign followed
     * by the interpolated number.
     */
    val hourlyRateRangeRoundedDown: String
        get() {
            val minRate = roundDownHourRateString(minHourlyPay)
            val maxRate = roundDownHourRateString(maxHourlyPay)
            return if (minRate == maxRate) "$$minRate" else "$$minRate-$$maxRate"
        }

    private fun roundDownHourRateString(pay: String?): Int {
        // toInt truncates toward zero, so "19.99" becomes 19; a null or empty string gives 0.
        return pay?.takeIf { it.isNotEmpty() }?.toDouble()?.toInt() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings go in directly because writeString accepts null. Every other nullable field is
     * preceded by a flag so the reader knows whether a value follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        if (latitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        } else {
            parcel.writeInt(0)
        }
        if (longitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(minHourlyPay)
        parcel.writeString(maxHourlyPay)
        parcel.writeString(schedule)
        if (averageDuration != null) {
            parcel.writeInt(1)
            parcel.writeInt(averageDuration)
        } else {
            parcel.writeInt(0)
        }
        if (position != null) {
            parcel.writeInt(1)
            // The nested object is written inline with no type header, so the reader must call
            // Position.CREATOR directly.
            position.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (state != null) {
            parcel.writeInt(1)
            state.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Arguments are evaluated left to right, so each flag is read just before the value it guards.
     * Changing the parameter order here or the write order above would misalign every later read.
     */
    companion object CREATOR : Parcelable.Creator<Opportunity> { override fun createFromParcel(parcel: Parcel): Opportunity {
        return Opportunity(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else Position.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else State.CREATOR.createFromParcel(parcel)
        )
    }

        override fun newArray(size: Int): Array<Opportunity?> {
            return arrayOfNulls(size)
        }
    }
}
