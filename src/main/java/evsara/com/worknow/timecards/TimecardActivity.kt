/*
 * Hosts the timecard screens in one container, swapping between a create screen, a job picker and
 * a progressive entry or edit screen. It is launched for a result with an optional job, worker
 * timecard and editing flag. With neither a job nor a timecard it opens the create screen,
 * otherwise the progressive one. The progressive fragment reports timeclock changes through
 * timecardUpdated, and setResult hands the latest one back to the caller.
 */
package evsara.com.worknow.timecards

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.timeclock.Timecard
import com.evsara.sgcore.api.microservices.timesheet.WorkerTimecard
import java.util.Locale
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.databinding.ActivityTimecardContainerBinding
import timber.log.Timber

class TimecardActivity : WorkNowActivity(),
        JobSelectionFragment.OnListFragmentInteractionListener,
        CreateTimecardFragment.OnEditJob,
        ProgressiveTimecardCreateFragment.OnTimecardUpdated {

    /**
     * The selected job is handed to each create or progressive fragment, replaced when a job is
     * picked and cleared in onDestroy.
     */
    private var job: Job? = null
    private var timecard: WorkerTimecard? = null
    private lateinit var binding: ActivityTimecardContainerBinding

    override fun thisActivityRequiresLogin(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTimecardContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // retrieve any potential data passed into this activity
        job = intent?.extras?.getSerializable(INTENT_JOB_KEY) as? Job

        // Extras are read with safe casts, so a missing or wrongly typed value becomes null
        // instead of throwing.
        timecard = intent?.extras?.getSerializable(INTENT_TIMECARD_KEY) as? WorkerTimecard
        if (job == null && timecard == null) {
            // if both are null, start with creating a new timecard
            showCreateTimecardFragment(false)
        } else {
            // A missing extras bundle or editing flag falls back to non-editing.
            val editing = intent?.extras?.getBoolean(INTENT_EDITING, false) ?: false
            showProgressiveCreateTimecardFragment(editing)
        }
    }

    override fun onBackPressed() {
        // The result is set before any finish, so the caller gets the latest timeclock timecard
        // even when the discard prompt closes the activity.
        setResult()

        // Figure out which fragment is visible and take appropriate action
        supportFragmentManager.fragments.firstOrNull()?.let {
            if (it is CreateTimecardFragment || it is ProgressiveTimecardCreateFragment) {
                promptToDiscardTimecard()
            } else if (it is JobSelectionFragment) {
                showCreateTimecardFragment(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job = null
    }

    /**
     * The animate flag is false on first show and true when returning from the job picker or after
     * a job is selected.
     */
    private fun showCreateTimecardFragment(animate: Boolean) {
        val tf = CreateTimecardFragment()
        tf.job = job
        supportActionBar?.title = getString(R.string.create_timecard)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
        val ft = supportFragmentManager.beginTransaction()
        if (animate) {
            ft.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_left_exit)
        }
        ft.replace(binding.fragmentContainer.id, tf).commit()
    }

    private fun showProgressiveCreateTimecardFragment(editing: Boolean = false) {
        val tf = ProgressiveTimecardCreateFragment()
        tf.job = job
        tf.timecard = timecard
        tf.isEditing = editing

        if (editing) {
            supportActionBar?.title = getString(R.string.edit_timecard)
        } else if (!editing) {
            supportActionBar?.title = getString(R.string.enter_timecard)
        }
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)

        val ft = supportFragmentManager.beginTransaction()
        ft.replace(binding.fragmentContainer.id, tf).commit()
    }

    /**
     * Each screen replaces the container's contents without a back stack entry, so back navigation
     * depends on onBackPressed.
     */
    private fun showJobSelectionFragment() {
        val tf = JobSelectionFragment()
        supportActionBar?.title = getString(R.string.select_job)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_btn_back_white)

        val ft = supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit)
        ft.replace(binding.fragmentContainer.id, tf).commit()
    }

    /**
     * Shows a dialog warning the user that they have made changes but not hit finish
     * If they confirm, close the activity. Otherwise, dismiss this dialog and continue to allow
     * the user to make edits.
     */
    fun promptToDiscardTimecard(prompt: Boolean? = true) {
        // Only an explicit true shows the dialog, while false or null finishes immediately.
        if (prompt == true) {
            val builder = AlertDialog.Builder(this, R.style.EvsaraDialogStyle)
            builder.setMessage(getString(R.string.discard_timecard_changes))
            // The dialog is not cancelable, so the user must pick discard, which finishes the
            // activity, or cancel, which only closes the dialog.
            builder.setCancelable(false)
            builder.setPositiveButton(getString(R.string.discard).toUpperCase(Locale.getDefault())) { _, _ -> finish() }
            builder.setNegativeButton(getString(R.string.cancel).toUpperCase(Locale.getDefault())) { _, _ ->
                // do nothing
            }
            builder.create().show()
        } else {
            finish()
        }
    }

    fun setResult() {
        val resultIntent = Intent()
        // timeclockTimecard stays null until the progressive fragment calls timecardUpdated, and
        // in that case the extra holds null.
        resultIntent.putExtra(INTENT_UPDATED_TIMECARD, timeclockTimecard)
        setResult(Activity.RESULT_OK, resultIntent)
    }

    /**
     * Keeps the picked job, which may be null, and goes back to the create screen, which receives
     * it in showCreateTimecardFragment.
     */
    override fun onListFragmentInteraction(selectedJob: Job?) {
        Timber.d("Selected Job: ${selectedJob?.jobID}")
        job = selectedJob
        showCreateTimecardFragment(true)
    }

    override fun editJob() {
        showJobSelectionFragment()
    }

    companion object {
        private const val TAG = "TimecardContainer"
        private const val INTENT_JOB_KEY = "JOB"
        private const val INTENT_TIMECARD_KEY = "TIMECARD"
        private const val INTENT_EDITING = "EDITING"
        const val INTENT_UPDATED_TIMECARD = "UPDATED_TIMECARD"

        @JvmStatic
        fun start(caller: Activity, job: Job? = null, timecard: WorkerTimecard? = null, editing: Boolean? = false) {
            val intent = Intent(caller, TimecardActivity::class.java)
            intent.putExtra(INTENT_JOB_KEY, job)
            intent.putExtra(INTENT_TIMECARD_KEY,timecard)
            intent.putExtra(INTENT_EDITING, editing)
            // The caller gets request code 100 back together with the intent and RESULT_OK set in
            // setResult.
            caller.startActivityForResult(intent, 100)
        }
    }

    private var timeclockTimecard: Timecard? = null

    override fun timecardUpdated(updatedTimecard: Timecard?) {
        timeclockTimecard = updatedTimecard
    }
}
