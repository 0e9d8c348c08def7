package com.evsara.sgcore.api

abstract class LogoutListener : LoginStateChangeListener {
    /**
     * Login is a no-op here, so subclasses only implement onLogout.
     */
    override fun onLogin(userId: Int) {

    }
}
