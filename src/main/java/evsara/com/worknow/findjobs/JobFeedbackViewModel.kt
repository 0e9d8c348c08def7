/*
 * Holds the tenant and job details for a feedback flow and posts the chosen feedback through
 * JobsRepository. Screens write the values with the setters and observe them through the getters.
 * submitFeedback reads the tenant ID and job ID at call time, so both must be set first, or null
 * is sent. The request's progress is published as an ApiResponse that goes from loading to success
 * or error.
 */
package evsara.com.worknow.findjobs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evsara.sgcore.api.microservices.feedback.Feedback
import com.evsara.sgcore.api.microservices.feedback.FeedbackIdentifierName
import com.evsara.sgcore.api.microservices.feedback.FeedbackRoot
import com.evsara.sgcore.api.microservices.feedback.FeedbackStage
import com.evsara.sgcore.rx.thread

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class JobFeedbackViewModel(jobsRepository: JobsRepository): ViewModel(){
    //Repository
    var jobsRepository : JobsRepository =jobsRepository

    private var disposables: CompositeDisposable = CompositeDisposable()

    //LiveData for the submitFeedback API Call
    private var submitFeedbackResponse = MutableLiveData<ApiResponse<Unit>>()

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes a pending feedback post, so its callbacks no longer update
        // submitFeedbackResponse.
        disposables.clear()
    }

    //Parameters that will be needed to post feedback json to the API
    private var tenantID = MutableLiveData<String>()
    private var jobID = MutableLiveData<String>()

    private var jobPosition = MutableLiveData<String>()
    private var jobCompany = MutableLiveData<String>()

    //Used to initialize the modal listener for a positive experience
    private var jobFeedbackPositiveModal = MutableLiveData<Boolean>()

    fun getSubmitFeedbackApiResponse(): LiveData<ApiResponse<Unit>>{
        return submitFeedbackResponse
    }

    fun getTenantID(): LiveData<String>{
        return tenantID
    }

    fun getJobID(): LiveData<String>{
        return jobID
    }

    fun getJobPosition(): LiveData<String>{
        return jobPosition
    }

    fun getJobCompany(): LiveData<String>{
        return jobCompany
    }

    fun getFeedbackPositiveModal() : LiveData<Boolean>{
        return jobFeedbackPositiveModal
    }

    fun setTenantID(tenantID: String?){
        this.tenantID.value=tenantID
    }

    fun setJobID(jobID: String?){
        this.jobID.value=jobID
    }
    fun setJobPosition(jobPosition: String?){
        this.jobPosition.value=jobPosition
    }
    fun setJobCompany(jobCompany: String?){
        this.jobCompany.value=jobCompany
    }

    fun setFeedbackPositiveModal(jobFeedbackPositiveModal: Boolean){
        this.jobFeedbackPositiveModal.value=jobFeedbackPositiveModal
    }


    fun submitFeedback(preparedFeedbackOptions : ArrayList<Feedback>, feedbackCorrelationID: String?){
        // Builds a JOB feedback root for the AFTER_JOB_START stage from the current job ID, the
        // given correlation ID and the options.
        disposables.add(jobsRepository.postFeedback(this.getTenantID().value,FeedbackRoot(FeedbackIdentifierName.JOB,this.getJobID().value,feedbackCorrelationID,FeedbackStage.AFTER_JOB_START.toString(),preparedFeedbackOptions)).thread()
                .doOnSubscribe {submitFeedbackResponse.value=ApiResponse.loading()  }
                .subscribe({
                    submitFeedbackResponse.value = ApiResponse.success(Unit)
                }, {
                    submitFeedbackResponse.value =  ApiResponse.error(it)
                } ))
    }

}
