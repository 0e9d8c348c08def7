/*
 * Gives view models one place to reach the jobs and feedback endpoints of AWSMicroservices. Each
 * method forwards its request object or IDs unchanged and hands back the Rx stream the service
 * returns. Calls that only need to succeed or fail return Completable, while search, claim, apply
 * and assignment calls return Observable of their response model.
 */
package evsara.com.worknow.findjobs

import com.evsara.sgcore.api.microservices.feedback.FeedbackRoot
import com.evsara.sgcore.api.microservices.jobs.ApplyJobModel
import com.evsara.sgcore.api.microservices.jobs.ApplyJobRequest
import com.evsara.sgcore.api.microservices.jobs.AssignmentsRequest
import com.evsara.sgcore.api.microservices.jobs.AssignmentsResponse
import com.evsara.sgcore.api.microservices.jobs.ClaimJobRequest
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.jobs.OpportunitiesRoot
import com.evsara.sgcore.api.microservices.jobs.OpportunitiesSearchRequest
import com.evsara.sgcore.api.microservices.jobs.QuitJobRequest
import com.evsara.sgcore.api.retrofit.AWSMicroservices
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Holds no state beyond the service, so one instance can back both view model factories.
 */
class JobsRepository(private var awsMicroservices: AWSMicroservices) {

    fun searchJobOpportunities(opportunitiesSearchRequest: OpportunitiesSearchRequest): Observable<OpportunitiesRoot> =
            awsMicroservices.searchJobOpportunities(opportunitiesSearchRequest)

    /**
     * Nullable tenant and job IDs are passed through as given; nothing is checked here before the
     * service call.
     */
    fun postFeedback(tenantID: String?, feedbackRoot: FeedbackRoot): Completable =
            awsMicroservices.submitFeedback(tenantID, feedbackRoot)

    fun quitJob(jobID: String?, quitJobRequest: QuitJobRequest): Completable =
            awsMicroservices.quitJob(jobID, quitJobRequest)

    fun cancelJobThatHasNotStarted(jobID: String?): Completable =
            awsMicroservices.cancelJobThatHasNotStarted(jobID)

    fun claimJob(claimJobRequest: ClaimJobRequest): Observable<Job> =
            awsMicroservices.claimJob(claimJobRequest)

    fun applyJob(applyJobRequest: ApplyJobRequest): Observable<ApplyJobModel> =
            awsMicroservices.applyJob(applyJobRequest)

    fun getAssignments(assignmentsRequest: AssignmentsRequest): Observable<AssignmentsResponse> =
            awsMicroservices.getAssignments(assignmentsRequest)
}
