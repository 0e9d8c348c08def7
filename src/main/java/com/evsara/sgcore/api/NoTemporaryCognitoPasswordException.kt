/*
 * An exception type with no message, cause or extra fields.
 */
package com.evsara.sgcore.api

class NoTemporaryCognitoPasswordException: Exception()
