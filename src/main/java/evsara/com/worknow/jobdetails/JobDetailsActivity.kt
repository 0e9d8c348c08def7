/*
 * Hosts the job-details fragment and decides how the job it shows is obtained. When the intent
 * carries the push flag, onResume reads a job id and a job opportunity hash, fetches the job or
 * opportunity from the microservices, stores the converted model in DataManager.currentJob and
 * then swaps in the details fragment. Otherwise the model already set by start is shown at once.
 * transitionToFragment, shared with fragments through JobDetailsListener, records whether the root
 * fragment is showing, so that back can leave a notification-started screen for the job list.
 */
package evsara.com.worknow.jobdetails

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.evsara.sgcore.api.microservices.jobs.JobDetailsModel
import com.evsara.sgcore.api.microservices.jobs.JobDetailsModelUtils
import com.evsara.sgcore.api.microservices.jobs.OpportunitiesSearchRequest
import com.evsara.sgcore.api.retrofit.AWSMicroservices
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.view.BusyAndErrorLayout
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.identity.Worker

import java.util.Locale

import evsara.com.worknow.R
import evsara.com.worknow.activity.ExtraDataParser
import evsara.com.worknow.activity.MainActivity
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.managers.DataManager
import evsara.com.worknow.util.SGViewUtils

import timber.log.Timber

class JobDetailsActivity : WorkNowActivity(), JobDetailsListener {

    /**
     * True when the last transition replaced the container without a back-stack entry, meaning the
     * root fragment is showing; only onBackPressed reads it.
     */
    private var backShouldFinish = false

    override fun transitionToFragment(fragment: Fragment, addToBackStack: Boolean, direction: SGViewUtils.SlideDirection) {
        // Don't crash.
        if (!isActivityResumed || isFinishing || isDestroyed)
            return

        val transaction = supportFragmentManager.beginTransaction()
        // Only LEFT_TO_RIGHT uses the slide-left animation pair; any other direction gets the
        // slide-right pair.
        if (direction === SGViewUtils.SlideDirection.LEFT_TO_RIGHT) {
            transaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit)
        } else {
            transaction.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
        }
        if (addToBackStack)
            transaction.addToBackStack(null)
        transaction.replace(R.id.job_detail_fragment_container, fragment)
        transaction.commit()

