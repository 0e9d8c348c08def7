package com.evsara.sgcore.api.microservices.notifications

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The value the worker chose for a custom option. Also the body of its update, where id is null.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class CustomOptionRequest(
    val id: String?,
    val value: String?
) : Parcelable
