/*
 * Keeps one process-wide set of login state listeners and sends login and logout events to them
 * all. A listener added twice is kept once.
 */
package com.evsara.sgcore.api

import android.os.Handler
import android.os.Looper
import timber.log.Timber

object LoginStateListeners {
    private val mListeners = HashSet<LoginStateChangeListener>()

    fun addListener(l:LoginStateChangeListener) {
        mListeners.add(l)
    }

    fun onLogout() {
        for (listener in mListeners) {
            try {
                listener.onLogout()
            } catch (e: Exception) {
                Timber.e(e, "error with logout listener")
            }
        }
    }

    fun onLogin(userId: Int) {
        // Login callbacks are posted to the main thread and run later without a try. Logout
        // callbacks run at once on the caller's thread, and each failure is logged so the rest
        // still run.
        val handler = Handler(Looper.getMainLooper())
        for (listener in mListeners) {
            handler.post { listener.onLogin(userId) }
        }
    }
}