        // We must be on the root fragment at this point.
        backShouldFinish = !addToBackStack
    }

    private var worker: Worker? = null
    private lateinit var evsaraServices: AWSMicroservices

    private lateinit var jobDetailsFragment: JobDetailsFragment

    private lateinit var loadingPD: SGProgressDialog

    /**
     * Set only when a job opportunity hash arrived in the intent; together with backShouldFinish
     * it sends back presses to the job list.
     */
    private var startedFromPushNotification = false

    // Job id passed through push notification.
    private var jobIdFromPushNotification: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_job_details)
        evsaraServices = WorkNowApiProvider(this)
                .awsMicroservices
        // With no signed-in user, suddenLogout is called and worker is left null, and the rest of
        // onCreate still runs.
        worker = WNIdentityManager.getInstance(this).user ?: run {
            suddenLogout()
            null
        }
        // The dialog must exist before onResume, because both fetch paths show and dismiss it.
        setUpDownloadingJobsPD()
    }

    override fun onResume() {
        super.onResume()
        // A new fragment is built on every resume, so its isVisible is false and
        // showJobDetailFragment replaces the container again each time.
        jobDetailsFragment = JobDetailsFragment.newInstance()
        if (intent.getBooleanExtra(JOBS_PUSH_NOTIFICATION_KEY, false)) {

            val jobId = ExtraDataParser(this).jobId
            // An empty job id skips the download; any other value is kept for downloadJobs. If the
            // intent holds both an id and a hash, both requests run.
            when (jobId) {
                "" -> {}
                else -> {
                    jobIdFromPushNotification = jobId
                    downloadJobs()
                }
            }

            val jobOpportunityHash = ExtraDataParser(this).jobOpportunityHash
            // A null hash also fails to match the empty string, so it still sets the notification
            // flag but is then skipped by the null check.
            when (jobOpportunityHash) {
                "" -> {}
                else -> {
                    startedFromPushNotification = true
                    if (null != jobOpportunityHash)
                        fetchAndShowJobOpportunity(jobOpportunityHash)
                }
            }

        } else {
            // Non-push start: DataManager.currentJob was already filled by start, so the fragment
            // is shown without a request.
            showJobDetailsFlow()
        }
    }

    override fun onBackPressed() {
        // Opened from a notification and on the root fragment: go on to the job list.
        if (startedFromPushNotification && backShouldFinish) {
            moveToJobOpportunityList()
            return
        }

        super.onBackPressed()
    }

    private fun downloadJobs() {
        val busyLayout = findViewById<BusyAndErrorLayout>(R.id.busy_layout)
        busyLayout.showProgressView()
        // Tenant contacts are stored in DataManager first, and only then is the job fetched by the
        // id saved in onResume, so the contacts are in place before currentJob is set.
        evsaraServices.getTenantProfile("worker")
                .flatMap { tenantContacts ->
                    DataManager.populateTenantContacts(tenantContacts)
                    evsaraServices.getJobDetailsFor(jobIdFromPushNotification)
                }
                .thread()
                .doOnSubscribe { Views.showOrDismiss(this, loadingPD, true) }
                .each { job ->
                    Views.showOrDismiss(this, loadingPD, false)
                    DataManager.currentJob = JobDetailsModelUtils.convertJobToJobDetailsModel(job)
                    showJobDetailsFlow()
                }
                .error {
                    Views.showOrDismiss(this, loadingPD, false)
                    Timber.e(it, "Error fetching current job through push notificaton flow.")
                    // A failure in either the profile or the job request logs the error and closes
                    // the screen.
                    finish()
                }
    }

    private fun fetchAndShowJobOpportunity(jobOpportunityHash: String) {
        findViewById<BusyAndErrorLayout>(R.id.busy_layout)
                .showProgressView()
        Views.showOrDismiss(this, this.loadingPD, true)
        val opportunitiesSearchRequest = OpportunitiesSearchRequest(jobHash = jobOpportunityHash)
        evsaraServices.searchJobOpportunities(opportunitiesSearchRequest)
                .thread()
                .each { opportunitiesResponse ->
                    Views.showOrDismiss(this, this.loadingPD, false)
                    // Exactly one match is required: with a null list, zero or, say, two
                    // opportunities the size check fails and the no-longer-available dialog
                    // appears.
                    if (opportunitiesResponse.opportunities?.size == 1) {
                        opportunitiesResponse.opportunities?.first()?.let {
                            DataManager.currentJob = JobDetailsModelUtils.convertJobOpportunityToJobDetailsModel(it)
                            showJobDetailsFlow()
                        }
                    } else {
                        showJobOpportunityNoLongerAvailable()
                    }
                }
                .error {
                    Views.showOrDismiss(this, loadingPD, false)
                    Timber.e(it, "Error fetching job opportunity through push notification flow.")
                    finish()
                }
    }

    private fun showJobDetailsFlow() {
        val busyLayout = findViewById<BusyAndErrorLayout>(R.id.busy_layout)
        // Switches the busy layout from its progress view to the main content before the fragment
        // is placed.
        busyLayout.showMainView()

        showJobDetailFragment()
    }

    private fun showJobDetailFragment() = jobDetailsFragment.let {
        // If the fragment is already visible nothing happens; otherwise it becomes the root with
        // no back-stack entry, which sets backShouldFinish to true.
        when (it.isVisible) {
            false -> transitionToFragment(it, addToBackStack = false, direction = SGViewUtils.SlideDirection.LEFT_TO_RIGHT)
            else -> {
            }
        }
    }

    private fun showJobOpportunityNoLongerAvailable() {
        val builder = AlertDialog.Builder(this, R.style.EvsaraDialogStyle)
        builder.setTitle(getString(R.string.job_opp_no_longer_available_title))
        builder.setMessage(getString(R.string.job_opp_no_longer_available_message))
        // Not cancelable, so the only way out is the browse button, which leaves for the job list.
        builder.setCancelable(false)
        val browseJobs = getString(R.string.browse_jobs).toUpperCase(Locale.getDefault())

        builder.setPositiveButton(browseJobs) { _, _ -> moveToJobOpportunityList() }
        builder.create().show()
    }

    private fun moveToJobOpportunityList() {
        // This activity is finished so that back from the job list does not return here.
        startActivity(MainActivity.makeIntent(applicationContext, MainActivity.MainTabIndex.FIND_WORK, true))
        finish()
    }

    private fun setUpDownloadingJobsPD() {
        loadingPD = SGProgressDialog(this)
        loadingPD.setMessage(getString(R.string.downloading_job))
    }

    override fun thisActivityRequiresLogin(): Boolean {
        return true
    }

    companion object {
        private const val JOBS_PUSH_NOTIFICATION_KEY = "JOBS_PUSH_NOTIFICATION_FLOW"

        @JvmStatic
        fun start(caller: Activity, jobDetailsModel: JobDetailsModel) {
            val intent = Intent(caller, JobDetailsActivity::class.java)
            intent.putExtra(JOBS_PUSH_NOTIFICATION_KEY, false)
            DataManager.currentJob = jobDetailsModel
            caller.startActivity(intent)
        }

        @JvmStatic
        fun intentWithGroup(context: Context, jobID: String): Intent {
            val intent = Intent(context, JobDetailsActivity::class.java)
            intent.putExtra("intentJobIdKey", jobID)
            intent.putExtra(JOBS_PUSH_NOTIFICATION_KEY, true)
            return intent
        }

        @JvmStatic
        fun intentForJobOpportunity(context: Context, jobHash: String): Intent {
            val intent = Intent(context, JobDetailsActivity::class.java)
            intent.putExtra("intentJobHashKey", jobHash)
            intent.putExtra(JOBS_PUSH_NOTIFICATION_KEY, true)
            return intent
        }
    }
}
