/*
 * Runs the two ways a worker leaves a job, quitting one that has started or cancelling one that
 * has not, and files feedback on the job after each. Screen code first stores the tenant, job and
 * display details through the setters, because both actions read tenantID and jobID from that
 * stored state. Each action chains the job call with the feedback post, so feedback is sent only
 * after the job call completes. Each action reports loading, success or error through its own
 * LiveData.
 */
package evsara.com.worknow.findjobs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsara.sgcore.api.microservices.feedback.Feedback
import com.evsara.sgcore.api.microservices.feedback.FeedbackIdentifierName
import com.evsara.sgcore.api.microservices.feedback.FeedbackRoot
import com.evsara.sgcore.api.microservices.feedback.FeedbackStage
import com.evsara.sgcore.api.microservices.jobs.QuitJobRequest
import com.evsara.sgcore.rx.thread
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class QuitJobViewModel(var jobsRepository: JobsRepository) : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * There is one stream per action, so quit and cancel outcomes are observed separately; each
     * goes to loading, then to success or error.
     */
    private val _quitJobResponse = MutableLiveData<ApiResponse<Unit>>()
    private val _cancelJobResponse = MutableLiveData<ApiResponse<Unit>>()

    /**
     * Only tenantID and jobID are read by the actions; the rest is kept for display.
     */
    private val _tenantID = MutableLiveData<String>()
    private val _jobID = MutableLiveData<String>()
    private val _jobStarted = MutableLiveData<Boolean>()
    private val _jobPosition = MutableLiveData<String>()
    private val _jobCompany = MutableLiveData<String>()
    private val _endDateString = MutableLiveData<String>()

    override fun onCleared() {
        super.onCleared()
        // Disposing here keeps pending calls from writing results into LiveData after the
        // ViewModel is gone.
        disposables.clear()
    }

    val quitJobApiResponse: LiveData<ApiResponse<Unit>>
        get() = _quitJobResponse

    val cancelJobApiResponse: LiveData<ApiResponse<Unit>>
        get() = _cancelJobResponse

    val tenantID: LiveData<String>
        get() = _tenantID

    val jobID: LiveData<String>
        get() = _jobID

    val jobStarted: LiveData<Boolean>
        get() = _jobStarted

    val jobPosition: LiveData<String>
        get() = _jobPosition

    val jobCompany: LiveData<String>
        get() = _jobCompany

    val endDateString: LiveData<String>
        get() = _endDateString

    fun setTenantID(tenantID: String?) {
        _tenantID.value = tenantID
    }

    fun setJobID(jobID: String?) {
        _jobID.value = jobID
    }

    fun setJobStarted(jobStarted: Boolean) {
        _jobStarted.value = jobStarted
    }

    fun setJobPosition(jobPosition: String?) {
        _jobPosition.value = jobPosition
    }

    fun setJobCompany(jobCompany: String?) {
        _jobCompany.value = jobCompany
    }

    fun setEndDateString(endDate: String) {
        _endDateString.value = endDate
    }

    /**
     * endDate and the fixed reason text go into the QuitJobRequest. The jobID parameter is sent to
     * the quit call, but the feedback names the job by the stored jobID, so both should refer to
     * the same job. The FeedbackRoot and tenant ID are built and read when this method is called,
     * not when the quit call finishes. If the quit call fails, andThen never subscribes to the
     * feedback post, and the error goes to quitJobApiResponse.
     */
    fun quitJobAndSubmitFeedback(jobID: String?, endDate: String?, preparedFeedbackOptions: ArrayList<Feedback>, feedbackCorrelationID: String?) {

        disposables.add(
                thread(
                        jobsRepository.quitJob(jobID, QuitJobRequest(endDate, "Worker ended job"))
                                .andThen(jobsRepository.postFeedback(
                                        tenantID.value, FeedbackRoot(
                                        identifierName = FeedbackIdentifierName.JOB,
                                        identifierValue = this.jobID.value,
                                        feedbackCorrelationID = feedbackCorrelationID,
                                        stage = FeedbackStage.QUIT_JOB.toString(),
                                        feedback = preparedFeedbackOptions
                                ))
                                ))
                        .doOnSubscribe { _quitJobResponse.value = ApiResponse.loading() }
                        .subscribe(
                                { _quitJobResponse.value = ApiResponse.success(Unit) },
                                { _quitJobResponse.value = ApiResponse.error(it) })

        )
    }


    /**
     * Follows the same sequence as quitting, but the job call takes only the job ID and the
     * feedback is tagged with the cancel stage. Results go to cancelJobApiResponse.
     */
    fun cancelJobAndSubmitFeedback(jobID: String?, preparedFeedbackOptions: ArrayList<Feedback>, feedbackCorrelationID: String?) {

        disposables.add(
                thread(
                        jobsRepository.cancelJobThatHasNotStarted(jobID)
                                .andThen(jobsRepository.postFeedback(
                                        tenantID.value, FeedbackRoot(
                                        identifierName = FeedbackIdentifierName.JOB,
                                        identifierValue = this.jobID.value,
                                        feedbackCorrelationID = feedbackCorrelationID,
                                        stage = FeedbackStage.CANCEL_JOB.toString(),
                                        feedback = preparedFeedbackOptions
                                ))
                                ))
                        .doOnSubscribe { _cancelJobResponse.value = ApiResponse.loading() }
                        .subscribe(
                                { _cancelJobResponse.value = ApiResponse.success(Unit) },
                                { _cancelJobResponse.value = ApiResponse.error(it) })

        )
    }
}
