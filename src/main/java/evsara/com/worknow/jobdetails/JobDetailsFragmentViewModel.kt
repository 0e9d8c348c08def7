/*
 * Holds all state for a job details screen as LiveData pairs, each a private mutable holder behind
 * a read-only public view, and sends the apply, claim and feedback requests for that job.
 * setUpJobDetailsInitialState must run first: it stores the job and its schedules, then picks
 * PRE_SELECT or CLAIMED, which sets every section state and the top section through
 * modifyJobDetailsState. The schedule, start date and requirements setters each change their
 * selection and end by calling recalculateClaimability, which drives readyForClaiming. Each
 * request sets its response LiveData to loading when subscribed, then to success or error, and its
 * subscription is kept in disposables until onCleared.
 */
package evsara.com.worknow.jobdetails

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.evsara.sgcore.api.microservices.feedback.Feedback
import com.evsara.sgcore.api.microservices.feedback.FeedbackIdentifierName
import com.evsara.sgcore.api.microservices.feedback.FeedbackRoot
import com.evsara.sgcore.api.microservices.feedback.FeedbackStage
import com.evsara.sgcore.api.microservices.jobs.ApplyJobModel
import com.evsara.sgcore.api.microservices.jobs.ApplyJobRequest
import com.evsara.sgcore.api.microservices.jobs.ClaimJobRequest
import com.evsara.sgcore.api.microservices.jobs.EarliestStartDate
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.jobs.JobDetailsModel
import com.evsara.sgcore.api.microservices.jobs.JobStatusUtils
import com.evsara.sgcore.api.microservices.jobs.Schedule
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcorex.util.SGDateUtils
import com.evsara.sgcorex.util.toArrayList

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Date

import evsara.com.worknow.findjobs.ApiResponse
import evsara.com.worknow.findjobs.JobsRepository
import evsara.com.worknow.util.TenantUtils

/**
 * jobsRepository is the only source of network calls here; applyJob, claimJob and both feedback
 * methods go through it.
 */
class JobDetailsFragmentViewModel(var jobsRepository: JobsRepository, application: Application) : AndroidViewModel(application) {

    /**
     * The application context outlives any single screen; it is used only to turn schedules into
     * readable text in getAppliedSchedulesList.
     */
    private val context = getApplication<Application>().applicationContext

    //the current job data object
    private val _currentJob = MutableLiveData<JobDetailsModel?>()
    val currentJob: LiveData<JobDetailsModel?> get() = _currentJob

    //top of job details screen, all details besides job branding image
    private val _jobDetailsTopSection = MutableLiveData<List<JobDetailsModel>>()
    /**
     * Always holds either a one-element list with the current job or an empty list; the three
     * topSection methods are its only writers.
     */
    val jobDetailsTopSection: LiveData<List<JobDetailsModel>> = _jobDetailsTopSection

    /**
     * Holds PRE_SELECT, CLAIMING or CLAIMED, and stays null until setUpJobDetailsInitialState
     * runs; modifyJobDetailsState is its only writer.
     */
    private val _jobDetailsState = MutableLiveData<JobDetailsState>()
    val jobDetailsState: LiveData<JobDetailsState>  get() = _jobDetailsState

    //holds the value of the tenant logo link
    private val _tenantLogoLink = MutableLiveData<String>()
    val tenantLogoLink: LiveData<String> = _tenantLogoLink

    //job description/responsibilities and requirements
    private val _responsibilitiesSectionState = MutableLiveData<JobDetailsSectionState>()
    val responsibilitiesSectionState: LiveData<JobDetailsSectionState> = _responsibilitiesSectionState

    private val _requirementsSectionState = MutableLiveData<JobDetailsSectionState>()
    val requirementsSectionState: LiveData<JobDetailsSectionState> = _requirementsSectionState

    //available schedule
    private val _availableScheduleSectionState = MutableLiveData<JobDetailsSectionState>()
    val availableScheduleSectionState: LiveData<JobDetailsSectionState> = _availableScheduleSectionState

