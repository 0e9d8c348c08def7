/*
 * Opens a contact link as an email or in a browser, and reports the device's language.
 */
package com.evsara.sgcore.util

import android.app.Activity
import java.util.Locale

object SysUtilsKotlin {
    fun handleTenantContactURLClick(activity: Activity, urlOpened: String?, subject: String? = null, body: String? = null, chooserTitle: String? = null) {
        if (urlOpened != null) {
            // The check looks for "mailto:" anywhere in the string, and everything after its first
            // occurrence becomes the single recipient. A null URL does nothing.
            if (urlOpened.contains("mailto:")) {
                val emailAddress = urlOpened.substringAfter("mailto:", "")
                SysUtils.launchEmail(activity, arrayOf(emailAddress), subject, body, chooserTitle)
            } else {
                SysUtils.launchBrowserFromURLString(activity, urlOpened)
            }
        }
    }

    /**
     * Returns the default locale's language code, e.g. "en".
     */
    fun deviceLanguage(): String {
        val currentLocale = Locale.getDefault()
        return currentLocale.language
    }
}
