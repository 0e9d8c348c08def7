/*
 * The activity is opened through start, which puts the tenant, job, thumb, position and company
 * into the intent. onCreate copies these into a JobFeedbackViewModel built over a JobsRepository,
 * then builds the title, the reason chips and the free-text field for the chosen thumb. The bottom
 * button gathers the picked reasons and the typed text into feedback with the thumb's sentiment.
 * It passes that feedback to the view model with a correlation string made from the user ID. The
 * view model's submit response drives the progress dialog, the error dialog, or the success dialog
 * followed by finish.
 */
package evsara.com.worknow.findjobs

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.evsara.sgcore.api.microservices.feedback.FeedbackSentiment
import com.evsara.sgcore.api.microservices.feedback.FeedbackUtils
import com.evsara.sgcore.util.DialogUtils
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.view.util.Views
import kotlinx.android.synthetic.main.activity_job_feedback.*
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.feedback.FeedbackAdapter

/**
 * Thumbs up or down on a job the worker has started: picks reasons, optionally types another, and
 * posts them at stage AFTER_JOB_START, then shows the thank-you dialog.
 */
class JobFeedbackActivity : WorkNowActivity() {

    /**
     * Intent extra keys shared by start, which writes them, and onCreate, which reads them back,
     * so both sides must use the same names.
     */
    companion object {
        private const val tenantIDVariableName = "TENANT_ID"
        private const val jobIDVariableName = "JOB_ID"
        private const val thumbsUpVariableName = "THUMBS_UP"
        private const val jobPositionVariableName = "JOB_POSITION"
        private const val jobCompanyVariableName = "JOB_COMPANY"

        /**
         * JvmStatic lets Java callers write JobFeedbackActivity.start(...) without going through
         * Companion.
         */
        @JvmStatic
        fun start(
            caller: Activity,
            tenantID: String?,
            jobID: String?,
            thumbsUp: Boolean,
            jobPosition: String?,
            jobCompany: String?
        ) {
            // A null tenant, job, position or company is put into the intent as it is, and
            // getStringExtra in onCreate then returns null for it.
            val intent = Intent(caller, JobFeedbackActivity::class.java)
            intent.putExtra(tenantIDVariableName, tenantID)
            intent.putExtra(jobIDVariableName, jobID)
            intent.putExtra(thumbsUpVariableName, thumbsUp)
            intent.putExtra(jobPositionVariableName, jobPosition)
            intent.putExtra(jobCompanyVariableName, jobCompany)
            caller.startActivity(intent)
        }
    }