    //desired start date
    private val _startDateSectionState = MutableLiveData<JobDetailsSectionState>()
    val startDateSectionState: LiveData<JobDetailsSectionState> = _startDateSectionState

    //available schedule
    private val _availableSchedulesList = MutableLiveData<List<Schedule>>()
    /**
     * Every schedule the job offers; the checkedId and uncheckedId passed to
     * setAvailableScheduleSelected are positions in this list.
     */
    val availableSchedulesList: LiveData<List<Schedule>> = _availableSchedulesList

    //Desired start date
    private val _startDatesList = MutableLiveData<List<EarliestStartDate>>()
    /**
     * The start date options currently on offer; checkedId in setStartDateSelected is a position
     * in this list, and it is rebuilt whenever the schedule selection changes.
     */
    val startDatesList: LiveData<List<EarliestStartDate>> = _startDatesList

    /********** "CLAIMING" SECTION ****************/
    //2. CLAIMING
    //selected section info: available schedule
    private val _availableScheduleSelectionList = MutableLiveData<List<Schedule?>>()
    /**
     * Null means no schedule is chosen; once something is chosen the list is never empty, because
     * an emptied selection is stored as null.
     */
    val availableScheduleSelected: LiveData<List<Schedule?>> = _availableScheduleSelectionList

    //selected section info: start date
    private val _startDateSelection = MutableLiveData<EarliestStartDate>()
    val startDateSelected: LiveData<EarliestStartDate> = _startDateSelection

    //selected section info: requirements
    private val _requirementsSelection = MutableLiveData<Boolean?>()
    /**
     * Null means unanswered; only true lets the job be claimed, so false marks the section as
     * answered but still blocks claiming.
     */
    val requirementsSelected: LiveData<Boolean?> = _requirementsSelection

    //"I'm On It" button
    private val _readyForClaiming = MutableLiveData<Boolean>()
    /**
     * Written only by recalculateClaimability, so it is never set directly from outside.
     */
    val readyForClaiming: LiveData<Boolean> = _readyForClaiming

    /**
     * Every network subscription is added here so all of them can be dropped together in
     * onCleared.
     */
    private var disposables = CompositeDisposable()

    //claim the job
    private var _claimJobApiResponse = MutableLiveData<ApiResponse<Job?>>()
    val claimApiResponse: LiveData<ApiResponse<Job?>>  get() = _claimJobApiResponse

    //apply the job
    private var _applyJobApiResponse = MutableLiveData<ApiResponse<ApplyJobModel?>>()
    val applyJobApiResponse: LiveData<ApiResponse<ApplyJobModel?>>  get() = _applyJobApiResponse

    private var _feedbackBeforeClaimingResponse = MutableLiveData<ApiResponse<Unit>>()
    val feedbackBeforeClaimingResponse: LiveData<ApiResponse<Unit>>  get() = _feedbackBeforeClaimingResponse //used in before claiming

    private var _feedbackAfterClaimingResponse = MutableLiveData<ApiResponse<Unit>>()
    val feedbackAfterClaimingResponse: LiveData<ApiResponse<Unit>>  get() = _feedbackAfterClaimingResponse //used in after claiming

    override fun onCleared() {
        super.onCleared()
        // Dropping the subscriptions stops pending requests from writing to LiveData after the
        // ViewModel is finished.
        disposables.clear()
    }

    fun setUpTenantBrandingHeader() {
        // If this runs before setUpJobDetailsInitialState, the tenant id passed is null.
        _tenantLogoLink.value = TenantUtils.getLogoLinkForThisTenant(_currentJob.value?.tenantId)
    }

