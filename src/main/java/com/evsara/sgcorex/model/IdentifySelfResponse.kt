package com.evsara.sgcorex.model

import com.google.gson.annotations.SerializedName

/**
 * Who the signed-in user is: uid holds the numeric user id as text.
 */
data class IdentifySelfResponse(
        @SerializedName("uid") val uid: String?,
        @SerializedName("user_type") val userType: String?,
        @SerializedName("is_user_active") val isUserActive: Boolean,
        @SerializedName("tenant_bullpen_ids") val tenantBullpenIDs: List<Int>?
)
