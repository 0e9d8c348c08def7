/*
 * Collects an email and password, creates a user through LightbulbClient, then logs that user in
 * and opens RegistrationActivity. The start button is enabled only while both fields pass their
 * checks. createUser raises a busy counter that is lowered in the creation error callback or,
 * after a successful creation, when the login call terminates. Failures show a retry snackbar or
 * an alert dialog.
 */
package evsara.com.worknow.onboarding

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Patterns
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.evsara.sgcore.api.ApiUtils
import com.evsara.sgcore.lightbulb.LightbulbClient
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.view.BusyLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGEditText
import com.evsara.sgcore.view.util.SimpleTextWatcher
import java.net.HttpURLConnection
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.util.Analytics
import timber.log.Timber

/**
 * The start button stays disabled until the password has at least this many characters.
 */
private const val MIN_PASSWORD_LENGTH = 6

class CreateAccountActivity : WorkNowActivity() {
    /**
     * Built at construction with this activity passed to the provider, and shared by createUser
     * and loginUser.
     */
    private val mClient = LightbulbClient(WorkNowApiProvider(this))

    /**
     * Read fresh from the field on each access; the trim drops every leading and trailing
     * character up to and including space, so "  abc " becomes "abc".
     */
    private val mEmail: String
        get() {
            val text = findViewById<SGEditText>(R.id.user_email)
            return text.text.toString().trim { it <= ' ' }
        }

    /**
     * Trimmed the same way as the email, so the length check counts only the inner characters: "
     * abc12 " has length 5 and keeps the button disabled.
     */
    private val mPassword: String
        get() {
            val text = findViewById<SGEditText>(R.id.user_password)
            return text.text.toString().trim { it <= ' ' }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_create_account)
        // One watcher serves both fields, so editing either one re-evaluates the whole form.
        val watcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val button = findViewById<SGButton>(R.id.start_btn)
                // Example: a password of exactly 6 characters passes the length check, but the
                // button stays disabled while the email fails Patterns.EMAIL_ADDRESS.
                button.isEnabled = Patterns.EMAIL_ADDRESS.matcher(mEmail).matches() && mPassword.isNotEmpty() && mPassword.length >= MIN_PASSWORD_LENGTH
            }
        }
        findViewById<SGEditText>(R.id.user_email).addTextChangedListener(watcher)
        findViewById<SGEditText>(R.id.user_password).addTextChangedListener(watcher)
        findViewById<SGButton>(R.id.start_btn).setOnClickListener { createUser()
        }

        Analytics.trackAccountCreationViewed(this)
    }

    /**
     * The busy counter raised here is lowered in the error callback, or by loginUser when creation
     * succeeds.
     */
    internal fun createUser() {
        findViewById<BusyLayout>(R.id.busy_button).countUp()
        val sub = thread(mClient
                .createUser(mEmail, mPassword))
                .subscribe({
                    // Logs in with the credentials read again from the fields at this moment, not
                    // with the values used for creation.
                    loginUser(mEmail, mPassword)
                    Analytics.track(this, Analytics.AnalyticEvent.A2A_CREATED_ACCOUNT)
                }
            ) { throwable ->
                findViewById<BusyLayout>(R.id.busy_button).countDown()
                // Network failures get an indefinite snackbar whose Retry action calls createUser
                // again, which raises the counter anew after the countDown above.
                if (ApiUtils.isNetworkError(throwable)) {
                    Timber.e(throwable, "Network error, check connection")
                    Snackbar.make(findViewById<CoordinatorLayout>(R.id.root_layout), R.string.lightbulb_something_went_wrong, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.retry) { createUser() }
                            .setActionTextColor(ContextCompat.getColor(this, R.color.brand_blue)).show()
                } else if (ApiUtils.isHttpError(throwable) &&
                        ApiUtils.getErrorCode(throwable) == HttpURLConnection.HTTP_CONFLICT) {
                    // HTTP 409 (conflict) is treated as the email already having an account.
                    Timber.e(throwable, "Email account already exist on Backend Server")

                    showErrorMessage(getString(R.string.account_exist_error_msg), getString(R.string.account_exist_error_action_msg))
                } else {
                    showErrorMessage(getString(R.string.error_dialog_title), getString(R.string.create_account_generic_error_msg))
                }
            }
        bind(sub, this)
        // Runs in this method right after subscribing, not inside either callback.
        identityManager.reset()
    }

    /**
     * A null listener on the OK button leaves the dialog to dismiss itself on click.
     */
    internal fun showErrorMessage(errorTitle: String, errorMessage: String) {
        val builder = AlertDialog.Builder(this)
        builder
                .setTitle(errorTitle)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, null).show()
    }

    /**
     * doOnTerminate lowers the busy counter on both success and failure; on success the session is
     * stored with the email before RegistrationActivity starts.
     */
    private fun loginUser(email: String, password: String) {
        bind(each(thread(mClient
                .loginUser(email, password))
                .doOnTerminate { findViewById<BusyLayout>(R.id.busy_button).countDown() }, { session ->
            identityManager.setLightbulbSessionData(session, email)
            RegistrationActivity.start(this)

        }
        ).error { error ->
            Timber.e(error, "Login failed!")
            showErrorMessage(getString(R.string.error_dialog_title), getString(R.string.login_error_generic_message))
        }, this)
    }

    /**
     * No login is required to open this screen.
     */
    override fun thisActivityRequiresLogin(): Boolean {
        return false
    }

    companion object {
        /**
         * Starts the activity with a plain intent, with no extras or flags.
         */
        fun start(caller: Activity) {
            caller.startActivity(Intent(caller, CreateAccountActivity::class.java))
        }
    }
}