    /**
     * Entry point for the screen, and it must run before the setters: jobs whose status shows
     * post-selection details start as CLAIMED with their current schedule and start date
     * pre-filled, and all others start as PRE_SELECT with nothing selected.
     */
    fun setUpJobDetailsInitialState(currentJob: JobDetailsModel?) {
        _currentJob.value = currentJob
        _availableSchedulesList.value = _currentJob.value?.availableSchedules ?: emptyList()
        if (JobStatusUtils.shouldJobBeShownWithPostSelectionDetails(_currentJob.value?.status)) {
            val tempAvailableScheduleList = if(_availableSchedulesList.value?.isEmpty() == true) null else arrayListOf(_availableSchedulesList.value?.get(0)) //make the first one selected by default
            // The only start date offered is the job's own start date, and it is also passed as
            // the selected date on the next line.
            val tempDesiredStartDate = arrayListOf(EarliestStartDate(_currentJob.value?.startDate)) //use current start date of the job
            setAvailableScheduleAndStartDateSelections(tempAvailableScheduleList, tempDesiredStartDate, _currentJob.value?.startDate)
            modifyJobDetailsState(JobDetailsState.CLAIMED)
        } else {
            modifyJobDetailsState(JobDetailsState.PRE_SELECT)
        }
    }

    /**
     * Writes the schedule selection, the start date options and the start date selection together,
     * so the three never disagree about which schedules they belong to.
     */
    private fun setAvailableScheduleAndStartDateSelections(schedule: List<Schedule?>?, listOfStartDates: ArrayList<EarliestStartDate>?, startDate: Date?) {
        _availableScheduleSelectionList.value = schedule
        _startDatesList.value = listOfStartDates ?: listOf()  //if null = empty list, so if(startDatesList.isNullorEmpty) = show message
        // A null startDate stays null rather than being wrapped, which keeps readyForClaiming
        // false until a date is picked.
        _startDateSelection.value = if(startDate == null) null else EarliestStartDate(startDate)
    }

    /**
     * Called with no ids, it resets schedule and start date and puts the schedule section into
     * EDIT. Otherwise it adds the checked schedule and removes the unchecked one, rebuilds the
     * start date options from what remains and clears the start date and requirements answers.
     */
    fun setAvailableScheduleSelected(checkedId: Int? = null, uncheckedId: Int? = null) {
        if(checkedId == null && uncheckedId == null) {
            _availableScheduleSectionState.value = JobDetailsSectionState.EDIT
            setAvailableScheduleAndStartDateSelections(null, arrayListOf(), null)
        } else {
            //the current selection list is updated in place
            val tempSchedulesList = (_availableScheduleSelectionList.value as? MutableList<Schedule?>) ?: mutableListOf<Schedule?>()

            // The contains check keeps a schedule from being added twice when the same checkbox
            // reports checked again; an index past the end of the schedules list throws.
            checkedId?.let { if(!tempSchedulesList.contains(_availableSchedulesList.value?.get(it))) tempSchedulesList.add(_availableSchedulesList.value?.get(it)) }
            val objectRemove = uncheckedId?.let { _availableSchedulesList.value?.get(it) }
            if(tempSchedulesList.contains(objectRemove)) tempSchedulesList.remove(objectRemove)
            if(tempSchedulesList.isNotEmpty()) {
                var displayStartDateList: ArrayList<EarliestStartDate>?
                if(tempSchedulesList.size == 1) {
                    // With one schedule its own earliestStartDate list is offered as is, or an
                    // empty list if it has none.
                    displayStartDateList = tempSchedulesList[0]?.earliestStartDate ?: arrayListOf()
                } else {
                    // With several schedules the options become every day from the earliest
                    // configured start to the latest configured start across them. For example,
                    // reading isAfterDay(a, b) as a falling on a later day than b, a schedule
                    // spanning the 3rd to the 10th and one spanning the 5th to the 20th give min
                    // the 3rd and max the 20th.
                    var minStartDate: Date? = null
                    var maxStartDate: Date? = null
                    tempSchedulesList.forEach {
                        // The first schedule seeds both bounds; if both of its configured dates
                        // are null, the next schedule seeds them instead.
                        if (minStartDate == null && maxStartDate == null) {
                            minStartDate = it?.earliestConfiguredStartDate
                            maxStartDate = it?.latestConfiguredStartDate
                        } else {
                            minStartDate = if (SGDateUtils.isAfterDay(minStartDate, it?.earliestConfiguredStartDate)) it?.earliestConfiguredStartDate else minStartDate
                            maxStartDate = if (SGDateUtils.isAfterDay(it?.latestConfiguredStartDate, maxStartDate)) it?.latestConfiguredStartDate else maxStartDate
                        }
                    }
                    // Each date in the range is wrapped as an EarliestStartDate so the options
                    // list has the same type as in the single-schedule case.
                    val datesListBuilt = SGDateUtils.getDatesBetweenInclusive(minStartDate, maxStartDate)
                    val flattenedStartDates = arrayListOf<EarliestStartDate>()
                    datesListBuilt.forEach {
                        flattenedStartDates.add(EarliestStartDate(it))
                    }
                    displayStartDateList = flattenedStartDates.toArrayList()
                }
                // The start date selection is passed as null because the old choice may no longer
                // be among the rebuilt options.
                setAvailableScheduleAndStartDateSelections(tempSchedulesList, displayStartDateList, null)
                // Clears the start date and requirements answers, which also recalculates
                // claimability; their section states change only once the screen has left
                // PRE_SELECT.
                editStartDateSelection(_jobDetailsState.value != JobDetailsState.PRE_SELECT)
            } else {
                setAvailableScheduleAndStartDateSelections(null, arrayListOf(), null)
            }
            // Only an explicit false counts here; a null requiresApplication leaves the section
            // state as it is.
            if(_currentJob.value?.requiresApplication == false) { //skip state "selected" info
                if (_jobDetailsState.value == JobDetailsState.CLAIMING) _availableScheduleSectionState.value = JobDetailsSectionState.SELECTED
            }

        }
        recalculateClaimability()
    }

