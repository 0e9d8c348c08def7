/*
 * Decides at launch where to send the user, based on which session is stored on the device.
 * onResume checks sessions in a fixed order: a cached Cognito id token or a Lightbulb token leads
 * to fetchWorkerDataAndDispatch, a legacy Bullpen authorization leads to
 * attemptXSessionTransition, and anything else opens the landing screen. The fetch chains tenant,
 * identity, worker and geo-shift calls on a background thread and stores results in DataManager
 * and identityManager. dispatch then picks a main tab from the intent's URI path and finishes.
 * Network failures keep this screen with a retry view; other failures route away.
 */
package evsara.com.worknow.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.evsara.sgcore.api.AboutClient
import com.evsara.sgcore.api.ApiUtils
import com.evsara.sgcore.api.CognitoTransitioningApiAdapter
import com.evsara.sgcore.api.NoTemporaryCognitoPasswordException
import com.evsara.sgcore.app.SGApp
import com.evsara.sgcore.cognito.CognitoLoginHelper
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.rx.RxUtils
import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcorex.api.InactiveUserException
import com.evsara.sgcorex.api.WrongUserTypeException
import com.evsara.sgcorex.model.identity.Worker

import io.reactivex.Observable

import evsara.com.worknow.R
import evsara.com.worknow.WorkNowAmazonUtils
import evsara.com.worknow.WorkNowApplication
import evsara.com.worknow.api.ShiftClient
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.api.WorkerClient
import evsara.com.worknow.login.LandingActivity
import evsara.com.worknow.managers.DataManager
import evsara.com.worknow.microservices.FrenchFryHelper
import evsara.com.worknow.onboarding.RegistrationActivity
import evsara.com.worknow.service.PushRegistrationService
import evsara.com.worknow.shiftdetail.GeoTrackedShiftNoticeActivity
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.view.BigErrorView

import timber.log.Timber

/**
 * Use this to determine where to direct the user.
 */
