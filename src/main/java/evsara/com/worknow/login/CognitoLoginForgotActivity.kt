/*
 * Hosts the forgot-password flow in a single fragment container and picks the first screen from
 * how the activity was launched. A normal launch shows the request-reset fragment, prefilled with
 * an optional email extra. A launch whose intent data parses as reset link data goes straight to
 * the complete-reset fragment, and a reset link delivered later to the running activity replaces
 * the current screen. The activity also handles callbacks from three fragments and sends Back and
 * Up to the parent activity.
 */
package evsara.com.worknow.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import com.evsara.sgcore.cognito.ResetPasswordLinkData
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.fragment.LoginRecoveredFragment
import timber.log.Timber

/**
 * The complete-reset fragment finds its callback by casting its activity, so dropping that
 * interface here would silently lose its success report.
 */
class CognitoLoginForgotActivity : WorkNowActivity(),
    CognitoRequestPasswordResetFragment.Companion.Callbacks,
    CognitoCompletePasswordResetFragment.Companion.Callbacks,
    LoginRecoveredFragment.ReturnToLoginButtonListener {

    // ==============================================================================================
    // Life Cycle
    // ==============================================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_forgot)

        // Fragments are added only on a fresh creation. After recreation the fragment manager
        // restores the existing fragment, and adding again would stack a second one.
        if (null == savedInstanceState) {
            // A null result is treated as a standard launch.
            val resetInfoFromUri = ResetPasswordLinkData.from(intent.data)

            // We have no deep link info. This is the default for an initial standard launch
            if (null == resetInfoFromUri) {
                // getStringExtra yields null when start was called without an email.
                CognitoRequestPasswordResetFragment.newInstance(intent.getStringExtra(ARG_LOGIN_EMAIL)).let {
                    supportFragmentManager
                        .beginTransaction()
                        .add(
                            R.id.login_forgot_fragment_container,
                            it
                        )
                        .commit()
                }
            } else {
                // This activity is started by a deep link launch
                CognitoCompletePasswordResetFragment.newInstance(resetInfoFromUri.userId, resetInfoFromUri.verifyCode).let {
                        supportFragmentManager
                            .beginTransaction()
                            .add(
                                R.id.login_forgot_fragment_container,
                                it
                            )
                            .commit()
                    }
            }
        }
    }

    /**
     * When a new intent reaches this running activity, a reset link in it replaces the current
     * screen. getIntent is not updated here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { showCompletePasswordResetIfDeepLinked(it) }
    }

    /**
     * This returns true without inflating anything, so the options menu stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean = true

    // ==============================================================================================
    // General Helper
    // ==============================================================================================

    override fun onPasswordResetRequested() {

        // The confirmation screen slides in and goes on the back stack, although onBackPressed
        // navigates up instead of popping it.
        LoginRecoveredFragment().let {
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                    R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
                .replace(R.id.login_forgot_fragment_container, it)
                .addToBackStack(null)
                .commit()
        }
    }

    private fun showCompletePasswordResetIfDeepLinked(intent: Intent) {
        // Intents without a reset link are ignored.
        if (ResetPasswordLinkData.isResetPasswordLink(intent.data)) {
            showCompletePasswordReset(intent.data)
        }
    }

    private fun showCompletePasswordReset(uri: Uri?) {
        val resetInfo = ResetPasswordLinkData.from(uri)

        // A link that passed the check but yields no data is logged, and the current screen stays.
        if (null == resetInfo) {
            Timber.e("Could not get reset information from the Uri!")
            return
        }

        // The new screen replaces the current fragment, which stays reachable through the back
        // stack.
        CognitoCompletePasswordResetFragment.newInstance(resetInfo.userId, resetInfo.verifyCode).let {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.login_forgot_fragment_container, it)
                .addToBackStack(null)
                .commit()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                navigateUp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back never pops the fragment back stack. It always leaves for the parent activity.
     */
    override fun onBackPressed() {
        navigateUp()
    }

    /**
     * Lets the screen open while the user is logged out.
     */
    override fun thisActivityRequiresLogin(): Boolean = false

    /**
     * After a successful reset the user is sent up to the parent screen.
     */
    override fun onPasswordResetSuccess() {
        navigateUp()
    }

    override fun onReturnToLoginButtonClicked() {
        // finish, unlike navigateUp, returns to whatever lies beneath this activity in the task.
        finish()
    }

    private fun navigateUp() {
        // The !! requires a parent activity to be declared, and this line throws without one.
        NavUtils.getParentActivityIntent(this)!!.let {
            // If the parent is not in this task, or this activity is the task root (as after a
            // deep link launch), a new stack with the parent is started. Otherwise the existing
            // parent is brought back.
            if (NavUtils.shouldUpRecreateTask(this, it) || isTaskRoot) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(it).startActivities()
            } else {
                NavUtils.navigateUpTo(this, it)
            }
        }
    }

    // ==============================================================================================
    // Helper
    // ==============================================================================================

    companion object {
        /**
         * This key carries the optional email that prefills the request screen.
         */
        const val ARG_LOGIN_EMAIL = "ARG_LOGIN_EMAIL"

        @JvmStatic
        fun start(caller: Activity, email: String? = null) {

            Intent(caller, CognitoLoginForgotActivity::class.java).also {
                // The extra is omitted when email is null, so onCreate reads null.
                email?.let { e ->
                    it.putExtra(ARG_LOGIN_EMAIL, e)
                }
                caller.startActivity(it)
            }
        }
    }
}
