/*
 * Runs the onboarding process as a series of server-defined steps, fetched and submitted through a
 * LightbulbClient. Each request runs through the thread, each, error and bind helpers, and most of
 * them raise a BusyLayout counter that is lowered again when the request ends. Every step that
 * arrives goes through navigateToStep, which tracks it, updates the push tag and then shows the
 * step or finishes. Failures go to onApiCallError, which sorts them into a retryable network
 * error, a 4xx error or any other error. On creation, the push user registration and the resume of
 * the flow are both started.
 */
package evsara.com.worknow.onboarding

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.evsara.sgcore.api.ApiUtils
import com.evsara.sgcore.api.LightbulbApiError
import com.evsara.sgcore.lightbulb.LightbulbClient
import com.evsara.sgcore.lightbulb.Step
import com.evsara.sgcore.lightbulb.isTrackerView
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.DialogUtils
import com.evsara.sgcore.util.log.SGLog
import com.evsara.sgcore.view.BusyLayout

import evsara.com.worknow.R
import evsara.com.worknow.activity.DispatchActivity
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.AppPrefs
import evsara.com.worknow.util.UAUtils

import timber.log.Timber

private const val ONBOARDING_PROCESS = "onboarding"
private const val ERROR_CLIENT_SIDE = "clientSide"
private const val ERROR_SERVER_SIDE = "serverSide"

class RegistrationActivity : AbsStepActivity() {

    /**
     * Names the process in the submit, next-step and step-by-name calls to the client.
     */
    private val processId = "onboarding"
    /**
     * The provider is built with this activity, so the client is created together with the
     * activity instance.
     */
    private val client = LightbulbClient(WorkNowApiProvider(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.track(this, Analytics.AnalyticEvent.A2A_LAUNCHED)
        fetchUserIdForPushNotificationNamedUser()
        resumeFlow()
    }

    override fun onResume() {
        super.onResume()
        // Only tracker-view steps are re-fetched on return to the screen, so that progress made
        // elsewhere can move the flow on.
        if (mStep?.isTrackerView() == true) {
            refreshStep()
        }
    }

    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setMessage(R.string.lightbulb_back_navigation_alert)
                .setPositiveButton(R.string.yes, { _, _ ->
                    val previous = mStep?.previous ?: ""

                    if (previous.isNotEmpty()) fetchStepByName(previous) else super.onBackPressed()
                })
                .setNegativeButton(R.string.cancel, { _, _ -> })
                .show()
    }

    override fun submitStep(step: Step) {
        // Counted up before the request and down in doOnTerminate, so the busy state clears on
        // both success and error.
        findViewById<BusyLayout>(R.id.busy_layout).countUp()
        Analytics.trackLightbulbEvent(this, Analytics.AnalyticEvent.LIGHTBULB_SUBMITTED_STEP, ONBOARDING_PROCESS, step.name, identityManager.lightbulbEmail)
        client.submitStep(processId, step)
                .thread()
                .doOnTerminate(fun() {
                    findViewById<BusyLayout>(R.id.busy_layout).countDown()
                })
                .each { step -> step?.let { navigateToStep(it) } }
                .error {
                    Timber.e(it, "Failed to submit the step")
                    // The retry resubmits the same Step object.
                    onApiCallError(it) { submitStep(step) }
                }
                .bind(this)
    }

    override fun requestMissingFields(missingFields: List<String>) {
        super.requestMissingFields(missingFields)
        // A step submitted with missing fields is tracked as a client-side error.
        trackError(ERROR_CLIENT_SIDE)
    }

    override fun onComponentClicked(componentTitle: String, url: String?) {
        super.onComponentClicked(componentTitle, url)
        Analytics.trackActionableComponentClick(this, Analytics.AnalyticEvent.ACTIONABLE_COMPONENT_TAPPED, ONBOARDING_PROCESS, mStep?.name
                ?: "", componentTitle, url, identityManager.lightbulbEmail)
    }

    private fun fetchUserIdForPushNotificationNamedUser() {
        client.fetchUserId()
                .thread()
                .doOnTerminate {
                    findViewById<BusyLayout>(R.id.busy_layout).countDown()
                }
                .each {
                    val userId = it.userId
                    Analytics.setUserID(this, it.userId)
                    UAUtils.enableUserNotifications(true)
                    // The named user is the prefix plus the ID read back from Analytics, which was
                    // set on the line above.
                    UAUtils.setNamedUser("applicant-", Analytics.getUserID(this) as String)
                    // Marks the device as an applicant and removes any specialist tag.
                    UAUtils.addTag(UAUtils.TAG_APPLICANT)
                    UAUtils.removeTag(UAUtils.TAG_SPECIALIST)
                }
                .error { Timber.e(it, "failed to retrieve user_id for push notification registration.") }
                .bind(this)
    }

