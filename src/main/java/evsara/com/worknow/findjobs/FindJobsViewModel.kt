/*
 * Holds the worker's assignments and a paged list of job opportunities, fetched through
 * JobsRepository and published as LiveData. Assignments arrive as a chain of key-linked pages that
 * build up one set, and observers are told once the chain ends; the status helpers filter that set
 * and pass the result to JobDetailsModelUtils. Opportunities are paged with a stored
 * PaginationAfter cursor plus the isLoading and isLastPage flags, so startJobOpportunityFetch must
 * run before fetchMoreJobOpportunities does anything. All subscriptions share one
 * CompositeDisposable, which is cleared with the ViewModel.
 */
package evsara.com.worknow.findjobs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evsara.sgcore.api.microservices.jobs.AssignmentsRequest
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.jobs.JobDetailsModel
import com.evsara.sgcore.api.microservices.jobs.JobDetailsModelUtils
import com.evsara.sgcore.api.microservices.jobs.JobOpportunity
import com.evsara.sgcore.api.microservices.jobs.JobStatus
import com.evsara.sgcore.api.microservices.jobs.OpportunitiesSearchRequest
import com.evsara.sgcore.api.microservices.jobs.PaginationAfter
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcorex.util.SGDateUtils

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import javax.inject.Inject

import evsara.com.worknow.fragment.FindWorkSelectionFragment

import timber.log.Timber

class FindJobsViewModel @Inject constructor(var jobsRepository: JobsRepository) : ViewModel() {
    private var disposables: CompositeDisposable = CompositeDisposable()

    //Pagination stuff
    private var isLastPage=MutableLiveData<Boolean>()
    private var isLoading=MutableLiveData<Boolean>()
    private var downloadingJobFirstTimeOrRefresh = MutableLiveData<Boolean>()
    /**
     * Left unchanged after an error or an empty response, so a later request asks for the same
     * page again.
     */
    private var after:PaginationAfter?=null //needed to fetch the next set of opportunities

    /**
     * Both flags become true when a fetch starts, not when it succeeds, so they record only that
     * an attempt was made.
     */
    var fetchedAssignments : Boolean = false
        private set
    var fetchedOpportunities : Boolean = false
        private set

    //What is to be shown
    private val _assignments = MutableLiveData<MutableSet<Job>>()
    private val _opportunities = MutableLiveData<MutableList<JobOpportunity>>()
    private val _networkError = MutableLiveData<Boolean>()

    val assignments: LiveData<MutableSet<Job>> = _assignments
    val opportunities: LiveData<MutableList<JobOpportunity>> = _opportunities
    val networkError: LiveData<Boolean> = _networkError

    init {
        downloadingJobFirstTimeOrRefresh.value = true
        _assignments.value = mutableSetOf()
        _opportunities.value  = mutableListOf()
    }

    /**
     * returns the assignments filtered by status
     * @param statuses the statuses of the jobs we are looking to filter by
     */
    private fun jobsWithStatus(statuses: List<JobStatus>): List<Job> {
        val list: ArrayList<Job> = arrayListOf()

        // With held jobs WORKING, CLAIMED, ASSIGNED and statuses [ASSIGNED, CLAIMED], the result
        // is the CLAIMED job, then the ASSIGNED one; an unset set gives an empty list.
        _assignments.value?.let {
            for (job in it) {
                if (statuses.contains(job.status)) list.add(job)
            }
        }

        return list
    }

    /**
     * returns the first assignment currently being worked
     */
    fun currentJob() : Job? {
        // Only the first WORKING job is returned, even if several are working; it is null when
        // none is.
        return _assignments.value?.find{ job -> job.status == JobStatus.WORKING }
    }

    fun getCurrentJobs(): List<Job> {
        return jobsWithStatus(listOf(JobStatus.WORKING))
    }

    fun currentJobAsJobDetailModel() : JobDetailsModel? {
        var currentJob = currentJob()

        currentJob?.let {
            return JobDetailsModelUtils.convertJobToJobDetailsModel(it)
        }
        return null
    }

    fun currentJobsAsJobDetailsModel(): List<JobDetailsModel> {
        var currentJobs = getCurrentJobs()

        if (currentJobs != null) {
            return JobDetailsModelUtils.convertJobsToJobDetailsModel(currentJobs)
        }
        return arrayListOf()
    }

    fun opportunitiesAsJobDetailsModel(): List<JobDetailsModel> {
        return JobDetailsModelUtils.convertJobOpportunitiesToJobDetailsModel(_opportunities)
    }

