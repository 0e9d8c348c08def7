/*
 * Callbacks for a user logging in, with its id, or out.
 */
package com.evsara.sgcore.api

interface LoginStateChangeListener {
    fun onLogout()
    fun onLogin(userId: Int)
}
