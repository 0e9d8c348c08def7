/*
 * Maps each serialized widget state to a color and drawable resource for a circle view; Gson
 * matches the quoted names, and INACTIVE sets both resources to null.
 */
package com.evsara.sgcore.enums

import com.google.gson.annotations.SerializedName
import com.evsara.sgcore.R

enum class ActionableWidgetStateEnum(val circleViewColor: Int?, val circleViewImage: Int?) {
    @SerializedName("inactive")
    INACTIVE(null, null),
    @SerializedName("pending")
    PENDING(R.color.brand_blue, R.drawable.ic_arrow_forward),
    @SerializedName("action needed")
    ATTENTION_NEEDED(R.color.brand_bullpen_orange, R.drawable.ic_exclamation_white),
    @SerializedName("approved/done")
    APPROVED_DONE(R.color.brand_evsara_green, R.drawable.ic_check)
}
