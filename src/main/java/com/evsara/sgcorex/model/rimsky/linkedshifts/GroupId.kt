/*
 * Wraps one int so Gson writes it as an object with an id key.
 */
package com.evsara.sgcorex.model.rimsky.linkedshifts

import com.google.gson.annotations.SerializedName

data class GroupId(
    @SerializedName("id")
    val id: Int
)
