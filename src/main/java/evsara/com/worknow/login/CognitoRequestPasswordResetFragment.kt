/*
 * Lets a user request a Cognito password reset for the email they type, enabling the recover
 * button only while the text is a valid email address. Tapping the button or pressing the
 * keyboard's Go action shows a progress dialog and starts the reset request on Rx. On success the
 * dialog closes and the hosting activity is told through Callbacks. A NotAuthorizedException
 * switches to resending the welcome email instead, and other failures show either the service's
 * own message or a generic one. Subscriptions are attached with bind(this) and released in
 * onDestroyView.
 */
package evsara.com.worknow.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import com.amazonaws.AmazonServiceException
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.cognito.CognitoPasswordResetRequestHelper
import com.evsara.sgcore.rx.RxUtils
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGEditText
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.SimpleTextWatcher
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.NewCognitoEmailRequest

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import evsara.com.worknow.R
import evsara.com.worknow.WorkNowAmazonUtils
import evsara.com.worknow.util.FUtils

import timber.log.Timber

import java.util.Locale

class CognitoRequestPasswordResetFragment : SGFragment() {

    private lateinit var loadingProgressDialog: SGProgressDialog
    private val userEmail get() = view!!.findViewById<SGEditText>(R.id.edittext_login_email_forgot).text.toString().toLowerCase(Locale.ROOT)
    /**
     * Null when the host activity does not implement Callbacks, in which case the success
     * notification is skipped.
     */
    private val callbacks get() = activity as? Callbacks

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_login_forgot, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built once per view, so the lateinit dialog may only be used after onViewCreated.
        loadingProgressDialog = SGProgressDialog(requireContext()).apply {
            setMessage(getString(R.string.generic_loading_please_wait))
        }

        // The dialog is shown before the request starts. Every result path of
        // requestPasswordReset, including the welcome-email fallback, closes it again.
        view.findViewById<SGButton>(R.id.button_login_forgot_recover).setOnClickListener {
            Views.showOrDismiss(activity, loadingProgressDialog, true)
            requestPasswordReset()
        }

        // The watcher is added before the passed-in email is filled in below, so that prefill also
        // runs this check and can enable the button straight away.
        view.findViewById<SGEditText>(R.id.edittext_login_email_forgot).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(e: Editable) {
                // Checks the lowercased text against Patterns.EMAIL_ADDRESS on every edit.
                view.findViewById<SGButton>(R.id.button_login_forgot_recover).isEnabled = Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()
            }
        })

        view.findViewById<SGEditText>(R.id.edittext_login_email_forgot).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_GO -> {
                    // Reuses the button's click handler, so Go and a tap take the same path.
                    view.findViewById<SGButton>(R.id.button_login_forgot_recover).callOnClick()
                    true
                }
                else -> false
            }
        }

        // If we have one passed in, put it in the email box automatically.
        view.findViewById<SGEditText>(R.id.edittext_login_email_forgot).setText(arguments?.getString("ARG_LOGIN_EMAIL"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the Rx subscriptions attached with bind(this), so their handlers stop running
        // once this view is gone.
        RxUtils.cleanupSubscriptions(this)
    }

    /**
     * The returned subscription is handed to bind(this) rather than kept, so the unused-result
     * lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun requestPasswordReset() {
        // The result itself is ignored. If an exception is thrown in getting it though, we'll show the UI for an error.
        CognitoPasswordResetRequestHelper(activity?.let {
            // Looks up the pool user by the lowercased email. When there is no activity, the
            // helper receives null.
            WorkNowAmazonUtils.get(it).cognitoUserPool.getUser(userEmail)
        })
                .requestReset()
                .thread()
                .doOnSubscribe { showErrorState(false) }
                .each {
                    handlePasswordResetRequestSuccessful()
                }
                .error {
                    // This is checked before AmazonServiceException because it is a subclass of
                    // it. The dialog stays open here, and the resend flow closes it.
                    if (it is NotAuthorizedException) {
                        handleNotAuthorizedException(userEmail)
                    } else if (it is AmazonServiceException) {
                        Views.showOrDismiss(activity, loadingProgressDialog, false)
                        Timber.e(it, "Could not request password reset from Cognito!")
                        // Shows the service's error text exactly as returned.
                        showExactMessage(it.errorMessage)
                    } else {
                        Views.showOrDismiss(activity, loadingProgressDialog, false)
                        Timber.e(it, "Could not request password reset from Cognito!")
                        showGenericError()
                    }
                }.bind(this)
    }

    // Very generic scenario, we don't have enough context to know exactly what went wrong just that it did.
    private fun showGenericError() {
        view!!.findViewById<SGTextView>(R.id.text_recovery_email_error).setText(R.string.cognito_generic_error_when_resetting_password)
        showErrorState()
    }

    // A more specific scenario, we may know why there was a problem.
    private fun showExactMessage(message: String) {
        view!!.findViewById<SGTextView>(R.id.text_recovery_email_error).text = message
        showErrorState()
    }

    private fun showErrorState(shouldShowErrorState: Boolean = true) {
        // INVISIBLE rather than GONE keeps the error text's space reserved, so showing or hiding
        // it does not shift the layout.
        view!!.findViewById<SGTextView>(R.id.text_recovery_email_error).visibility = if (shouldShowErrorState) View.VISIBLE else View.INVISIBLE
    }

    private fun handlePasswordResetRequestSuccessful() {
        Views.showOrDismiss(activity, loadingProgressDialog, false)
        // Reached after a direct reset and after a successful welcome-email resend, so the host
        // gets the same signal for both.
        callbacks?.onPasswordResetRequested()
    }

    @SuppressLint("CheckResult")
    private fun handleNotAuthorizedException(email: String) {
        // Completion of the resend is treated as a successful reset request. Any error falls back
        // to the generic message.
        FUtils.getApiProvider(this).apiAdapter.awsMicroservices
                .resendWelcomeEmail(NewCognitoEmailRequest(email))
                .thread()
                .subscribe(Action {
                    handlePasswordResetRequestSuccessful()
                }, Consumer<Throwable> {
                    Views.showOrDismiss(activity, loadingProgressDialog, false)
                    Timber.e(it, "Something went wrong when requesting resend of Cognito user welcome email!")
                    showGenericError()
                })
                .bind(this)

    }

    companion object {

        /**
         * Implemented by the hosting activity to learn when a request has gone through.
         */
        interface Callbacks {
            fun onPasswordResetRequested()
        }

        @JvmStatic
        fun newInstance(emailPassedIn: String? = null) = CognitoRequestPasswordResetFragment().apply {
            arguments = Bundle().apply {
                putString("ARG_LOGIN_EMAIL", emailPassedIn)
            }
        }
    }
}