class DispatchActivity : WorkNowActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dispatch)
        // Retry reruns the whole fetch chain, and showError(false) at its start hides the error
        // view again.
        findViewById<SGButton>(R.id.big_error_retry_button).setOnClickListener {
            fetchWorkerDataAndDispatch()
        }

        // The about result plays no part in dispatching; a null value is only logged.
        val aboutObs = AboutClient.getInstance(apiProvider).fetchAbout(this)
        thread(aboutObs).each { if (it == null) { Timber.e("About info not fetched, will not be saved in shared prefs")} }
                .error { Timber.e(it, "Could not download about.json...")}

        performVersionCheck = true
    }

    override fun onResume() {
        super.onResume()
        clearApiProvider()
        // Cognito and Lightbulb sessions are checked first, so the legacy transition runs only
        // when neither is present.
        when {
            isLoggedIntoCognito() || hasLightbulbSessionToken -> fetchWorkerDataAndDispatch()
            hasBullpenAuthorization -> attemptXSessionTransition()
            else -> showWelcome()
        }
    }

    /**
     * Storing the new intent lets dispatch read the latest deep-link URI when the following
     * onResume runs.
     */
    override fun onNewIntent(intent: Intent) { setIntent(intent) }
    /**
     * Returns false so this screen can open before anyone is signed in.
     */
    override fun thisActivityRequiresLogin() = false
    override fun onCreateOptionsMenu(menu: Menu): Boolean { menuInflater.inflate(R.menu.dispatch, menu); return true }
    /**
     * The settings item is consumed without doing anything.
     */
    override fun onOptionsItemSelected(item: MenuItem) = if (item.itemId == R.id.action_settings) true else super.onOptionsItemSelected(item)
    override fun onDestroy() {
        // Releases the subscriptions registered through bind(..., this) before the activity is
        // torn down.
        RxUtils.cleanupSubscriptions(this)
        super.onDestroy()
    }

    private fun isLoggedIntoCognito(): Boolean {
        val userPool = WorkNowAmazonUtils[this].cognitoUserPool
        val user = userPool.currentUser
        val preferences = getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE)
        val clientId = WorkNowApplication.getEnvironmentSetupFromSharedPrefsUsingReflection().awsCognitoClientID
        // Only checks that a key such as "CognitoIdentityProvider.<clientId>.<userId>.idToken"
        // exists in the cache preferences; the token's expiry is not checked.
        return preferences.contains("CognitoIdentityProvider." + clientId + "." + user.userId + ".idToken")
    }

    private val hasBullpenAuthorization: Boolean
        get() {
            val manager = WNIdentityManager.getWorkNowIdentityManager(this)
            // Both conditions must hold; authorized without a loaded worker counts as no Bullpen
            // session.
            return manager.isAuthorized && manager.isWorkerLoaded
        }

    private val hasLightbulbSessionToken: Boolean
        get() {
            val identityManager = identityManager
            val token = identityManager.lightbulbAuthToken
            return token != null
        }

    private fun attemptXSessionTransition() {
        val identityManager = identityManager
        // Reached only when hasBullpenAuthorization is true; a null token here throws at the !!
        // operator.
        val bullpenLegacyToken = identityManager.authToken!!
        val adapter = CognitoTransitioningApiAdapter(bullpenLegacyToken)
        val bullpenService = adapter.bullpenService

        val getWorkerObs = bullpenService.getWorker(identityManager.userId)
        // The worker's mail is used as the Cognito username. If no temporary password is
        // available, the chain errors with NoTemporaryCognitoPasswordException and ends on the
        // welcome screen.
        val cognitoTransitionObs = thread(getWorkerObs)
                .flatMap { worker: Worker ->
                    val cognitoPassword = adapter.temporaryCognitoPassword ?: return@flatMap Observable.error<CognitoUserSession>(NoTemporaryCognitoPasswordException())
                    Timber.d("Ready to transition")
                    val cognitoUser = WorkNowAmazonUtils[this]!!.cognitoUserPool.getUser(worker.mail)
                    CognitoLoginHelper(cognitoUser, cognitoPassword).authenticate()
                }
        // The returned session is ignored; on success the normal fetch runs again, now with a
        // Cognito login, and any failure falls back to the landing screen.
        bind(each(cognitoTransitionObs) { fetchWorkerDataAndDispatch() }
                .error {
                    Timber.e(it, "Couldn't transition")
                    showWelcome()
                }, this)
    }

    private fun fetchWorkerDataAndDispatch() {
        // Resets the screen to the progress state before a new attempt.
        showError(false)
        val workerClient = WorkerClient(apiProvider)
        val shiftClient = ShiftClient.getInstance(this)

        // A Lightbulb session token means onboarding is still in progress.
        if (hasLightbulbSessionToken) {
            // Returns before any network call, so onboarding users never reach the worker chain.
            showResumeOnboardingProcess()
            return
        }

        val loginService = apiProvider.apiAdapter.loginService
        val awsMicroservices = apiProvider.apiAdapter.awsMicroservices
        // Each step needs the one before it: tenant contacts are stored before identifySelf, and
        // the identity response supplies the uid that the worker fetch uses.
        val workerObs = bullpenService.about
                .flatMap { awsMicroservices.getTenantProfile("worker") }
                .flatMap { tenantContacts ->
                    DataManager.populateTenantContacts(tenantContacts)
                    loginService.identifySelf()
                }
                .flatMap { identifySelfResponse ->
                    if (identifySelfResponse.userType != "WORKER") throw WrongUserTypeException(identifySelfResponse.userType, "INVALID APP USER")
                    if (!identifySelfResponse.isUserActive) throw InactiveUserException("Inactive User")

                    // Runs only after the user type and active checks pass. A uid that is not a
                    // number throws NumberFormatException, which reaches the error handler below.
                    identityManager.setAuth(apiProvider.apiAdapter.popTemporaryXSession(), Integer.parseInt(identifySelfResponse.uid))
                    Analytics.setUserID(this, identifySelfResponse.uid)
                    // Clears the old response, then stores the new one, which the next step reads
                    // for tenant IDs.
                    DataManager.clearIdentifySelfResponse()
                    DataManager.identifySelfResponse = identifySelfResponse
                    workerClient.fetchAndUpdateWorker(identityManager.userId, this)
                }
                .flatMap { worker ->
                    identityManager.setUser(worker)
                    (application as SGApp).setUpLaunchDarklyClient(worker.cognitoUUID, DataManager.identifySelfResponse?.tenantBullpenIDs.orEmpty().map { it.toString() })
                    PushRegistrationService.startIfNeeded(this)
                    FrenchFryHelper.triggerRecommendedShifts(this, worker.id)

                    // A failed geo lookup becomes false, so the user still reaches the main screen
                    // without the location notice.
                    shiftClient.getIsGeoShiftAssigned(worker.id).onErrorReturn { Timber.e("Couldn't get if requires geo"); return@onErrorReturn false }
                }

        // The Boolean emitted by the chain is the "requires location permission" flag passed to
        // dispatch.
        bind(each(thread(workerObs)) { dispatch(it) }
                .error {
                    Timber.e(it, "Cannot complete worker call")
                    Analytics.trackLogin(this, Analytics.AnalyticEvent.LOGIN_FAILED)

                    // Network errors leave the user here with the retry view. Wrong user type or
                    // inactive user resets the identity before routing away, and any other error
                    // just shows the landing screen.
                    if (ApiUtils.isNetworkError(it)) {
                        showError(true)
                    } else {
                        when(it) {
                            is WrongUserTypeException -> { identityManager.reset(); InvalidUserTypeLoginActivity.start(this) }
                            is InactiveUserException -> { identityManager.reset(); showWelcomeScreenWithDeactivatedDialog() }
                            else -> showWelcome()
                        }
                    }
                }, this)
    }

    private fun showError(show: Boolean) {
        // The progress bar and the error view are always shown in opposite states.
        findViewById<ProgressBar>(R.id.dispatch_progress_bar).visibility = if (show) View.INVISIBLE else View.VISIBLE
        findViewById<BigErrorView>(R.id.big_error_view).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun dispatch(requiresLocationPermission: Boolean) {
        val uri = intent.data
        // Without a URI the path is empty, so the default page is used.
        val loc = uri?.path ?: ""
        if (uri != null) Timber.v("intent uri is %s", loc)

        var initialPage = MainActivity.MainTabIndex.defaultPage()
        // Uses substring matching, so "/x/myprofile/edit" selects MY_PROFILE. Because "myprofile"
        // is tested first, it wins when a path contains both words.
        if (loc.contains("myprofile")) {
            initialPage = MainActivity.MainTabIndex.MY_PROFILE
        } else if (loc.contains("myshifts")) {
            initialPage = MainActivity.MainTabIndex.UPCOMING_SHIFTS
        }
        // This intent is used only by the geo-notice branch, which opens the requested page
        // afterwards.
        val requestedPageIntent = MainActivity.makeIntent(this, initialPage, false)

        when {
            // The geo notice appears only when a geo-tracked shift is assigned and location is
            // off; otherwise the requested tab opens directly.
            !requiresLocationPermission || SysUtils.isGeoEnabled(this) -> showMain(initialPage)
            else -> {
                Analytics.trackAppNav(this, Analytics.AnalyticEvent.GEO_SETTINGS_WARNING_VIEWED)
                GeoTrackedShiftNoticeActivity.start(this, requestedPageIntent)
            }
        }
        // Finishes on either branch so this screen does not stay in the back stack.
        finish()
    }

    private fun showWelcome() { LandingActivity.start(this) }
    private fun showWelcomeScreenWithDeactivatedDialog() {LandingActivity.startLandingActivityWithDeactivatedDialog(this)}
    private fun showMain(page: MainActivity.MainTabIndex) { startActivity(MainActivity.makeIntent(this, page, false)) }
    private fun showResumeOnboardingProcess() { RegistrationActivity.start(this) }

    companion object {
        /**
         * Starts this screen with a plain intent that carries no URI, so dispatch uses the default
         * tab.
         */
        @JvmStatic fun start(caller: Activity) {
            val starter = Intent(caller, DispatchActivity::class.java)

            caller.startActivity(starter)
        }
    }
}
