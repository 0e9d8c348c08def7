/*
 * Carries a mail address and password for an authentication request.
 */
package com.evsara.sgcore.lightbulb.auth

class UserRequest(val mail: String, val password: String)