    fun setScheduleStateSelected() {
        if (_jobDetailsState.value == JobDetailsState.CLAIMING) _availableScheduleSectionState.value = JobDetailsSectionState.SELECTED
    }

    /**
     * selectedDate takes precedence over checkedId; with both null the selection is cleared.
     * changeSectionState decides whether the section also moves between SELECTED and EDIT.
     */
    fun setStartDateSelected(checkedId: Int?, changeSectionState: Boolean, selectedDate: Date? = null) {
        if (selectedDate != null) {
            _startDateSelection.value = EarliestStartDate(selectedDate)
            if(changeSectionState) _startDateSectionState.value = JobDetailsSectionState.SELECTED
        } else {
            if(checkedId != null) {
                // checkedId is a position in the current start date options, so it only matches
                // after the options have been rebuilt for the present schedule selection.
                _startDateSelection.value = _startDatesList.value?.get(checkedId)
                if(changeSectionState) _startDateSectionState.value = JobDetailsSectionState.SELECTED
            } else {
                _startDateSelection.value = null
                if(changeSectionState) _startDateSectionState.value = JobDetailsSectionState.EDIT
            }
        }
        recalculateClaimability()
    }

    fun setRequirementsSelected(selected: Boolean?, changeSectionState: Boolean) {
        // Any non-null answer, false included, marks the section SELECTED; only true lets the job
        // be claimed.
        _requirementsSelection.value = selected
        if(selected == null) {
            if(changeSectionState) _requirementsSectionState.value = JobDetailsSectionState.EDIT
        } else {
            if(changeSectionState) _requirementsSectionState.value = JobDetailsSectionState.SELECTED
        }
        recalculateClaimability()
    }

    //TODO move section to ui listeners
    fun editAvailableScheduleSelection() {
        // Resets the steps in order (schedule, then start date, then requirements), since a later
        // step's answer depends on the earlier ones.
        setAvailableScheduleSelected()
        setStartDateSelected(null, true, null)
        setRequirementsSelected(null, true)
    }

    fun editStartDateSelection(changeSectionState: Boolean) {
        // Keeps the schedule selection and clears only the steps after it.
        setStartDateSelected(null, changeSectionState, null)
        setRequirementsSelected(null, changeSectionState)
    }

    fun editRequirementsSelection(changeSectionState: Boolean) {
        setRequirementsSelected(null, changeSectionState)
    }

