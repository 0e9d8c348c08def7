/*
 * Obtains a Cognito session for a user without supplying a password, and reports it through a
 * replayed stream. If the SDK asks for credentials, the handler errors the subject with
 * NeedsCognitoPasswordException so the caller knows a password is needed. A session emits and
 * completes the subject, and any other failure passes its exception through.
 */
package com.evsara.sgcore.cognito

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import io.reactivex.subjects.ReplaySubject
import timber.log.Timber

class CognitoTokenRefreshHelper(private val user: CognitoUser) {

    val subject = ReplaySubject.create<CognitoUserSession>()

    private val authenticationHandler = object : AuthenticationHandler {
        override fun getAuthenticationDetails(authenticationContinuation: AuthenticationContinuation?, userId: String?) {
            Timber.w("Calling getAuthenticationDetails")
            // The continuation is not continued, so the subject ends with this error instead of a
            // session.
            subject.onError(NeedsCognitoPasswordException())
        }

        override fun getMFACode(continuation: MultiFactorAuthenticationContinuation?) {
            //Do nothing
        }

        override fun authenticationChallenge(continuation: ChallengeContinuation?) {
            //Do nothing
        }

        override fun onSuccess(userSession: CognitoUserSession, newDevice: CognitoDevice?) {
            subject.onNext(userSession)
            subject.onComplete()
        }

        override fun onFailure(exception: Exception) {
            subject.onError(exception)
        }

    }

    fun authenticate(): ReplaySubject<CognitoUserSession> {
        // This call runs on the calling thread, unlike the background call in CognitoLoginHelper.
        // Callbacks may therefore fire before the subject is returned, and the ReplaySubject still
        // delivers them to later subscribers.
        user.getSession(authenticationHandler)

        return subject
    }
}
