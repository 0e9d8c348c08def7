/*
 * Shows the signed-out landing screen with a login button, an apply button, a join-now row and a
 * build label. Email login is started for a result, and a successful result hands off to
 * DispatchActivity and closes this screen. The join-now row stays hidden until the about client's
 * bus completes and leaves a non-empty agency URL. A DynamicEnvironmentHelper saves environment
 * and proxy choices to AppPrefs, and a launch extra can open a deactivated-user dialog.
 */
package evsara.com.worknow.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TableRow
import android.widget.TextView

import com.evsara.sgcore.api.AboutClient
import com.evsara.sgcore.api.ApiUtils
import com.evsara.sgcore.helpers.DynamicEnvironmentHelper
import com.evsara.sgcore.interfaces.EnvConfigsCallBack
import com.evsara.sgcore.rx.RxUtils
import com.evsara.sgcore.util.AboutInfoHelper
import com.evsara.sgcore.util.CustomAlertDialog
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import evsara.com.worknow.R
import evsara.com.worknow.WorkNowApplication
import evsara.com.worknow.activity.DispatchActivity
import evsara.com.worknow.activity.EmailLoginActivity
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.onboarding.OpportunityPreviewSearchActivity
import evsara.com.worknow.util.AppPrefs

import timber.log.Timber

class LandingActivity : WorkNowActivity(), EnvConfigsCallBack {

