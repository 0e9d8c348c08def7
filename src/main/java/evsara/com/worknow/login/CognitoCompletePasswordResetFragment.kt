/*
 * Shows a form for entering a new password twice and completes a Cognito password reset with the
 * user id and verification code held in the fragment arguments. Both edit fields share one text
 * watcher, which enables the update button only when the first field is non-empty and both fields
 * match. A click reads the arguments, starts the busy indicator, gets the user from the pool and
 * runs the reset on an Rx stream bound to the fragment. Success is reported to the hosting
 * activity, and a failure is logged, tracked and shown as a message.
 */
package evsara.com.worknow.login

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.cognito.CognitoCompletePasswordResetHelper
import com.evsara.sgcore.cognito.ResetPasswordLinkData
import com.evsara.sgcore.rx.RxUtils
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.view.BusyLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGEditText
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.SimpleTextWatcher
import evsara.com.worknow.R
import evsara.com.worknow.WorkNowAmazonUtils
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.SGViewUtils
import timber.log.Timber

/**
 * Create this fragment through newInstance so the arguments hold the link data, because
 * updatePassword throws when the arguments are absent.
 */
class CognitoCompletePasswordResetFragment : SGFragment() {

    // ==============================================================================================
    // Fields
    // ==============================================================================================

    private val newPassword: String
        get() = requireView().findViewById<SGEditText>(R.id.edittext_new_password).text.toString()

    /**
     * Like newPassword, this is read from the view on each access, so it calls requireView and
     * works only while the view exists.
     */
    private val newPasswordVerification: String
        get() = requireView().findViewById<SGEditText>(R.id.edittext_new_password_verification).text.toString()

    /**
     * This is null when the hosting activity does not implement Callbacks, and a successful reset
     * is then reported nowhere.
     */
    private val callbacks: Callbacks?
        get() = activity as? Callbacks

    /**
     * One watcher instance serves both fields, so an edit in either field rechecks the pair.
     */
    private val passwordsMatchListener = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            // For example, "abc" and "abc" enable the button, while "abc" and "ab", or two empty
            // fields, disable it.
            requireView().findViewById<SGButton>(R.id.button_update_password).isEnabled =
                newPassword.isNotEmpty() && newPassword == newPasswordVerification
        }
    }

    // ==============================================================================================
    // Life Cycle
    // ==============================================================================================

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The view is inflated without attaching, because the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.frag_cognito_complete_password_reset, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both fields need the watcher so the match is rechecked whichever field changes.
        requireView().findViewById<SGEditText>(R.id.edittext_new_password)
            .addTextChangedListener(passwordsMatchListener)
        requireView().findViewById<SGEditText>(R.id.edittext_new_password_verification)
            .addTextChangedListener(passwordsMatchListener)

        requireView().findViewById<SGButton>(R.id.button_update_password).setOnClickListener { updatePassword() }
    }

    override fun onDestroyView() {
        // This releases the subscriptions registered with bind(this) in updatePassword. Their
        // handlers look up views with requireView.
        RxUtils.cleanupSubscriptions(this)
        super.onDestroyView()
    }

    // ==============================================================================================
    // General Helper
    // ==============================================================================================

    private fun showErrorState(show: Boolean) {
        // Both password fields are marked or cleared together, because the error applies to the
        // pair.
        val textViews = listOf(
            requireView().findViewById<SGEditText>(R.id.edittext_new_password),
            requireView().findViewById<SGEditText>(R.id.edittext_new_password_verification)
        )

        for (textView in textViews) {
            if (show) {
                SGViewUtils.setViewBackground(activity, textView, R.drawable.bg_edittext_red_underline)
            } else {
                SGViewUtils.setViewBackground(activity, textView, R.drawable.bg_login_edittext_selector)
            }
        }

        // Only visibility changes here. dispatchError sets the message text before it calls this
        // with true.
        requireView().findViewById<SGTextView>(R.id.text_error_msg).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun updatePassword() {
        // The !! throws if the arguments are missing. If they do not parse into link data, the
        // click is ignored and no busy indicator starts.
        val resetInfo = ResetPasswordLinkData.from(arguments!!) ?: return
        // This countUp is matched by a countDown in both the success handler and the error
        // handler.
        requireView().findViewById<BusyLayout?>(R.id.busy_button)?.countUp()
        // Clears the error styling left by an earlier failed attempt.
        showErrorState(false)

        // The user is null when the fragment has no context, and the null is still passed to the
        // helper.
        val user = context?.let { WorkNowAmazonUtils[it].cognitoUserPool.getUser(resetInfo.userId) }
        CognitoCompletePasswordResetHelper(user)
            .completeReset(newPassword, resetInfo.verifyCode)
            .thread()
            .each {
                requireView().findViewById<BusyLayout?>(R.id.busy_button)?.countDown()
                // Navigation after success is left to the activity.
                callbacks?.onPasswordResetSuccess()
            }
            .error {
                requireView().findViewById<BusyLayout?>(R.id.busy_button)?.countDown()
                Timber.e(it, "Could not complete the password reset!")
                dispatchError(it)
            }.bind(this)

    }

    private fun dispatchError(e: Throwable) {
        // The exception's simple class name is tracked, for example "ExpiredCodeException".
        Analytics.trackAmazonCognitoPasswordResetException(activity, e.javaClass.simpleName, false)

        // An expired code shows only the message and leaves the fields unstyled. Invalid parameter
        // or password errors show a fixed message and red underlines. Any other error shows its
        // own localized message with the underlines.
        when (e) {
            is ExpiredCodeException -> {
                requireView().findViewById<SGTextView>(R.id.text_error_msg).text =
                    getText(R.string.error_verification_code_expired)
                requireView().findViewById<SGTextView>(R.id.text_error_msg).visibility = View.VISIBLE
            }
            is InvalidParameterException, is InvalidPasswordException -> {
                requireView().findViewById<SGTextView>(R.id.text_error_msg).text =
                    getText(R.string.error_new_password_invalid)
                showErrorState(true)
            }
            else -> {
                requireView().findViewById<SGTextView>(R.id.text_error_msg).text = e.localizedMessage
                showErrorState(true)
            }
        }

    }

    // ==============================================================================================
    // Helper
    // ==============================================================================================

    companion object {
        @JvmStatic
        fun newInstance(userId: String, verificationCode: String): CognitoCompletePasswordResetFragment {
            return CognitoCompletePasswordResetFragment().apply {
                // Fragment arguments survive recreation, so updatePassword can read the user id
                // and code back later through ResetPasswordLinkData.from.
                arguments = ResetPasswordLinkData.valuesToBundle(userId, verificationCode)
            }
        }

        /**
         * The hosting activity implements this interface, and the fragment finds it by casting its
         * activity.
         */
        interface Callbacks {
            fun onPasswordResetSuccess()
        }
    }

}
