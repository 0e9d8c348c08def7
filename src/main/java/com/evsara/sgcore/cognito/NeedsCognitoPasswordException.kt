package com.evsara.sgcore.cognito

/**
 * Signals that the session token can't be refreshed and the password must be requested from the user
 */
class NeedsCognitoPasswordException : Exception()
