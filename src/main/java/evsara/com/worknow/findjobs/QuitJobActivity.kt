package evsara.com.worknow.findjobs

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.evsara.sgcore.api.microservices.feedback.Feedback
import com.evsara.sgcore.api.microservices.feedback.FeedbackOption
import com.evsara.sgcore.api.microservices.feedback.FeedbackSentiment
import com.evsara.sgcore.api.microservices.feedback.FeedbackUtils
import com.evsara.sgcore.api.microservices.jobs.JobStatus
import com.evsara.sgcore.api.microservices.jobs.JobStatusUtils
import com.evsara.sgcore.api.retrofit.AWSMicroservices
import com.evsara.sgcore.util.DialogUtils
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.util.SGDateUtils
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_quit_job.*
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.feedback.FeedbackAdapter
import evsara.com.worknow.util.TenantUtils

class QuitJobActivity : WorkNowActivity() {

    companion object {
        /**
         * These extra keys are private, so start() is the only way to build a matching intent.
         */
        private const val tenantIDVariableName = "TENANT_ID"
        private const val jobIDVariableName = "JOB_ID"
        private const val jobStartedVariableName = "JOB_STARTED"
        private const val jobPositionVariableName = "JOB_POSITION"
        private const val jobCompanyVariableName = "JOB_COMPANY"

        @JvmStatic
        fun start(
            caller: Activity,
            tenantID: String?,
            jobID: String?,
            jobStatus: JobStatus?,
            jobPosition: String?,
            jobCompany: String?
        ) {
            val intent = Intent(caller, QuitJobActivity::class.java)
            intent.putExtra(tenantIDVariableName, tenantID)
            intent.putExtra(jobIDVariableName, jobID)
            // The status travels as its enum name because it is read back with JobStatus.valueOf;
            // a null status leaves the extra unset, which reads as not started.
            intent.putExtra(jobStartedVariableName, jobStatus?.name)
            intent.putExtra(jobPositionVariableName, jobPosition)
            intent.putExtra(jobCompanyVariableName, jobCompany)
            caller.startActivity(intent)
        }
    }

    private lateinit var quitJobViewModel: QuitJobViewModel

    private lateinit var loadingPD: SGProgressDialog

