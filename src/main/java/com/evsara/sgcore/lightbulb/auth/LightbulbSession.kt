/*
 * Holds the user ID and session token read from the JSON session response keys.
 */
package com.evsara.sgcore.lightbulb.auth

import com.google.gson.annotations.SerializedName

data class LightbulbSession(@SerializedName("user_id") val userId: String,
                            @SerializedName("x-lightbulb-session") val lightbulbSessionToken: String)