    fun modifyJobDetailsStateToClaiming(){
        modifyJobDetailsState(JobDetailsState.CLAIMING)
    }

    /**
     * The new state is stored before the section states change, so an observer of jobDetailsState
     * briefly sees the new state with the old sections.
     */
    private fun modifyJobDetailsState(tempJobDetailsState: JobDetailsState){
        _jobDetailsState.value = tempJobDetailsState
        when(tempJobDetailsState.name){
            JobDetailsState.PRE_SELECT.name -> {
                //TODO: break out into functions (one for each section if possible)
                if (JobStatusUtils.hasJobApplied(_currentJob.value)) {
                    _availableScheduleSectionState.value = JobDetailsSectionState.CLAIMED
                } else {
                    _availableScheduleSectionState.value = JobDetailsSectionState.EDIT
                }
                _responsibilitiesSectionState.value = JobDetailsSectionState.READ
                _requirementsSectionState.value = JobDetailsSectionState.READ
                _startDateSectionState.value = JobDetailsSectionState.HIDE
                topSectionForRead()
            }
            JobDetailsState.CLAIMING.name -> {
                _responsibilitiesSectionState.value = JobDetailsSectionState.HIDE
                _availableScheduleSectionState.value = JobDetailsSectionState.SELECTED //HARDCODED FOR DISPLAY, TODO: CALCULATE
                _requirementsSectionState.value = JobDetailsSectionState.EDIT
                _startDateSectionState.value = JobDetailsSectionState.EDIT
                topSectionForSelected()
            }
            JobDetailsState.CLAIMED.name -> {
                // Every visible section is shown read-only as CLAIMED and the start date picker is
                // hidden.
                _responsibilitiesSectionState.value = JobDetailsSectionState.CLAIMED
                _requirementsSectionState.value = JobDetailsSectionState.CLAIMED
                _availableScheduleSectionState.value = JobDetailsSectionState.CLAIMED
                _startDateSectionState.value = JobDetailsSectionState.HIDE
                topSectionForClaimed()
            }
        }
    }

    fun getAppliedSchedulesList(): List<String>? {
        // Keeps only the schedules whose scheduleID appears in the job application and turns them
        // into readable text; for example, with schedules A, B and C and applied ids [C], the
        // result is C's text. It returns null when the schedules list was never set.
        return _availableSchedulesList.value?.map { if (_currentJob.value?.jobApplication?.scheduleIds?.contains(it.scheduleID) == true) it.getReadableSchedule(context) else null }?.filterNotNull()
    }

    //Displays a list of one job object, with extra info
    private fun topSectionForRead() {
        // The non-null check and the !! read happen at different moments, which is safe only
        // because this runs on the main thread like every other writer.
        _jobDetailsTopSection.value = if (_currentJob.value != null) mutableListOf(_currentJob.value!!) else arrayListOf()
    }

    private fun topSectionForSelected() {
        _jobDetailsTopSection.value = if (_currentJob.value != null) mutableListOf(_currentJob.value!!) else arrayListOf() //TODO: different when HIDE_ON_SELECTED? right now all have same display
    }

    private fun topSectionForClaimed() {
        _jobDetailsTopSection.value = if (_currentJob.value != null) mutableListOf(_currentJob.value!!) else arrayListOf()  //TODO: different when HIDE_ON_CLAIMED? right now all have same display
    }

    /************* APPLY JOB NETWORK CALL*****************************/
    fun applyJob() {
        // The request carries the job hash, the chosen start date formatted as a day, and the ids
        // of every selected schedule, or a null list when none is selected.
        val tempApplyJobRequest = ApplyJobRequest(_currentJob.value?.jobHash, SGDateUtils.rimskyDayOnlyDateFormat(_startDateSelection.value?.earliestStartDate), _availableScheduleSelectionList.value?.map { it?.scheduleID } as ArrayList<String>?)

        // Loading is posted when the request is subscribed, before any network work, so observers
        // can show progress.
        val applyJobObservable = jobsRepository.applyJob(tempApplyJobRequest)
                .thread()
                .doOnSubscribe { _applyJobApiResponse.value = ApiResponse.loading() }

        // Success and error each replace the loading value, so observers see exactly one final
        // state per call.
        val applyJobDisposable = applyJobObservable.each {
            _applyJobApiResponse.value = ApiResponse.success(it)
        }.error {
            _applyJobApiResponse.value = ApiResponse.error(it)
        }
        // The subscription is kept so onCleared can drop it.
        disposables.add(applyJobDisposable)
    }

