/*
 * Leaves onLogout empty so subclasses need only implement onLogin.
 */
package com.evsara.sgcore.api

abstract class LoginListener: LoginStateChangeListener{
    override fun onLogout() {

    }
}