    /**
     * Public so DynamicEnvironmentClickListener can read the environment and proxy settings. It is
     * assigned in setUpDynamicEnvironment, so reading it before then throws.
     */
    lateinit var appPrefs: AppPrefs
    internal lateinit var dynamicEnvironmentHelper: DynamicEnvironmentHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_landing)

        // Must run before anything touches appPrefs or dynamicEnvironmentHelper, because both
        // lateinit fields are assigned there.
        setUpDynamicEnvironment()

        findViewById<SGButton>(R.id.login_btn).setOnClickListener { EmailLoginActivity.startForResult(this@LandingActivity) }
        findViewById<SGTextView>(R.id.apply_btn).setOnClickListener {
            // When isA2aActive is true the in-app opportunity preview search opens; otherwise a
            // fixed web page opens in the browser.
            if (AboutInfoHelper(this@LandingActivity).isA2aActive()) OpportunityPreviewSearchActivity.start(this@LandingActivity)
            else SysUtils.launchBrowserFromURLString(this@LandingActivity, "https://www.agency.example/find-an-agency")
        }

        val builder = SpannableStringBuilder(getString(R.string.landing_heading))
        findViewById<TextView>(R.id.landing_title).text = builder

        // this link comes from the server, so keep it hidden until the about endpoint has answered
        val tableRowForJoinNowBtn = findViewById<TableRow>(R.id.join_now_button_holder)
        tableRowForJoinNowBtn.visibility = View.GONE

        // Only completion of the bus matters, so its items are ignored. The subscription is
        // registered with RxUtils against this activity and observed on the main thread, because
        // the completion handler changes view visibility.
        val aboutClient = AboutClient.getInstance(apiProvider)
        RxUtils.addSubscription(this, aboutClient.bus.observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer<Void> { },
                Consumer<Throwable> {
                    // An error only writes a log line, so the join-now row keeps the GONE state
                    // set above.
                    Timber.e("Error fetching about endpoint. Exception: %s", ApiUtils.commonErrorFrom(it).getErrorCode())
                },
                Action {
                    // on completion (of validating about endpoint) ...
                    val urlFromAboutEndpoint = AboutInfoHelper(this@LandingActivity).getAboutInfoAgencyUrlStringValue("about_info_worker_agency_url", "")
                    val tableRowForJoinNowBtnDelayed = findViewById<TableRow>(R.id.join_now_button_holder)
                    // A null or empty URL keeps the row hidden; any other value shows it.
                    tableRowForJoinNowBtnDelayed.visibility = if (urlFromAboutEndpoint.isNullOrEmpty()) View.GONE else View.VISIBLE
                }))

        // The label is the localized prefix followed by a fixed version suffix, not a value read
        // from the package.
        val productionVersion = resources.getString(R.string.production_version) + " 5.0.3"
        findViewById<SGTextView>(R.id.text_build_version).text = productionVersion

        val intent = intent
        val extras = intent?.extras
        // Comparing with true treats missing extras or a missing key as false.
        if (extras?.getBoolean(EXTRAS_LANDING_ACTIVITY_DEACTIVATED_USER) == true) {
            showInactiveDialog()
        }
    }

    private fun showInactiveDialog() {
        // The positive button dismisses the dialog, the negative button opens the FAQ and help
        // page in a browser, and the neutral button does nothing.
        object : CustomAlertDialog(this, null, getString(R.string.cognito_deactivated_user), getString(R.string.ok), getString(R.string.faqs_help), null) {
            override fun onPositiveButtonClicked() {
                dismissAlertDialog()
            }

            override fun onNegativeButtonClicked() {
                val webpage = Uri.parse(resources.getString(R.string.settings_faq_and_help_url))
                SysUtils.launchBrowser(context, webpage)
            }

            override fun onNeutralButtonClicked() {}
        }.showAlertDialog()
    }

    override fun onResume() {
        super.onResume()
        updateDynamicEnvironmentText()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen acts only when both the request code and the result code are 1; any other
        // result leaves it open.
        if (requestCode == 1 && resultCode == 1) {
            // user just logged in
            DispatchActivity.start(this)
            finish()
        }
    }

    private fun setUpDynamicEnvironment() {
        appPrefs = AppPrefs(this)
        // The helper gets this activity both as context and as the EnvConfigsCallBack. Its
        // overrides store the chosen environment, host and port in AppPrefs, where the click
        // listener reads them back the next time the dialog opens.
        dynamicEnvironmentHelper = object : DynamicEnvironmentHelper(this, this, resources) {
            override fun setEnvironmentConfigsInAppPrefs(newEnvironment: String, newHost: String?, newPort: Int) {
                appPrefs.setEnvironment(newEnvironment)
                appPrefs.setProxyHost(newHost)
                appPrefs.setProxyPort(newPort)
            }

            override fun getBaseMainUrlFromAppConfig(): String {
                return WorkNowApplication.getBaseMainUrlFromAppConfig()
            }
        }

        // With the view gone and its listener cleared, this screen gives no way to open the
        // environment dialog.
        findViewById<SGTextView>(R.id.act_landing_dynamic_environment).visibility = View.GONE // hiding the dynamic environment button
        findViewById<SGTextView>(R.id.act_landing_dynamic_environment).setOnClickListener(null)
    }

    /**
     * Runs after an environment change: it refreshes the label and tells the user to restart the
     * app.
     */
    override fun updateEnvConfigTexts() {
        updateDynamicEnvironmentText()
        SGDialogUtils.showAlertDialog(this, getString(R.string.restart_app), getString(R.string.restart_app_message))
    }

    override fun logUserOut() {
        suddenLogout()
    }

    private fun updateDynamicEnvironmentText() {
        // Always sets an empty label, both on resume and after an environment change.
        findViewById<SGTextView>(R.id.act_landing_dynamic_environment).text = ""
    }

    /**
     * Returning false tells the base activity that this screen needs no signed-in user.
     */
    override fun thisActivityRequiresLogin(): Boolean {
        return false
    }

    companion object {

        fun start(caller: Activity) {
            caller.startActivity(Intent(caller, LandingActivity::class.java))
        }

        fun startLandingActivityWithDeactivatedDialog(caller: Activity) {
            val intent = Intent(caller, LandingActivity::class.java)
            intent.putExtra(EXTRAS_LANDING_ACTIVITY_DEACTIVATED_USER, true)
            caller.startActivity(intent)
        }

        fun startLandingActivityWithNewTaskAndClearTop(caller: Activity) {
            val i = Intent(caller, LandingActivity::class.java)
            // With CLEAR_TOP, if a LandingActivity is already in the target task, every activity
            // above it is removed rather than a new copy being stacked on top.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            caller.startActivity(i)
        }

        /**
         * The extra key is written by startLandingActivityWithDeactivatedDialog and read in
         * onCreate.
         */
        private val EXTRAS_LANDING_ACTIVITY_DEACTIVATED_USER = "EXTRAS_LANDING_ACTIVITY_DEACTIVATED_USER"
    }
}
