/*
 * Returns a random UUID string kept in app-private shared preferences. The first call creates and
 * saves the UUID, and later calls read back that same value.
 */
package com.evsara.sgcore.geotracker

import android.content.Context
import java.util.UUID

private val PREF_KEY_UUID = "install specific uuid that we generate"

fun getDeviceUUID(context: Context): String {
    val PREF_FILE: String? = null

    // Generated once per install and reused afterwards
    return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).run {
        getString(PREF_KEY_UUID, null) ?: UUID.randomUUID().toString().also { uuid ->
            edit().putString(PREF_KEY_UUID, uuid).apply()
        }
    }
}