    // these values are updated once the user picks their last day
    private var lastDayYear: Int = 0
    private var lastDayMonthOfYear: Int = 0
    private var lastDayDayOfMonth: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quit_job)

        val awsMicroservices: AWSMicroservices = WorkNowApiProvider(this).getAWSMicroservices()
        val jobsRepository = JobsRepository(awsMicroservices)
        val quitJobViewModelFactory = QuitJobViewModelFactory(jobsRepository)
        quitJobViewModel = ViewModelProvider(this, quitJobViewModelFactory).get(QuitJobViewModel::class.java)

        // Order matters here. The view model values must be set before initJobStartedOrNotLogic
        // reads jobStarted, and initFeedbackSection must run after that method chooses
        // feedbackOptions.
        getAllVariablesPassedIntoActivity()
        // The handlers use loadingPD, which is only created in the next step. LiveData delivers to
        // an observer only once the activity is at least started, which is after onCreate returns.
        setUpLiveDataObservers()
        setUpButtonListenersAndInitOtherItems()
        initJobStartedOrNotLogic()
        initToolbar()
        initFeedbackSection()
    }

    /**
     * wire up the feedback RecyclerView
     */
    private fun initFeedbackSection() {
        // initialize feedback FlexboxLayoutManager
        feedbackLayoutManager = FlexboxLayoutManager(this)
        // The feedback choices flow left to right and wrap onto new rows instead of scrolling
        // sideways.
        feedbackLayoutManager?.flexDirection = FlexDirection.ROW
        feedbackLayoutManager?.flexWrap = FlexWrap.WRAP
        feedbackLayoutManager?.justifyContent = JustifyContent.FLEX_START

        // initialize feedback adapter
        feedbackAdapter = FeedbackAdapter(this, feedbackOptions, true)
        // wire up the feedback adapter to its RecyclerView
        feedback_choices_rv.adapter = feedbackAdapter
        feedback_choices_rv.layoutManager = feedbackLayoutManager
        // The list's size may change, so the RecyclerView is not told its size is fixed.
        feedback_choices_rv.setHasFixedSize(false)

        // set proper keyboard parameters for the feedback other reasons edit text view
        feedback_other_reasons.imeOptions = EditorInfo.IME_ACTION_DONE
        feedback_other_reasons.setRawInputType(InputType.TYPE_CLASS_TEXT)

        // set color properties for this edit text view
        val feedbackOtherReasonsColor = R.color.new_gray
        FeedbackUtils.modifyOtherReasonsEditTextColors(
            this,
            feedbackOtherReasonsColor,
            feedback_other_reasons,
            feedback_other_reasons_til
        )
    }

    /**
     * These are declared after their first use. feedbackOptions is replaced in
     * initJobStartedOrNotLogic before the adapter is built from it.
     */
    private var feedbackLayoutManager: FlexboxLayoutManager? = null
    private var feedbackAdapter: FeedbackAdapter? = null
    private var feedbackOptions = ArrayList<FeedbackOption>()

    /**
     * we get this info in onCreate and then set activity up responsively
     */
    private fun initJobStartedOrNotLogic() {
        // A null value counts as not started.
        val jobStarted = quitJobViewModel.jobStarted.value == true

        // The option set depends on whether the job has started. The adapter built later in
        // initFeedbackSection is given whichever list is chosen here.
        feedbackOptions = if (jobStarted) FeedbackUtils.feedbackOptionsForQuitJobAfterStarted else FeedbackUtils.feedbackOptionsForQuitJobBeforeStarted

        // hide "your last work day" if the user is yet to start the job
        quit_job_last_day_holder_rl.visibility = if (jobStarted) View.VISIBLE else View.GONE

        // set color properties for this edit text view
        val yourLastDayColor = R.color.new_gray
        FeedbackUtils.modifyOtherReasonsEditTextColors(
            this,
            yourLastDayColor,
            quit_job_your_last_day_sgtv,
            quit_job_your_last_day_til
        )
    }

    /**
     * get all variables that the activity was started with
     */
    private fun getAllVariablesPassedIntoActivity() {
        val tenantID = intent.getStringExtra(tenantIDVariableName)

        val jobID = intent.getStringExtra(jobIDVariableName)

        val jobStartedAsString = intent.getStringExtra(jobStartedVariableName)
        // A missing extra means not started. A name that is not a JobStatus constant makes valueOf
        // throw while onCreate is running.
        val jobStarted = jobStartedAsString != null && JobStatusUtils.hasJobStarted(JobStatus.valueOf(jobStartedAsString))

        val jobPosition = intent.getStringExtra(jobPositionVariableName)

        val jobCompany = intent.getStringExtra(jobCompanyVariableName)

        quitJobViewModel.setTenantID(tenantID)
        quitJobViewModel.setJobID(jobID)
        quitJobViewModel.setJobStarted(jobStarted)
        quitJobViewModel.setJobPosition(jobPosition)
        quitJobViewModel.setJobCompany(jobCompany)
    }

    private fun setUpButtonListenersAndInitOtherItems() {
        quit_job_bottom_button.setOnClickListener {
            if (formValid()) {
                if (quitJobViewModel.jobStarted.value == true) {
                    // The end date is stored in the view model first and then read back for the
                    // request. The year, month and day are those last set by the picker.
                    quitJobViewModel.setEndDateString(getEndDateString())
                    quitJobViewModel.quitJobAndSubmitFeedback(
                        quitJobViewModel.jobID.value,
                        quitJobViewModel.endDateString.value,
                        feedbackOptions(),
                        feedbackCorrelationStringForQuitJob()
                    )
                }
                else {
                    quitJobViewModel.cancelJobAndSubmitFeedback(
                        quitJobViewModel.jobID.value,
                        feedbackOptions(),
                        feedbackCorrelationForCancelJob()
                    )
                }
            }
        }

        // The row, the text input layout and the field all open the same picker, so a tap anywhere
        // on the row works.
        quit_job_last_day_holder_rl.setOnClickListener {
            showLastDayPicker()
        }
        quit_job_your_last_day_til.setOnClickListener {
            showLastDayPicker()
        }
        quit_job_your_last_day_sgtv.setOnClickListener {
            showLastDayPicker()
        }
        // The field only opens the date picker and never the keyboard, so its text comes only from
        // the listener above.
        quit_job_your_last_day_sgtv.showSoftInputOnFocus = false

        quit_job_bottom_cta_line_two.setOnClickListener {
            TenantUtils.startTenantContactSupportForSpecificTenantsGuid(
                this,
                arrayListOf(quitJobViewModel.tenantID.value)
            )
        }

        setUpLoadingPD()
    }

    /**
     * get selected feedback options
     */
    private fun feedbackOptions(): ArrayList<Feedback> {
        // With no adapter this becomes an empty selection, and only the typed other reason can
        // contribute feedback.
        val allSelectedFeedbackOptions = feedbackAdapter?.getAllSelectedFeedbackOptions() ?: ArrayList()

        return FeedbackUtils.prepareFeedbackOptionsForSubmission(
            feedback_other_reasons,
            allSelectedFeedbackOptions,
            FeedbackSentiment.NEGATIVE
        )
    }

    /**
     * get correlation ID (worker ID) for POST feedback API
     * this method will only be called when the job has started
     */
    private fun feedbackCorrelationStringForQuitJob(): String {
        // The worker's user ID goes through a string template before it becomes the correlation
        // string.
        val userId = "${WNIdentityManager.getInstance(this).userId}"

        return FeedbackUtils.getFeedbackCorrelationString(userId)
    }

    /**
     * get correlation ID (worker ID) for POST feedback API
     * this method will only be called when the job has not started yet
     */
    private fun feedbackCorrelationForCancelJob(): String {
        val userId = "${WNIdentityManager.getInstance(this).userId}"

        return FeedbackUtils.getFeedbackCorrelationString(userId)
    }

    private fun setUpLiveDataObservers() {
        quitJobViewModel.quitJobApiResponse.observe(this, Observer { response ->
            handleQuitJobResponse(response)
        })

        quitJobViewModel.cancelJobApiResponse.observe(this, Observer { response ->
            handleCancelJobResponse(response)
        })

        // Each of these observers rebuilds the whole title. The title reads only position and
        // company, but any field change triggers a rebuild.
        quitJobViewModel.tenantID.observe(this, Observer {
            showJobTitle()
        })

        quitJobViewModel.jobID.observe(this, Observer {
            showJobTitle()
        })

        quitJobViewModel.jobStarted.observe(this, Observer {
            showJobTitle()
        })

        quitJobViewModel.jobPosition.observe(this, Observer {
            showJobTitle()
        })

        quitJobViewModel.jobCompany.observe(this, Observer {
            showJobTitle()
        })
    }

    /**
     * show top line built from the job position and company
     */
    private fun showJobTitle() {
        val activityJobTitleTV = quit_job_title

        val stringBuilder = StringBuilder()

        // The title starts with the prompt. The position plus " at " is added only if the position
        // is non-empty, and the company only if it is non-empty.
        stringBuilder.append(getString(R.string.tell_us_why_you_want_to_quit_job))

        if (!quitJobViewModel.jobPosition.value.isNullOrEmpty()) {
            stringBuilder.append("${quitJobViewModel.jobPosition.value} ${getString(R.string.at)} ")
        }

        if (!quitJobViewModel.jobCompany.value.isNullOrEmpty()) {
            stringBuilder.append("${quitJobViewModel.jobCompany.value}")
        }

        activityJobTitleTV.text = stringBuilder.toString()
    }

    // handles the network response received by the API layer
    private fun handleQuitJobResponse(quitJobResponse: ApiResponse<Unit>?) {
        // A null response matches no branch and is ignored.
        when (quitJobResponse?.status) {
            Status.SUCCESS -> {
                // hide the loading PD
                Views.showOrDismiss(this, loadingPD, false)

                // job parameters for success dialog
                val jobStarted = true
                val jobPosition = quitJobViewModel.jobPosition.value
                val jobCompany = quitJobViewModel.jobCompany.value

                // get last day of work as string
                val lastWorkingDay = "$lastDayMonthOfYear/$lastDayDayOfMonth/$lastDayYear"

                // success dialog when job has started
                SuccessDialogActivity.startSuccessDialogForDroppingJobAfterStart(
                    this,
                    jobStarted,
                    jobPosition,
                    jobCompany,
                    lastWorkingDay,
                    quitJobViewModel.tenantID.value
                )

                // since quit job has been successfully submitted,
                // we can finish here and avoid the user submitting the quit job form again
                finish()
            }

            Status.ERROR -> {
                // hide the loading PD
                Views.showOrDismiss(this, loadingPD, false)

                val errorMessage = getString(R.string.quitting_job_error_message)
                DialogUtils.showErrorMessageDialog(this, errorMessage)
            }

            // Each LOADING update sets the message before showing the dialog, so the text always
            // matches the request in progress.
            Status.LOADING -> {
                setUpQuittingJobPDMessage()

                // show the loading PD
                Views.showOrDismiss(this, loadingPD, true)
            }
            null -> {}
        }
    }

    // handles the network response received by the API layer
    private fun handleCancelJobResponse(cancelJobResponse: ApiResponse<Unit>?) {
        when (cancelJobResponse?.status) {
            Status.SUCCESS -> {
                // hide the loading PD
                Views.showOrDismiss(this, loadingPD, false)

                // job parameters for success dialog
                val jobStarted = true
                val jobPosition = quitJobViewModel.jobPosition.value
                val jobCompany = quitJobViewModel.jobCompany.value

                // success dialog when job has not started yet
                SuccessDialogActivity.startSuccessDialogForDroppingJobBeforeStart(
                    this,
                    jobStarted,
                    jobPosition,
                    jobCompany
                )

                // since job cancellation has been successfully submitted,
                // we can finish here and avoid the user submitting the quit job form again
                finish()
            }

            Status.ERROR -> {
                // hide the loading PD
                Views.showOrDismiss(this, loadingPD, false)

                val errorMessage = getString(R.string.quitting_job_error_message)
                DialogUtils.showErrorMessageDialog(this, errorMessage)
            }

            Status.LOADING -> {
                setUpCancelingJobPDMessage()

                // show the loading PD
                Views.showOrDismiss(this, loadingPD, true)
            }
            null -> {}
        }
    }

    private fun formValid(): Boolean {
        // check if end work date was picked
        if (quitJobViewModel.jobStarted.value == true && (quit_job_your_last_day_sgtv.text == null || quit_job_your_last_day_sgtv.text.toString().isEmpty())) {

            val errorMessage = getString(R.string.please_enter_last_day)
            DialogUtils.showErrorMessageDialog(this, errorMessage)

            return false
        }

        return true
    }

    /**
     * set up the loading progress dialog
     */
    private fun setUpLoadingPD() {
        // This is created once in onCreate and reused by both the quit and cancel flows.
        loadingPD = SGProgressDialog(this)
    }

    /**
     * sets the message to show on the loading spinner while the api request is in progress for quit job
     */
    private fun setUpQuittingJobPDMessage() {
        loadingPD.setMessage(this.getString(R.string.quitting_job_loading_message))
    }

    /**
     * sets the message to show on the loading spinner while the api request is in progress for canceling job
     */
    private fun setUpCancelingJobPDMessage() {
        loadingPD.setMessage(this.getString(R.string.quitting_job_loading_message))
    }

    /**
     * show date picker letting user pick when their last day is
     */
    private fun showLastDayPicker() {
        // show the date picker starting at the current day
        val startingCalendar = Calendar.getInstance()
        val startingYear = startingCalendar.get(Calendar.YEAR)
        val startingMonth = startingCalendar.get(Calendar.MONTH)
        val startingDay = startingCalendar.get(Calendar.DAY_OF_MONTH)

        val listener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            lastDayYear = year
            // DatePicker months are 0-based, so picker month 0 is stored as 1 and month 11 as 12.
            lastDayMonthOfYear = month + 1
            lastDayDayOfMonth = dayOfMonth
            // This shows month-day-year without zero padding, for example 3-7-<year>. formValid
            // only checks that this text is not empty.
            quit_job_your_last_day_sgtv.setText(
                "$lastDayMonthOfYear-$lastDayDayOfMonth-$lastDayYear"
            )
        }

        val datePickerDialog = DatePickerDialog(this, listener, startingYear, startingMonth, startingDay)

        // make sure the earliest date they can pick is tomorrow
        startingCalendar.add(Calendar.DAY_OF_MONTH, 1)
        // This is the current time plus one day, not midnight, so the time of day carries over
        // into the limit.
        datePickerDialog.datePicker.minDate = startingCalendar.timeInMillis

        // show the date picker dialog
        if (!datePickerDialog.isShowing) {
            datePickerDialog.show()
        }
    }

    /**
     * get end date of job string we should submit to the server
     */
    private fun getEndDateString(): String {
        // get the last day of work the user picked, formatted for the server
        return if (quit_job_your_last_day_sgtv.text != null) SGDateUtils.yearMonthDay("$lastDayYear-$lastDayMonthOfYear-$lastDayDayOfMonth") else ""
    }

    private fun initToolbar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
        supportActionBar?.title = getString(R.string.quit_job)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.brand_evsara_dark_green)))
    }

    /**
     * This screen acts for the signed-in worker, whose user ID is sent with the feedback.
     */
    override fun thisActivityRequiresLogin(): Boolean {
        return true
    }

}
