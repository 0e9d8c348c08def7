package com.evsara.sgcore.api.microservices.pagination

import com.google.gson.annotations.SerializedName

/**
 * Basic pagination response holding its metadata and a generic list of records
 */
data class GenericPaginationResponseModel<T>(

    @SerializedName("_metadata")
    var metaData: MetaData? = null,

    @SerializedName("records")
    var records: ArrayList<T>? = null
)
