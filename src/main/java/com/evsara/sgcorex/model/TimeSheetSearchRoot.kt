/*
 * Wraps search Filters with an optional page size serialized as page_size.
 */
package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

data class TimeSheetSearchRoot (
    val filters : Filters? = null,
    @SerializedName("page_size")
    val pageSize : Int? = null
)
