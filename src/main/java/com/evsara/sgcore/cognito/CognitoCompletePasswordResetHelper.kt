/*
 * Completes a Cognito password reset by sending the verification code and new password, and
 * reports the result through a replayed stream. When the SDK reports success, the handler emits
 * true and then completes the subject. When it reports failure, the handler logs the exception and
 * errors the subject.
 */
package com.evsara.sgcore.cognito

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler
import io.reactivex.subjects.ReplaySubject
import timber.log.Timber

class CognitoCompletePasswordResetHelper(private val user: CognitoUser?) {

    /**
     * Replays its outcome, so a subscriber that arrives after the callback still gets it.
     */
    val subject = ReplaySubject.create<Boolean>()

    private val handler = object : ForgotPasswordHandler {
        override fun onSuccess() {
            subject.onNext(true)
            subject.onComplete()
        }

        override fun getResetCode(continuation: ForgotPasswordContinuation?) {
            // We should not ever call this callback...
        }

        override fun onFailure(exception: Exception) {
            Timber.e(exception,"Failure to complete a password reset request")
            subject.onError(exception)
        }

    }

    fun completeReset(newPassword: String, verificationCode: String?): ReplaySubject<Boolean> {
        // With a null user nothing is sent, and the returned subject never emits.
        user?.confirmPasswordInBackground(verificationCode, newPassword, handler)

        return subject
    }

}
