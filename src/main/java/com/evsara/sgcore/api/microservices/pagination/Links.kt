/*
 * Carries nullable link strings for the self, first, previous, next and last pages; Parcelize
 * generates the Parcelable support.
 */
package com.evsara.sgcore.api.microservices.pagination

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Links(
        val self: String?,
        val first: String?,
        val previous: String?,
        val next: String?,
        val last: String?
) : Parcelable