    /**
     * returns the assigned and claimed jobs
     */
    fun upcomingJobs() : List<Job> {
        return jobsWithStatus(listOf(JobStatus.ASSIGNED, JobStatus.CLAIMED))
    }

    fun upcomingJobsAsJobDetailsModel(): List<JobDetailsModel> {
        var upcomingJobs = upcomingJobs()
        upcomingJobs?.let {
            return JobDetailsModelUtils.convertJobsToJobDetailsModel(it)
        }
        return arrayListOf()
    }

    private fun upcomingAndCurrentJobs(): List<Job> {
        return jobsWithStatus(listOf(JobStatus.ASSIGNED, JobStatus.CLAIMED, JobStatus.WORKING))
    }

    fun upcomingAndCurrentJobsAsJobDetailsModel(): List<JobDetailsModel> {
        var upcomingAndCurrentJobs = upcomingAndCurrentJobs()
        upcomingAndCurrentJobs?.let {
            return JobDetailsModelUtils.convertJobsToJobDetailsModel(it)
        }
        return arrayListOf()
    }

    fun getDownloadingJobFirstTimeOrRefresh(): LiveData<Boolean> {
        return downloadingJobFirstTimeOrRefresh
    }

    fun isLastPage(): LiveData<Boolean>{
        return isLastPage
    }

    fun isLoading(): LiveData<Boolean>{
        return isLoading
    }

    /**
     * Disposing the composite stops pending requests, so their callbacks no longer update
     * LiveData.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /*** Network Calls ***/
    fun fetchCurrentAndFutureAssignments(
        nextKey: String? = null
    ) {
        // A null key starts a fresh fetch and empties the set; a non-null key continues a chain
        // and keeps the earlier pages.
        if (nextKey == null) _assignments.value?.clear()
        fetchedAssignments = true
        val request = AssignmentsRequest(SGDateUtils.yearMonthDayForToday(), next = nextKey)
        disposables.add(jobsRepository.getAssignments(request)
            .thread()
            .each {
                Timber.d("Successfully fetched assignments in ${FindJobsViewModel::class}.fetchCurrentAndFutureAssignments")
                // Pages are appended in place, which LiveData does not notice. Example: page one
                // returns nextKey "k", so this calls itself with "k" without clearing or
                // notifying; page two returns no key, and the reassignment below publishes both
                // pages together.
                _assignments.value?.addAll(it.assignments)
                if (!it.nextKey.isNullOrEmpty()) {
                    fetchCurrentAndFutureAssignments(it.nextKey)
                } else {
                    // Reassigning the same set makes LiveData send it to observers.
                    _assignments.value = _assignments.value
                }
            }.error {
                Timber.e(it, "Error from ${FindJobsViewModel::class}.fetchCurrentAndFutureAssignments")
                // Pages added before the error stay in the set, but observers are not told about
                // them.
                _networkError.value = true
            })
    }

    private fun fetchJobOpportunities(paginationAfter: PaginationAfter?){
        fetchedOpportunities = true
        isLoading.value=true

        disposables.add(jobsRepository.searchJobOpportunities(OpportunitiesSearchRequest(FindWorkSelectionFragment.JOBS_PAGE_SIZE,paginationAfter))
                .thread()
                .each {
                    it.opportunities?.let {list ->
                        _opportunities.value?.addAll(list)
                        _opportunities.value=_opportunities.value
                        //if we reach this part of the code, it means that we have successfully got
                        //a list of opportunities back. We check our after key here to determine if we are
                        //on the last page.
                        if(it.after?.empty() == true){
                            isLastPage.value=true
                        }
                        after=it.after
                        isLoading.value=false
                    }?: run {
                        //if we reach this point in the code, no list came back. Therefore, we clear out the view
                        _opportunities.value= emptyList<JobOpportunity>().toMutableList()
                        isLoading.value=false
                    }
                }.error {
                    // The cursor and isLastPage are left unchanged, so fetchMoreJobOpportunities
                    // can retry the same page.
                    _networkError.value = true
                    isLoading.value=false
                })
    }

    fun startJobOpportunityFetch(){
        after=null
        isLastPage.value=false
        downloadingJobFirstTimeOrRefresh.value=true
        _opportunities.value?.clear()
        fetchJobOpportunities(after)
    }

    fun fetchMoreJobOpportunities(){
        // Both flags start as null, so nothing happens until a first fetch has finished; the check
        // also stops overlapping requests and paging past the last page.
        if(isLoading.value == false && isLastPage.value == false){
            // False tells observers that this load appends to the list and does not replace it.
            downloadingJobFirstTimeOrRefresh.value=false
            isLoading.value=true
            fetchJobOpportunities(after)
        }
    }

}
