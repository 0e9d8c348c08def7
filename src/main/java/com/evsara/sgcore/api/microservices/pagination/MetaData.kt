/*
 * Parcelable wrapper for the optional Links found under a pagination response's "_metadata" key.
 */
package com.evsara.sgcore.api.microservices.pagination

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MetaData(
        val links: Links?
) : Parcelable