    private fun resumeFlow() {
        client.fetchNextStep(processId)
                .thread()
                .doOnTerminate {
                    findViewById<BusyLayout>(R.id.busy_layout).countDown()
                }
                .each { step -> step?.let { navigateToStep(it) } }
                .error {
                    Timber.e(it, "failed to resume flow")
                    // Unlike the other calls, a failed resume offers no retry: the identity is
                    // reset, DispatchActivity is started and this activity finishes.
                    identityManager.reset()
                    startActivity(Intent(this, DispatchActivity::class.java))
                    this@RegistrationActivity.finish()
                }
                .bind(this)
    }

    override fun refreshStep() {
        findViewById<BusyLayout>(R.id.busy_layout).countUp()
        client.fetchNextStep(processId)
                .thread()
                .doOnTerminate {
                    findViewById<BusyLayout>(R.id.busy_layout).countDown()
                }
                .each { step -> step?.let { navigateToStep(it) } }
                .error {
                    Timber.e(it, "failed to fetch step")
                    onApiCallError(it) { refreshStep() }
                }
                .bind(this)
    }

    fun fetchStepByName(stepName: String) {
        findViewById<BusyLayout>(R.id.busy_layout).countUp()
        client.fetchStepById(processId, stepName)
                .thread()
                .doOnTerminate {
                    findViewById<BusyLayout>(R.id.busy_layout).countDown()
                }
                .each {
                    // A missing step when going back counts as unexpected, and the user sees the
                    // generic error dialog.
                    if (it == null) {
                        SGLog.logOrThrow("Step shouldn't be null when going back")
                        DialogUtils.showUnexpectedError(this)
                    } else {
                        navigateToStep(it)
                    }
                }
                .error {
                    Timber.e(it, "failed to fetch step")
                    onApiCallError(it) { fetchStepByName(stepName) }
                }
                .bind(this)
    }

    private fun showApiError(error: LightbulbApiError) {
        // Title and message are set only when the server error supplies them, so either part may
        // be absent.
        val binder = AlertDialog.Builder(this)
        error.title?.let { binder.setTitle(it) }
        error.description?.let { binder.setMessage(it) }
        binder.setPositiveButton(R.string.ok, null)
        binder.show()
    }

    fun onApiCallError(error: Throwable, retryAction: () -> Unit) {
        val e = ApiUtils.commonErrorFrom(error)

        // Network errors show a Snackbar that stays until its retry action is used. They are the
        // only case not tracked as a server-side error.
        if (e.isNetworkError) {
            Snackbar.make(findViewById<CoordinatorLayout>(R.id.root_layout),
                    R.string.lightbulb_something_went_wrong,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, { retryAction() })
                    .setActionTextColor(ContextCompat.getColor(this, R.color.brand_blue))
                    .show()
        } else if (e.isHttpError && e.errorCode in 400..499) {
            trackError(ERROR_SERVER_SIDE)
            val lightbulbError = e.lightbulbError
            if (lightbulbError == null) {
                DialogUtils.showUnexpectedError(this)
            } else {
                showApiError(lightbulbError)
            }
        } else {
            trackError(ERROR_SERVER_SIDE)
            DialogUtils.showUnexpectedError(this)
        }
    }

    private fun navigateToStep(step: Step) {
        // The order is analytics first, then the push tag, then the screen, so the tag already
        // matches the step before it is shown.
        Analytics.trackLightbulbEvent(this, Analytics.AnalyticEvent.LIGHTBULB_NAVIGATE_TO_STEP, ONBOARDING_PROCESS, step.name, identityManager.lightbulbEmail)
        updateUrbanAirshipLightbulbStepTag(step.name)
        showStepOrFinish(step)
    }

    private fun trackError(errorType: String) {
        Analytics.trackLightbulbError(this, errorType, ONBOARDING_PROCESS, mStep?.name ?: "", identityManager.lightbulbEmail)
    }

    private fun updateUrbanAirshipLightbulbStepTag(stepName: String?) {
        // Keeps at most one step tag on the push profile by remembering the last one in prefs. For
        // example, a stored "intro" and a new "documents" remove "intro", add "documents" and
        // store "documents".
        val prefs = AppPrefs(app)
        val lastTag = prefs.uaLastLightbulbStep
        if (lastTag != null) {
            UAUtils.removeTag(lastTag)
        }
        // A null or empty name removes the old tag without adding a new one, and that name is
        // still stored.
        if (stepName != null && !stepName.isEmpty()) {
            UAUtils.addTag(stepName)
        }
        prefs.uaLastLightbulbStep = stepName
    }

    companion object {
        fun start(caller: Activity) {
            val intent = Intent(caller, RegistrationActivity::class.java)
            // Starts a new task and clears the existing one, so back navigation from onboarding
            // does not return to the caller.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            caller.startActivity(intent)
        }
    }
}
