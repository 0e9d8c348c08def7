/*
 * Signs a Cognito user in with a stored password and exposes the session through a replayed
 * stream. authenticate signs out first and then requests a session in the background. When the SDK
 * asks for credentials, the handler supplies the user id and password and continues the task.
 * Success emits the session and completes the subject; failure errors it.
 */
package com.evsara.sgcore.cognito

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import io.reactivex.subjects.ReplaySubject

class CognitoLoginHelper(private val user: CognitoUser, private val password: String) {

    val subject = ReplaySubject.create<CognitoUserSession>()

    private val authenticationHandler = object : AuthenticationHandler {
        override fun getAuthenticationDetails(authenticationContinuation: AuthenticationContinuation?, userId: String?) {
            // Uses the user id the SDK passes back, together with the password from the
            // constructor; no validation data is sent.
            val authenticationDetails = AuthenticationDetails(userId, password, null)
            authenticationDetails.authenticationType = "USER_PASSWORD"
            authenticationContinuation?.setAuthenticationDetails(authenticationDetails)
            // Without continueTask the sign-in does not proceed, and the subject never emits.
            authenticationContinuation?.continueTask()
        }

        // Left unanswered, so a sign-in that reaches this step produces nothing on the subject.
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
        //we want to sign out first since we are starting a new session
        user.signOut()

        // The result arrives later through authenticationHandler, while the subject is returned
        // right away.
        user.getSessionInBackground(authenticationHandler)

        return subject
    }
}