    /**
     * Both lateinit fields are assigned in onCreate before any other method here reads them.
     */
    private lateinit var jobFeedbackViewModel: JobFeedbackViewModel
    private lateinit var loadingPD: SGProgressDialog
    /**
     * Set in initFeedbackSection; until then submitFeedback sends an empty list of picked options.
     */
    private var feedbackAdapter: FeedbackAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_feedback)

        val jobsRepository = JobsRepository(WorkNowApiProvider(this).getAWSMicroservices())
        // The factory hands the repository to the view model, which is scoped to this activity and
        // kept across configuration changes.
        jobFeedbackViewModel = ViewModelProvider(this, JobFeedbackViewModelFactory(jobsRepository)).get(JobFeedbackViewModel::class.java)

        jobFeedbackViewModel.setTenantID(intent.getStringExtra(tenantIDVariableName))
        jobFeedbackViewModel.setJobID(intent.getStringExtra(jobIDVariableName))
        jobFeedbackViewModel.setJobPosition(intent.getStringExtra(jobPositionVariableName))
        jobFeedbackViewModel.setJobCompany(intent.getStringExtra(jobCompanyVariableName))
        // With no thumb extra the positive form is shown.
        jobFeedbackViewModel.setFeedbackPositiveModal(intent.getBooleanExtra(thumbsUpVariableName, true))

        loadingPD = SGProgressDialog(this)
        loadingPD.setMessage(getString(R.string.submitting_feedback))
        // The activity is the lifecycle owner, so responses are only delivered while it is active.
        jobFeedbackViewModel.getSubmitFeedbackApiResponse().observe(this, Observer { handleSubmitFeedbackResponse(it) })

        // These steps must follow the setters above, because initFeedbackSection reads the thumb,
        // position and company from the view model.
        initToolbar()
        initFeedbackSection()
        job_feedback_bottom_button.setOnClickListener { submitFeedback() }
    }

    /**
     * Only an exact true counts as positive; a null value gives the negative title, options and
     * sentiment.
     */
    private fun positive() = jobFeedbackViewModel.getFeedbackPositiveModal().value == true

    /**
     * The title and the choices follow the thumb: what went well, or what went wrong.
     */
    private fun initFeedbackSection() {
        // The title resource text is followed directly by "position at company", e.g. position
        // "Cashier" and company "Acme" give the title, then "Cashier ", the at string, a space and
        // "Acme".
        val title = StringBuilder(getString(if (positive()) R.string.job_feedback_positive_title else R.string.job_feedback_negative_title))
        if (!jobFeedbackViewModel.getJobPosition().value.isNullOrEmpty()) {
            title.append("${jobFeedbackViewModel.getJobPosition().value} ${getString(R.string.at)} ")
        }
        if (!jobFeedbackViewModel.getJobCompany().value.isNullOrEmpty()) {
            title.append(jobFeedbackViewModel.getJobCompany().value)
        }
        job_feedback_title.text = title.toString()

        // Each thumb has its own option list, and submitFeedback later sends the matching
        // sentiment.
        val options = if (positive()) FeedbackUtils.feedbackOptionsForJobClaimedAfterStartingButPositive else FeedbackUtils.feedbackOptionsForJobClaimedAfterStartingButNegative
        feedbackAdapter = FeedbackAdapter(this, options, true)
        feedback_choices_rv.adapter = feedbackAdapter
        // The chips flow left to right and wrap onto new rows, starting at the left edge.
        feedback_choices_rv.layoutManager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        // With the Done action and a plain-text input class, the keyboard offers Done on the
        // other-reasons field.
        feedback_other_reasons.imeOptions = EditorInfo.IME_ACTION_DONE
        feedback_other_reasons.setRawInputType(InputType.TYPE_CLASS_TEXT)
        FeedbackUtils.modifyOtherReasonsEditTextColors(this, R.color.new_gray, feedback_other_reasons, feedback_other_reasons_til)
    }

    private fun submitFeedback() {
        // The picked options, the typed other reason and the sentiment from the thumb are combined
        // into one submission.
        val feedback = FeedbackUtils.prepareFeedbackOptionsForSubmission(
            feedback_other_reasons,
            feedbackAdapter?.getAllSelectedFeedbackOptions() ?: ArrayList(),
            if (positive()) FeedbackSentiment.POSITIVE else FeedbackSentiment.NEGATIVE
        )
        // The string template turns the user ID, whatever its type, into a string before the
        // correlation string is built from it.
        val userId = "${WNIdentityManager.getInstance(this).userId}"
        jobFeedbackViewModel.submitFeedback(feedback, FeedbackUtils.getFeedbackCorrelationString(userId))
    }

    private fun handleSubmitFeedbackResponse(response: ApiResponse<Unit>?) {
        when (response?.status) {
            // On success the progress dialog is dismissed first, then the thank-you dialog is
            // started.
            Status.SUCCESS -> {
                Views.showOrDismiss(this, loadingPD, false)
                SuccessDialogActivity.startSuccessDialogForSimpleMessage(this, true)
                // finished so the same feedback can't be sent twice
                finish()
            }
            // On error the progress dialog is dismissed and the activity stays open, so the worker
            // can press the button again.
            Status.ERROR -> {
                Views.showOrDismiss(this, loadingPD, false)
                DialogUtils.showErrorMessageDialog(this, getString(R.string.error_submitting_feedback))
            }
            // LOADING only shows the progress dialog; the other states dismiss it.
            Status.LOADING -> Views.showOrDismiss(this, loadingPD, true)
            // A null response changes nothing on screen.
            null -> {}
        }
    }

    private fun initToolbar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up button shows a close icon instead of the back arrow.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
        supportActionBar?.title = getString(R.string.job_feedback)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.brand_evsara_dark_green)))
    }

    /**
     * The worker's user ID is sent with the feedback.
     */
    override fun thisActivityRequiresLogin(): Boolean {
        return true
    }
}