    /************* CLAIM JOB NETWORK CALL*****************************/
    fun claimJob() {
        //TODO: when we have multiple schedules, take in a list of scheduleIDs
        disposables.add(jobsRepository.claimJob(ClaimJobRequest(_currentJob.value?.jobHash,
                SGDateUtils.rimskyDayOnlyDateFormat(_startDateSelection.value?.earliestStartDate),
                _availableScheduleSelectionList.value?.get(0)?.scheduleID))
                .thread()
                .doOnSubscribe { _claimJobApiResponse.value = ApiResponse.loading() }
                .subscribe({
                    // Claiming sends only the first selected schedule's id, unlike applyJob which
                    // sends them all.
                    _claimJobApiResponse.value = ApiResponse.success(it)
                }, { _claimJobApiResponse.value = ApiResponse.error(it) }))
    }

    /************* FEEDBACK NETWORK CALL: FEEDBACK AFTER CLAIMING*****************************/
    fun sendFeedbackForClaimedJob(preparedFeedbackOptions: ArrayList<Feedback>, feedbackCorrelationID: String?){
        // Feedback after claiming identifies the job by jobID with stage JUST_CLAIMED, while
        // feedback before claiming uses the job hash.
        val newClaimedJobFeedbackList = FeedbackRoot(FeedbackIdentifierName.JOB, _currentJob.value?.jobID, feedbackCorrelationID, FeedbackStage.JUST_CLAIMED.toString(), preparedFeedbackOptions)
        disposables.add(jobsRepository.postFeedback(_currentJob.value?.tenantId, newClaimedJobFeedbackList)
                .thread()
                .doOnSubscribe { _feedbackAfterClaimingResponse.value = ApiResponse.loading() }
                .subscribe({
                    _feedbackAfterClaimingResponse.value = ApiResponse.success(Unit)
                }, {
                    _feedbackAfterClaimingResponse.value = ApiResponse.error(it)
                }))
    }

    /************* FEEDBACK NETWORK CALL: FEEDBACK BEFORE CLAIMING*****************************/
    fun sendFeedbackBeforeClaimingJob(preparedFeedbackOptions: ArrayList<Feedback>, feedbackCorrelationID: String?) {
        // The stage is APPLIED for a job that has already been applied to, and PRE_SELECT
        // otherwise.
        val stageName = if (JobStatusUtils.hasJobApplied(_currentJob.value)) FeedbackStage.APPLIED.toString() else FeedbackStage.PRE_SELECT.toString()
        val newFeedbackList = FeedbackRoot(FeedbackIdentifierName.JOB_HASH, _currentJob.value?.jobHash, feedbackCorrelationID, stageName, preparedFeedbackOptions)
        disposables.add(jobsRepository.postFeedback(_currentJob.value?.tenantId, newFeedbackList)
                .thread()
                .doOnSubscribe { _feedbackBeforeClaimingResponse.value = ApiResponse.loading() }
                .subscribe({
                    //TODO: CALL FIND JOBS RELOAD TO UPDATE pre select state
                    _feedbackBeforeClaimingResponse.value = ApiResponse.success(Unit)
                }, { _feedbackBeforeClaimingResponse.value = ApiResponse.error(it) }))
    }

    //calculate claimability
    private fun recalculateClaimability() {
        // True only when a schedule list is stored, a start date is chosen and requirements are
        // exactly true. For example, schedule and date set with requirements false gives false.
        _readyForClaiming.value = availableScheduleSelected.value != null && startDateSelected.value != null && requirementsSelected.value == true
    }
}
