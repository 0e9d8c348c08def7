/*
 * Starts a forgot-password request for a Cognito user and reports, through a replayed stream, that
 * the reset-code step was reached. The request runs in the background. The handler emits true and
 * completes when the SDK asks for the reset code, not in onSuccess. Failures are logged and error
 * the subject.
 */
package com.evsara.sgcore.cognito

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler
import io.reactivex.subjects.ReplaySubject
import timber.log.Timber

class CognitoPasswordResetRequestHelper(private val user: CognitoUser?) {

    val subject = ReplaySubject.create<Boolean>()

    private val handler = object : ForgotPasswordHandler {
        override fun onSuccess() {
            // Do nothing
        }

        override fun getResetCode(continuation: ForgotPasswordContinuation?) {
            Timber.d("Parameters ${continuation?.parameters}")
            subject.onNext(true)
            subject.onComplete()
        }

        override fun onFailure(exception: Exception) {
            Timber.e(exception, "Failure to request a password reset")
            subject.onError(exception)
        }
    }

    fun requestReset(): ReplaySubject<Boolean> {
        // With a null user no request is made, and the subject stays silent.
        user?.forgotPasswordInBackground(handler)
        return subject
    }

}
