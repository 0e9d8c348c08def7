/*
 * Runs the worker's home tab, which has two parts: a paged feed of time-card reminders and
 * suggested shifts, and a single current-job card driven by FindJobsViewModel. Feed responses from
 * downloadHomeFeed or contactServerToLoadItems pass through populateData. That filters the
 * sections, re-adds a locally saved clocked-out time card, orders everything with
 * SectionOrderHelper and fills FrenchFryRecyclerAdapter, while the paging fields tell the scroll
 * listener when to ask for more. Clock-in and clock-out open chained time-picker dialogs;
 * submitClockIn or submitClockOutAndBreak then post the times and schedule a delayed full reload.
 * Location updates start only while permissions are granted and the feed holds a time card, and
 * fragmentPaused keeps the busy layout unchanged while the fragment is paused.
 */
package evsara.com.worknow.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evsara.sgcore.api.ApiUtils
import com.evsara.sgcore.api.IdentityManager
import com.evsara.sgcore.api.microservices.featureawareness.FeatureAwarenessResponseModel
import com.evsara.sgcore.api.microservices.featureawareness.WelcomeTutorialModel
import com.evsara.sgcore.api.microservices.frenchfry.FeedSectionWithHeaderFooter
import com.evsara.sgcore.api.microservices.frenchfry.ItemSuggestedShift
import com.evsara.sgcore.api.microservices.frenchfry.ItemTimeCard
import com.evsara.sgcore.api.microservices.frenchfry.ItemTimeCardShift
import com.evsara.sgcore.api.microservices.frenchfry.ItemTimeRecord
import com.evsara.sgcore.api.microservices.frenchfry.ItemType
import com.evsara.sgcore.api.microservices.frenchfry.RecordsPaginationModelSection
import com.evsara.sgcore.api.microservices.frenchfry.SectionOrderHelper
import com.evsara.sgcore.api.microservices.frenchfry.TimeCardSection
import com.evsara.sgcore.api.microservices.jobs.JobDetailsModel
import com.evsara.sgcore.api.microservices.jobs.JobStatus
import com.evsara.sgcore.api.microservices.timesheet.TimecardStatus
import com.evsara.sgcore.api.microservices.timesheet.TimesheetSearchRequest
import com.evsara.sgcore.api.microservices.timesheet.WorkerTimecard
import com.evsara.sgcore.api.retrofit.AWSMicroservices
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.picasso.CircleTransformation
import com.evsara.sgcore.rx.MessageEvent
import com.evsara.sgcore.rx.RxBus
import com.evsara.sgcore.rx.RxUtils
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.DialogUtils
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.util.log.SGLog
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.BetterDate
import com.evsara.sgcorex.model.Coordinates
import com.evsara.sgcorex.model.PostAssignment
import com.evsara.sgcorex.model.PostTimeRecord
import com.evsara.sgcorex.model.PostTimeRecordShift
import com.evsara.sgcorex.model.PostTimeRecordWorker
import com.evsara.sgcorex.model.ShiftAssignmentOutcome
import com.evsara.sgcorex.model.ShiftAssignmentOutcomeEnum
import com.evsara.sgcorex.model.identity.Worker
import com.evsara.sgcorex.util.SGDateUtils

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.home_tab.*

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

import evsara.com.worknow.R
import evsara.com.worknow.activity.MainActivity
import evsara.com.worknow.activity.ShiftFeedbackActivity
import evsara.com.worknow.activity.TempSingleton
import evsara.com.worknow.adapter.FrenchFryRecyclerAdapter
import evsara.com.worknow.api.ShiftClient
import evsara.com.worknow.api.ShiftsAndGroupsClient
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.api.WorkerClient
import evsara.com.worknow.findjobs.FindJobsViewModel
import evsara.com.worknow.findjobs.JobDetailsCardClickEnum
import evsara.com.worknow.findjobs.JobDetailsCardRecyclerAdapter
import evsara.com.worknow.findjobs.JobFeedbackActivity
import evsara.com.worknow.findjobs.JobsItemOffsetDecoration
import evsara.com.worknow.findjobs.JobsRepository
import evsara.com.worknow.findjobs.JobsViewModelFactory
import evsara.com.worknow.generic.GenericMessageDisplayFragment
import evsara.com.worknow.helpers.BeaconHelper
import evsara.com.worknow.jobdetails.JobDetailsActivity
import evsara.com.worknow.jobdetails.JobDetailsState
import evsara.com.worknow.login.WelcomeActivity
import evsara.com.worknow.managers.DataManager
import evsara.com.worknow.pagination.CustomRecyclerViewScrollListener
import evsara.com.worknow.permissions.LocationPermissionActivity
import evsara.com.worknow.permissions.LocationPermissionDeniedActivity
import evsara.com.worknow.service.LocationService
import evsara.com.worknow.shiftdetail.timecard.ShiftOutcomeActivity
import evsara.com.worknow.timecards.TimecardActivity
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.AppPrefs
import evsara.com.worknow.util.Extras
import evsara.com.worknow.util.FUtils
import evsara.com.worknow.util.TenantUtils
import evsara.com.worknow.util.Utils

import timber.log.Timber

/**
 * Standard Fragment which extends SGFragment, implements OnNestedFragmentInteractionListener and OnAdapterListener
 */
class HomeFragment : SGFragment(), GenericMessageDisplayFragment.OnNestedFragmentInteractionListener,
        JobDetailsCardRecyclerAdapter.OnAdapterListener {

    /**
     * Created in onViewCreated from the context. loadName and the feature-awareness filter read
     * it, so neither may run before that point.
     */
    private lateinit var appPrefs: AppPrefs
    // Adapter for the home feed
    private var adapter: FrenchFryRecyclerAdapter? = null

    /**
     * One dialog serves both clock-in and clock-out. setUploadingPD creates it in onViewCreated,
     * and the two setUp...LoadingPDMessage helpers change its text just before it is shown.
     */
    private lateinit var loadingPD: SGProgressDialog
    /**
     * Filled only by the profile fetch started in onCreateView. While it is null, loadImage draws
     * nothing and loadName falls back to the first name saved in AppPrefs.
     */
    private var workerProfile: Worker? = null
    /**
     * Built by initBeaconHelper only when an activity is attached. Every use goes through a safe
     * call, so without a helper all beacon work is skipped.
     */
    private var beaconHelper: BeaconHelper? = null

    // Instances for Rx Chain and being able to unsubscribe
    private var homeFeedSubscription: Disposable? = null
    /**
     * Holds the delayed feed loads and retries. onDestroyView removes every pending callback, so
     * none of them runs after the view and its synthetic widgets are gone.
     */
    private val feedRefreshHandler = Handler()


    // Fragment showing the empty state message
    private var genericMessageDisplayFragment: GenericMessageDisplayFragment? = null

    //Instances for swiperefresh
    private var swipeRefreshContainer: SwipeRefreshLayout? = null

    //Instances for Server paging
    private var currentPage = 1
    /**
     * True from initLoadMoreItems until removeFooterSetLoadingFalse runs, after a page arrives or
     * fails. The scroll listener reads it through isLoading().
     */
    private var isLoading: Boolean = false
    /**
     * Set once a response has a blank next link or no records. Only downloadHomeFeedForFirstTime
     * clears it, so paging stays reported as finished until a full reload.
     */
    private var isLastPage: Boolean = false
    /**
     * Rebuilt together with the adapter on every initSectionsList call. The scroll listener reads
     * it through getLayoutManager().
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * The display list with header and footer info, rebuilt by SectionOrderHelper from
     * tempDataSourceOfRawModel on every populate. If it is empty while on page 1, the empty state
     * may show.
     */
    private var sectionsList: ArrayList<FeedSectionWithHeaderFooter> = ArrayList()
    /**
     * Collects the filtered raw sections of every page loaded since the last reset. Each further
     * page is appended and the whole list is reordered, while a resume refresh replaces the list.
     */
    private var tempDataSourceOfRawModel: ArrayList<RecordsPaginationModelSection<Any>> = ArrayList()

    /**
     * Next-page path taken from the last response's metadata links, or blank when there is none. A
     * blank value marks the last page. Otherwise it is appended to a fixed prefix for the next
     * page request.
     */
    private var nextPageLinkFromResponse: String = ""

    /**
     * Stamped when a feed request starts, whether it later succeeds or not.
     * checkAndRefreshAfterInactivity measures the idle time from this value.
     */
    private var lastRefreshedDT: DateTime? = null
    /**
     * Starts true because onViewCreated runs before onResume. While it is true, the busy layout is
     * not switched between its progress, main and error views.
     */
    private var fragmentPaused = true

    /**
     * The last fix read from locationService at submit time. When it is null, the clock-in or
     * clock-out coordinates are sent as null.
     */
    private var mLocation: Location? = null
    /**
     * Supplies the user id for the worker-profile fetch started in onCreateView.
     */
    var identityManager: IdentityManager<Worker> = WNIdentityManager.getInstance(activity)

    // Adapter interactions for Clock In/Out
    private var mListener: OnFragmentInteractionListener? = null
    /**
     * The clock-out dialog's validation sets this to the adjusted end time each time a time is
     * picked. These three fields are public so the dialog listener objects, which receive this
     * fragment, can reach them.
     */
    var clockOutDT: DateTime? = null
    /**
     * Read by showBreakEndTimeDialog to suggest a break end one minute later and to build its
     * title, so it has to be set before that dialog opens.
     */
    var breakStartDT: DateTime? = null
    var breakEndDT: DateTime? = null

    /**
     * Incomplete timecards for the current job, in ascending date order. handleTimecardClick
     * passes the first one to TimecardActivity, or none when the list is empty.
     */
    private var incompleteTimecards: List<WorkerTimecard> = ArrayList()


    /**
     * Created in onViewCreated. Every feed, paging, clock and feature-awareness request goes
     * through it, so those calls must come after it exists.
     */
    private lateinit var workNowApiProvider: WorkNowApiProvider

    /**
     * Created only when null and a context exists. The field outlives the view, so a recreated
     * view reuses the same service.
     */
    internal var locationService: LocationService? = null

    // Variables currents jobs section
    private lateinit var jobsViewModel: FindJobsViewModel
    /**
     * The service set shared by the jobs repository and the incomplete-timecard query.
     */
    private lateinit var evsaraServices: AWSMicroservices
    /**
     * Holds at most one card, because the assignments observer always sets a single-element list.
     */
    private var currentJobAdapter: JobDetailsCardRecyclerAdapter? = null
    private var currentJobLayoutManager: LinearLayoutManager? = null

    /**
     * Standard onCreateView, inflates evsara.com.worknow.R.layout.home_tab
     *
     * Adds a Rx Subscription to the worker profile
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(evsara.com.worknow.R.layout.home_tab, container, false)
        // Started before onViewCreated, so the profile request is already running while the rest
        // of the screen is set up. Its success calls loadProfileViews.
        addSubscriptionToProfile()
        return view
    }

    /**
     * Standard onViewCreated for fragment
     *
     * Sets up the api provider and app prefs for this fragment, the swipe to refresh
     * layout, the loading progress dialog, the current job section and downloads the home feed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // appPrefs and workNowApiProvider must exist before anything below reads them, including
        // the feed, beacon and feature-awareness calls.
        appPrefs = AppPrefs(context)
        workNowApiProvider = WorkNowApiProvider(context)
        setUpSwipeRefreshContainer()
        // loadingPD is lateinit, so the clock submit methods depend on this line having run.
        setUploadingPD()
        // The null check keeps an existing LocationService when only the view is recreated.
        if (locationService == null && context != null) {
            locationService = LocationService(context!!)
        }

        // Current job section
        evsaraServices = WorkNowApiProvider(activity).awsMicroservices
        // Scoped to this fragment, so the view model outlives view recreation. jobsViewModel is
        // lateinit and initSectionsListAndPopulateData calls into it, so it must be assigned
        // before any feed response or onResume reaches that method.
        jobsViewModel = ViewModelProvider(
                this, JobsViewModelFactory(JobsRepository(evsaraServices)))
                .get(FindJobsViewModel::class.java)

        // Tied to viewLifecycleOwner, so each recreated view registers a fresh observer. The
        // emitted list itself is not used; each emission asks the view model for the current job
        // instead.
        jobsViewModel.assignments.observe(viewLifecycleOwner, Observer { jobs ->
            val currentJob = jobsViewModel.currentJobAsJobDetailModel()
            if (currentJob != null) {
                // The card list always holds exactly the current job, which lets
                // checkForIncompleteTimecard address it as position 0.
                currentJobAdapter?.dataSource = mutableListOf(currentJob)
                currentJobAdapter?.notifyDataSetChanged()
                changeVisibilityOfCurrentJob(false)
                // Only a job with an id triggers the incomplete-timecard lookup.
                currentJob.jobID?.let {
                    checkForIncompleteTimecard(jobId = it)
                }
            } else {
                // With no current job the section hides. The empty-feed message appears only when
                // no page beyond the first was loaded and the feed has no sections.
                changeVisibilityOfCurrentJob(true)
                handleEmptyState(currentPage == 1 && sectionsList.isEmpty())
            }

        })

        (view.findViewById<SGButton>(R.id.retry_button)).setOnClickListener {
            // Retry performs a full reset reload rather than retrying only the last request.
            downloadHomeFeedForFirstTime()
        }
        /*
        Check if we have any feature awareness delegate needs to show
         */
        checkAndDownloadFeatureAwareness()
        //Load tenant logo view if user is single tenant
        loadTenantImage()

        // Shows the saved first name at once. The profile fetch redraws the name and image when
        // the server data arrives.
        loadProfileViews()

        /*
        Making the call to download home feed
         */
        downloadHomeFeedForFirstTime()

        /*
        Triggering the dialog for asking permissions for background location
         */
        checkAndAskForLocationPermissions()

        // The helper must exist before the download call below, because with beaconHelper still
        // null the download would be skipped.
        initBeaconHelper()
        downloadBeaconInformation()

        // downloading current jobs
        initCurrentJobList()
        // Runs after initCurrentJobList so the observer has an adapter to fill.
        // initSectionsListAndPopulateData repeats this fetch on every feed load.
        jobsViewModel.fetchCurrentAndFutureAssignments()

        // A suggested-shifts update event only sets a flag; the refresh itself happens in
        // checkAndRefreshAfterInactivity on the next resume.
        RxUtils.addSubscription(this, RxBus.listen(MessageEvent::class.java).subscribe { event ->
            if (event.requestCode == MessageEvent.SUGGESTED_SHIFTS_UPDATE) {
                shouldSuggestedDataRefresh = true
            }
        })
    }

    /**
     * Sets up the current-job list in time-collection mode. Card taps go to
     * handleCurrentJobCardClick and timecard taps go to handleTimecardClick. The adapter starts
     * with an empty list, so the section starts hidden until the assignments observer fills it.
     */
    private fun initCurrentJobList() {
        currentJobLayoutManager = LinearLayoutManager(context)

        currentJobAdapter = JobDetailsCardRecyclerAdapter(JobDetailsState.TIME_COLLECTION, requireContext(), arrayListOf(),
                this@HomeFragment, { clickActions, model ->
            handleCurrentJobCardClick(clickActions, model)
        }, {
            handleTimecardClick()
        }, R.layout.item_job_card_for_jobs_list, true, R.dimen.item_job_card_details_outer_padding)

        val itemDecoration = JobsItemOffsetDecoration(requireContext(), 0, 0, 0, R.dimen.recycler_view_padding_find_jobs)
        home_current_job_rv.adapter = currentJobAdapter
        home_current_job_rv.layoutManager = currentJobLayoutManager
        home_current_job_rv.setHasFixedSize(false)
        home_current_job_rv.addItemDecoration(itemDecoration)

        home_current_job_rv.invalidate()

        // A null adapter would count as not empty. Right after construction the list is empty, so
        // this call hides the section.
        val empty = currentJobAdapter?.dataSource?.isEmpty() ?: false
        changeVisibilityOfCurrentJob(empty)
    }

    /**
     * Pending delayed loads are dropped first, since they touch views that are about to go away.
     * Rx subscriptions registered under this fragment are cleared before the superclass teardown.
     */
    override fun onDestroyView() {
        feedRefreshHandler.removeCallbacksAndMessages(null)
        beaconHelper?.unbind()
        RxUtils.cleanupSubscriptions(this)
        super.onDestroyView()
    }

    /*
    Ask for the Location Permissions
     */
    private fun checkAndAskForLocationPermissions() {
        // Location permission is asked for at most once per call; the answer arrives in
        // onActivityResult under request code PERMISSION_LOCATION_REQUEST_CODE.
        if (areLocationPermissionsGranted())
            locationPermissionsGranted()
        else
            activity?.let { LocationPermissionActivity.start(it, Extras.PERMISSION_LOCATION_REQUEST_CODE) }
    }

    /**
     * Granting permission only starts location updates when the feed already holds a time card;
     * otherwise nothing happens here.
     */
    private fun locationPermissionsGranted() {
        checkTimeCardsBeforeRequestingLocationUpdates()
    }

    /*
    Check timecards are available before fetching location update
     */
    private fun checkTimeCardsBeforeRequestingLocationUpdates() {
        // All three conditions are needed: permissions, a built feed adapter and at least one time
        // card. Before the first feed load the adapter is null, so this does nothing.
        if (areLocationPermissionsGranted() && null != adapter && adapter!!.areAnyTimeCardsPresent()) {
            startRequestingLocationUpdates()
        }
    }

    /*
    Stop fetching location updates only if no TimeCards are present
     */
    private fun checkTimeCardsToStopRequestingLocationUpdates() {
        // Mirrors the start check. It stops updates only when no feed adapter exists or it holds
        // no time card, so while time cards are on screen, updates keep running after onStop.
        if (areLocationPermissionsGranted() && (null == adapter || !adapter!!.areAnyTimeCardsPresent())) {
            stopRequestingLocationUpdates()
        }
    }

    /**
     * Both fine and coarse grants are required. A detached fragment with a null context counts as
     * not granted.
     */
    private fun areLocationPermissionsGranted() =
            context != null &&
                    ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED


    /*
    Call back received after asking the user for location permissions
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code must match the one passed to LocationPermissionActivity.start. Granted
        // continues, denied opens the denied screen, and any other result is ignored.
        if (requestCode == Extras.PERMISSION_LOCATION_REQUEST_CODE) {
            when (resultCode) {
                Extras.PERMISSIONS_GRANTED -> {
                    locationPermissionsGranted()
                }
                Extras.AT_LEAST_ONE_PERMISSION_DENIED_RESULT_CODE -> {
                    activity?.let { LocationPermissionDeniedActivity.start(it) }
                }
            }
        }
    }

    /**
     * Resets paging and calls downloadHomeFeed after the given delay.
     */
    private fun downloadHomeFeedForFirstTime(milliSecondsToDelayAPICall: Long = 0) {
        // Resetting the page, the last-page flag and the raw list makes the next response replace
        // the feed instead of being appended to it, and lets its next pages load.
        currentPage = 1
        isLastPage = false
        // Restarting the counter gives this load its own retry budget.
        homeFeedFetchCount = 1
        // Disposing the running request keeps a stale response from landing after the reset.
        homeFeedSubscription?.dispose()
        tempDataSourceOfRawModel = ArrayList()
        if (!fragmentPaused) {
            busy_layout.showProgressView()
        }
        // A delay of 0 still posts, so the load always starts on a later handler pass. Clock
        // submissions pass 3000 ms here.
        feedRefreshHandler.postDelayed({
            downloadHomeFeed()
        }, milliSecondsToDelayAPICall)
    }

    /**
     * Counts attempts for the current load: the first call is 1 and each retry adds one. With a
     * maximum of 3, an empty or failing first page is tried three times in total, 2000 ms apart,
     * before it is shown as is or the error view appears.
     */
    private var homeFeedFetchCount = 1
    private val maxHomeFeedFetchCount = 3
    private val FETCHING_HOME_FEED_RETRY_DELAY_MS: Long = 2000
    /**
     * The delay before reloading after a clock-in or clock-out submission.
     */
    private val FETCHING_HOME_FEED_REFRESH_AFTER_ACTION_TAKEN_DELAY_MS: Long = 3000
    /**
     * Comma-separated section names sent with every first-page feed request.
     */
    private val HOME_FEED_SECTION_ORDER = "Active Shift,Recommended Shifts"

    /**
     * Set by the suggested-shifts bus event; checkAndRefreshAfterInactivity consumes it and resets
     * it.
     */
    private var shouldSuggestedDataRefresh: Boolean = false

    /**
     * Requests the home feed; on success populates the sections list,
     * otherwise retries or shows the error view.
     */
    private fun downloadHomeFeed() {
        // Stamped before the response, so a failed load still counts as a recent refresh.
        lastRefreshedDT = DateTime.now()
        // Disposing here covers retries, which call this method directly without going through the
        // reset.
        homeFeedSubscription?.dispose()
        if (!fragmentPaused) {
            busy_layout.showProgressView()
        }
        // The subscription is registered under the fragment and stored so the next load can
        // dispose it. The completion action stops the pull-to-refresh spinner.
        RxUtils.addSubscription(this, RxUtils.bind(workNowApiProvider.awsMicroservices.getHomeFeed(ItemType.supportedItemTypesAsCommaDelimitedString, HOME_FEED_SECTION_ORDER)).subscribe(Consumer { feedResponse ->
            val emptyState = feedResponse?.records

            // An empty first page is retried a limited number of times
            val isEmptyList = emptyState == null || emptyState.isEmpty()
            // Only page 1 retries, and null records count as empty. Once the budget is spent, an
            // empty page goes through to populateData, which can lead to the empty state.
            if (currentPage == 1 && isEmptyList && homeFeedFetchCount < maxHomeFeedFetchCount) {
                retryFetchHomeFeed()
            } else {
                // Passed with refreshDataSource false. The raw list was already emptied by the
                // reset, so the first page replaces the old feed. A missing next link becomes
                // blank, which marks the last page.
                initSectionsListAndPopulateData(feedResponse?.records, false, feedResponse?.metaData?.links?.next ?: "")
            }

        }, Consumer { e ->
            Timber.e(e, "Error fetching home feed.")
            // Errors retry under the same page-1 and budget rules. After that, the error view is
            // shown.
            if (currentPage == 1 && homeFeedFetchCount < maxHomeFeedFetchCount) {
                retryFetchHomeFeed()
            } else {
                onApiCallError(e)
            }
        }, Action { swipeRefreshContainer?.isRefreshing = false }).also { homeFeedSubscription = it })
    }

    /**
     * Shows the main view, recreates the sections list, populates the data
     * and refreshes the current job assignments.
     */

    private fun initSectionsListAndPopulateData(data: ArrayList<RecordsPaginationModelSection<Any>>?, refreshDataSource: Boolean, nextPageLink: String) {
        // Skipped while paused, so a response that arrives in the background leaves the busy
        // layout alone.
        if (!fragmentPaused) {
            busy_layout.showMainView()
        }

        // A new adapter and layout manager are built on every call, including on each resume.
        initSectionsList()
        populateData(data, refreshDataSource, nextPageLink)

        // Each feed population re-requests the current job, which runs the assignments observer
        // again.
        jobsViewModel.fetchCurrentAndFutureAssignments()
    }

    /**
     * Creates the feed adapter and layout manager, attaches them to the RecyclerView
     * and sets up the scroll listener which loads the next page once the user
     * has scrolled far enough.
     */
    private fun initSectionsList() {

        //Initializations
        layoutManager = LinearLayoutManager(activity)
        // The footer callback reacts only to the suggested-shift footer. The item callback expects
        // each model to be a FeedSectionWithHeaderFooter and routes by the wrapped section's item
        // type: time-card reminders by each click action string, suggested shifts to the host, and
        // every other type is ignored.
        adapter = FrenchFryRecyclerAdapter(context!!, sectionsList, { itemTypeFooterClicked ->
            when (itemTypeFooterClicked) {
                ItemType.suggested_shift -> onSuggestedShiftsBottomButtonPressed()
                else -> {
                }
            }
        }, { clickActions, model: Any ->
            val wrappedModel = model as FeedSectionWithHeaderFooter

            val hS = wrappedModel.sectionModel

            if (hS?.item_type != null) {
                when (hS.item_type) {
                    ItemType.clock_in_reminder, ItemType.clock_out_reminder -> {
                        // Each action in the list is handled in turn, and an unrecognised action
                        // opens the shift like an outer-card tap. The content is cast to
                        // ItemTimeCard, so a reminder section must carry one.
                        clickActions?.forEach { clickAction ->
                            when (clickAction) {
                                "TIME_CARD_SECTION_CLOCK_IN_BUTTON" -> {
                                    showClockInDialog(hS.content as ItemTimeCard)
                                }

                                "TIME_CARD_SECTION_CLOCK_OUT_BUTTON" -> {
                                    showClockOutDialog(hS.content as ItemTimeCard)
                                }

                                "TIME_CARD_OUTTER_SECTION_CLICKED" -> {
                                    onTimeCardShiftModelPressed((hS.content as ItemTimeCard).shift?.group_id)
                                }

                                "TIME_CARD_SECTION_NOT_WORKING_THIS_SHIFT" -> {
                                    // Runs only while an activity is attached; the outcome screen
                                    // receives the time card id.
                                    activity?.apply {
                                        timeCardInteractionNotWorkingThisShiftButtonPressed(this, hS)
                                    }
                                }
                                else -> {
                                    onTimeCardShiftModelPressed((hS.content as ItemTimeCard).shift?.group_id)
                                }
                            }
                        }
                    }
                    ItemType.suggested_shift -> {
                        // The content is cast to ItemSuggestedShift, and its summary group id goes
                        // to the host.
                        onSuggestedShiftModelPressed((hS.content as ItemSuggestedShift).shift_summary?.group_id)
                    }
                    else -> {

                    }
                }
            }
        })
        home_recycler_view.adapter = adapter
        home_recycler_view.layoutManager = layoutManager
        home_recycler_view.setHasFixedSize(false)
        // The listener reads the paging state through these overrides, so isLoading and isLastPage
        // must stay current. loadMoreItems starts the next page.
        home_recycler_view.setOnScrollListener(object : CustomRecyclerViewScrollListener() {
            override fun getLayoutManager(): LinearLayoutManager? {
                return this@HomeFragment.layoutManager
            }

            override fun isLoading(): Boolean {
                return this@HomeFragment.isLoading
            }

            override fun isLastPage(): Boolean {
                return this@HomeFragment.isLastPage
            }

            override fun loadMoreItems() {
                initLoadMoreItems()
            }

            override fun percentageThresholdForLoadingMoreItems(): Int {
                // The percentage threshold handed to the listener's load-more check.
                return 66
            }

            override fun getSwipeToRefreshLayout(): SwipeRefreshLayout? {
                return swipeRefreshContainer
            }
        })
    }

    /**
     * Moves to the next page and invokes contactServerToLoadItems.
     */
    private fun initLoadMoreItems() {
        // The flag is set before the request, so isLoading() reports true while it runs.
        // currentPage moves up front and is stepped back on error.
        isLoading = true
        currentPage++
        contactServerToLoadItems()
    }

    /**
     * Call to server for updated items
     * and calls populateData upon receiving response.
     */
    private fun contactServerToLoadItems() {
        // The stored next-page path is appended to a fixed prefix. A page result goes through
        // populateData with refreshDataSource false, so it is appended to the raw list.
        workNowApiProvider.awsMicroservices.getSpecificPageOfHomeFeed("french-fry$nextPageLinkFromResponse")
                .thread()
                .each { itemResult ->
                    populateData(itemResult?.records, false, itemResult?.metaData?.links?.next ?: "")
                }
                .error { throwable ->
                    Timber.e(throwable, "Error fetching specific page of home feed.")
                    // Stepping the page back and clearing the loading flag lets a later scroll
                    // request the same page again. The next link is unchanged, so the same path is
                    // used.
                    currentPage -= 1
                    removeFooterSetLoadingFalse()
                    updateRecyclerViews()
                    Analytics.trackHomeScreenErrorState(activity)
                }.bind(this)
    }

    /**
     * Stores the next page link, refreshes the data source and adds the loading
     * footer unless this is the last page (blank next page link or no records).
     */
    private fun populateData(unfiltered: ArrayList<RecordsPaginationModelSection<Any>>?, refreshDataSource: Boolean, nextPageLink: String) {
        // Stored first, so the last-page decision below uses this response's link.
        nextPageLinkFromResponse = nextPageLink
        // The previous page's loading footer comes off and isLoading clears before the new rows go
        // in.
        removeFooterSetLoadingFalse()
        refreshDataSourceAndHandleViews(unfiltered, refreshDataSource)
        // Example: 5 records with a blank next link end paging, while 5 records with a non-blank
        // link add a footer for more.
        if (nextPageLinkFromResponse.isEmpty() || unfiltered.isNullOrEmpty()) {//This is the last page
            isLastPage = true
        } else {
            addFooter()
        }
        updateRecyclerViews()
    }

    /**
     * Drops UNKNOWN and null-type sections, then time-card reminders whose outcome was already
     * submitted. The result is merged into tempDataSourceOfRawModel, reordered into sectionsList
     * and copied into the feed adapter.
     */
    private fun refreshDataSourceAndHandleViews(unfiltered: ArrayList<RecordsPaginationModelSection<Any>>?, refreshDataSource: Boolean) {
        val output = filterOutNotWorkedShiftsOfTypeTimeCards(filterOutSection(unfiltered, ItemType.UNKNOWN))

        // Adding timecard item that we saved on submit ClockOut button click if it's not in the list
        val timeCardSection = TempSingleton.getInstance().timeCardSection
        // The clocked-out card saved by submitClockOutAndBreak stays on screen until the server
        // returns a clock_out_reminder with the same id. Only clock_out_reminder sections are
        // compared.
        if (timeCardSection != null) {
            var timeCardSectionExist = false

            val listOfClockOutReminderSection = arrayListOf<RecordsPaginationModelSection<Any>>()
            output.forEach { section ->
                if (section.item_type == ItemType.clock_out_reminder) {
                    listOfClockOutReminderSection.add(section)
                }
            }

            val listOfClockOutReminderCards = arrayListOf<ItemTimeCard>()
            listOfClockOutReminderSection.forEach { section ->
                listOfClockOutReminderCards.add(section.content as ItemTimeCard)
            }

            listOfClockOutReminderCards.forEach { content ->
                if ((timeCardSection.content as ItemTimeCard?)?.id == content.id) {
                    timeCardSectionExist = true
                }
            }

            if (!timeCardSectionExist) {
                // A copy of the saved section joins this response's output, so it is ordered
                // together with the rest below.
                output.add(
                    RecordsPaginationModelSection(timeCardSection.id,
                        timeCardSection.item_type,
                        timeCardSection.section_name,
                        timeCardSection.start_time,
                        timeCardSection.end_time,
                        timeCardSection.priority,
                        timeCardSection.worker,
                        timeCardSection.content)
                )
            }
        }

        // refreshDataSource true, as used by onResume, replaces the accumulated raw list; false,
        // as used by first and next pages, appends to it.
        if (refreshDataSource) {
            tempDataSourceOfRawModel.clear()
            tempDataSourceOfRawModel.addAll(output)
        } else {
            tempDataSourceOfRawModel.addAll(output)
        }

        // The ordering runs over every accumulated page, not only this response.
        sectionsList = SectionOrderHelper.orderSectionsAndAddHeaderFooterInfo(tempDataSourceOfRawModel)

        // A single current-job card in WORKING status counts as content, so the empty message
        // stays hidden even when the feed is empty.
        val isOnTheCurrentJobPage = currentJobAdapter?.itemCount == 1 &&
            currentJobAdapter?.getItem(0)?.status == JobStatus.WORKING
        handleEmptyState(currentPage == 1 && sectionsList.isEmpty() && !isOnTheCurrentJobPage)
        // The adapter's list is refilled in place; the caller notifies the adapter afterwards.
        adapter?.dataSource?.clear()
        adapter?.dataSource?.addAll(sectionsList)
        // A time card that just arrived can start location updates here.
        checkTimeCardsBeforeRequestingLocationUpdates()
    }

    private fun addFooter() {
        adapter?.addFooter()
    }

    private fun removeFooter() {
        adapter?.removeFooter()
    }

    /**
     * Remove the loading footer
     * Set Loading to false
     */
    private fun removeFooterSetLoadingFalse() {
        removeFooter()
        isLoading = false
    }

    /**
     * A full rebind of the feed rows plus a redraw of the list and the enclosing scroll view.
     */
    private fun updateRecyclerViews() {
        adapter?.notifyDataSetChanged()
        home_recycler_view.invalidate()
        home_fragment_top_nested_scroll_view.invalidate()
    }

    /**
     * Handle the display of different single state messages
     *
     * Shows empty state
     */
    private fun handleEmptyState(empty: Boolean) {
        // Only the feed list and the empty-state frame are swapped; the current-job section is
        // handled separately.
        if (empty) {
            home_recycler_view.visibility = View.GONE
            home_tab_empty_sections_fl.visibility = View.VISIBLE
            showEmptyFragment()
        } else {
            home_recycler_view.visibility = View.VISIBLE
            home_tab_empty_sections_fl.visibility = View.GONE
        }
    }

    /**
     * Creates the empty state fragment which handles messaging to the user
     *
     * replace empty state layout with new fragment
     *
     */
    private fun showEmptyFragment() {
        // Tracked on every call, including calls that reuse the existing fragment.
        Analytics.trackHomeScreenEmptyState(activity)

        // Built once and reused, but each call still commits a new replace transaction into the
        // frame.
        if (genericMessageDisplayFragment == null) {
            val colorInt = ContextCompat.getColor(requireContext(), evsara.com.worknow.R.color.transparent)
            val titleText = resources.getString(evsara.com.worknow.R.string.home_fragment_no_recommended_shifts)
            val buttonTextType = GenericMessageDisplayFragment.BOTTOM_BUTTON_ENUM.BLUE_ROUNDED.buttonInt

            val bottomButtonText = resources.getString(evsara.com.worknow.R.string.find_work_tab)
            genericMessageDisplayFragment = GenericMessageDisplayFragment.newInstance(colorInt, evsara.com.worknow.R.drawable.no_new_recommendations_empty_state, titleText, buttonTextType, bottomButtonText)
        }

        if (genericMessageDisplayFragment != null) {
            val fragmentManager = childFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(evsara.com.worknow.R.id.home_tab_empty_sections_fl, genericMessageDisplayFragment!!)
            fragmentTransaction.commit()
        }
    }

    /**
     * Fetches the worker profile, stores it and loads the profile views.
     */
    private fun addSubscriptionToProfile() {
        val api = FUtils.getApiProvider(this)
        // The fetch is registered with RxUtils under this fragment, so onDestroyView's cleanup
        // disposes it. Errors are only logged, which leaves the saved name and default image in
        // place.
        val sub = RxUtils.bind(WorkerClient(api)
                .fetchAndUpdateWorker(identityManager.userId, activity))
                .subscribe({ worker ->
                    workerProfile = worker
                    loadProfileViews()
                }, { throwable ->
                    Timber.e(throwable, "Error getting worker profile.")
                })
        RxUtils.addSubscription(this, sub)
    }

    /**
     * Loads the tenant logo if the worker is not multi-tenant.
     */
    private fun loadTenantImage() {
        // Multi-tenant workers, and a detached fragment, get no logo. Otherwise the first tenant's
        // logo link goes to FrenchFryRecyclerAdapter.loadTenantLogoOrHideView together with the
        // logo and tenant-info views.
        if (!DataManager.isWorkerMultiTenant() && context != null) {
            val tenantLogoLink = TenantUtils.getLogoLinkForThisTenant(DataManager.getUsersFirstTenantBullpenID())
            FrenchFryRecyclerAdapter.loadTenantLogoOrHideView(tenantLogoLink, context!!, tenant_logo,
                    144, 72, home_fragment_tenant_info, true)
        }
    }

    private fun loadProfileViews() {
        loadImage()
        loadName()
    }

    /**
     * Standard load image, attach transforms error and placeholder images
     */
    private fun loadImage() {
        val picture = workerProfile?.picture
        if (picture != null) {
            // Images load only through MainActivity's loader. Any other host is reported through
            // SGLog.logOrThrow and no image is drawn.
            if (activity is MainActivity) {
                (activity as MainActivity).loadImage(picture)
                        .error(evsara.com.worknow.R.drawable.ic_home_tab_screen_profile_default_with_tint)
                        .placeholder(evsara.com.worknow.R.drawable.ic_home_tab_screen_profile_default_with_tint)
                        .transform(CircleTransformation())
                        .into(home_fragment_worker_image)
            } else {
                SGLog.logOrThrow(IllegalStateException(),
                        "Activity is not a MainActivity, cannot load profile image.")
            }
        }
    }

    private fun loadName() {
        var workerFirstName = appPrefs.workerFirstName
        // A null or empty server first name keeps the saved one. The chosen name is written back,
        // so the next early loadName call starts from it.
        if (workerProfile?.nameFirst != null) {
            if (!workerProfile!!.nameFirst!!.isEmpty()) {
                workerFirstName = workerProfile!!.nameFirst
            }
        }
        appPrefs.workerFirstName = workerFirstName
        home_fragment_worker_name_tv.text = getString(evsara.com.worknow.R.string.home_tab_profile_name, workerFirstName)
    }

    /**
     * Reload downloadHomeFeed fresh with delay
     */
    private fun retryFetchHomeFeed() {
        // The count rises before the delayed call, so the budget check in downloadHomeFeed sees
        // the new value.
        homeFeedFetchCount += 1
        feedRefreshHandler.postDelayed({
            downloadHomeFeed()
        }, FETCHING_HOME_FEED_RETRY_DELAY_MS)
    }

    private fun filterOutSection(sectionsList: ArrayList<RecordsPaginationModelSection<Any>>?, itemToFilterOut: ItemType): ArrayList<RecordsPaginationModelSection<Any>> {
        val filtered = ArrayList<RecordsPaginationModelSection<Any>>()
        if (sectionsList != null) {
            for (section in sectionsList) {
                // Sections with a null item type are dropped along with the excluded type, and a
                // null input yields an empty list.
                if (section.item_type != null && section.item_type != itemToFilterOut) {
                    filtered.add(section)
                }
            }
        }

        return filtered
    }

    /**
     * Removes the time card sections from the home feed whose outcome
     * was already submitted
     */
    private fun filterOutNotWorkedShiftsOfTypeTimeCards(filtered: ArrayList<RecordsPaginationModelSection<Any>>): ArrayList<RecordsPaginationModelSection<Any>> {
        val output = ArrayList<RecordsPaginationModelSection<Any>>()
        // Assignment ids whose outcome was already sent, read from preferences. A reminder whose
        // id is in this set is dropped even though the server still returns it.
        val outcomesSubmittedAlready = AppPrefs(activity).outcomesSubmittedAlready

        for (section in filtered) {
            // Only clock_in_reminder and clock_out_reminder sections get a real id. Every other section
            // keeps 0, so it is kept unless 0 is in the submitted set.
            var id: Int? = 0
            if (section.item_type != null) {
                when (section.item_type) {
                    ItemType.clock_in_reminder, ItemType.clock_out_reminder -> {
                        val content = section.content as ItemTimeCard
                        id = content.id
                    }
                    else -> {}
                }
            }
            if (!outcomesSubmittedAlready.contains(id)) {
                output.add(section)
            }
        }

        return output
    }

    private fun onApiCallError(error: Throwable) {
        // Both branches end on the error view; the network check only changes the log line.
        if (ApiUtils.isNetworkError(error)) {
            Timber.e("API error fetching Home Feed data!")
        } else {
            Timber.e("Something unexpected happened when fetching Home Feed data!")
        }
        showNetworkErrorView()
    }

    private fun showNetworkErrorView() {
        // While paused, neither the error view nor its analytics event happens.
        if (!fragmentPaused) {
            busy_layout.showErrorView()
            Analytics.trackHomeScreenErrorState(activity)
        }
    }


    /**
     * interface method from GenericMessageDisplayFragment.OnNestedFragmentInteractionListener
     * Handles the bottom button click of the empty state message.
     */
    // Interface for nested fragment
    override fun onBottomButtonPressed() {
        // The empty state's button asks the host for the find-shifts screen. After detach,
        // mListener is null and nothing happens.
        mListener?.onFindShiftsButtonPressed()
    }

    /**
     * Standard onAttach method, sets m listener from context
     *
     * @param context Needs to have OnFragmentInteractionListener
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnFragmentInteractionListener; any other context fails at once
        // with a RuntimeException.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * These three forwarders do nothing while detached, because onDetach nulls mListener.
     */
    private fun onTimeCardShiftModelPressed(group_id: Int?) {
        if (mListener != null) {
            mListener!!.onTimeCardShiftModelPressed(group_id)
        }
    }

    private fun onSuggestedShiftModelPressed(group_id: Int?) {
        if (mListener != null) {
            mListener!!.onSuggestedShiftModelPressed(group_id)
        }
    }

    private fun onSuggestedShiftsBottomButtonPressed() {
        if (mListener != null) {
            mListener!!.onSuggestedShiftsBottomButtonPressed()
        }
    }

    /**
     *DialogInteractionListener methods for dialog fragment to submit data for
     * 1. Clock In
     * 2. Clock Out
     * 3. Break Start
     * 4. Break End
     *
     * Also checks the validation for time as per requirements.
     *
     */
    private fun showClockInDialog(itemTimeCard: ItemTimeCard?) {
        // Without location permission the dialog is not shown and the permission flow starts
        // instead, so clocking in always requires location access.
        if (areLocationPermissionsGranted()) {
            // Defaults to the scheduled start when the shift has already ended; otherwise it uses
            // the current minute in the shift's zone.
            val defaultTimeForClockKing = getDefaultClockInTime(itemTimeCard?.shift, true)
            val title = getString(evsara.com.worknow.R.string.home_feed_time_card_interactions_clock_in_dialog_title)
            val message = getString(evsara.com.worknow.R.string.clock_king_dialog_start_time)

            val tzString = SGDateUtils.getTimeZoneStringFromNullableString(itemTimeCard?.shift?.timezone)

            // Shown in the shift's time zone. The follow-up is handled by ClockInDialogListener,
            // which receives this fragment, the dialog and the time card.
            val selectEditTimeDialogFragment = SelectEditTimeDialogFragment.newInstance(title, message, true, defaultTimeForClockKing, tzString, null)

            activity?.apply {
                selectEditTimeDialogFragment.show(supportFragmentManager, null)
            }

            selectEditTimeDialogFragment.setOnDialogInteractionListener(ClockInDialogListener(this, selectEditTimeDialogFragment, itemTimeCard))
        } else
            checkAndAskForLocationPermissions()


    }

    private fun showClockOutDialog(itemTimeCard: ItemTimeCard?) {
        if (areLocationPermissionsGranted()) {
            // A shift that is already over defaults to its scheduled end time.
            val defaultTimeForClockKing = getDefaultClockInTime(itemTimeCard?.shift, false)
            val tzString = SGDateUtils.getTimeZoneStringFromNullableString(itemTimeCard?.shift?.timezone)
            // The clock-in of the first time record, converted to the shift's zone. Validation
            // compares against it, so the card is expected to carry at least one time record.
            val clockInDTFromServer = DateTime(itemTimeCard?.time_records?.get(0)?.clock_in)
                    .withZone(SGDateUtils.getDateTimeZoneFromNullableString(tzString))

            val title = getString(evsara.com.worknow.R.string.home_feed_time_card_interactions_clock_out_dialog_title)
            val message = getString(evsara.com.worknow.R.string.clock_king_dialog_end_time)

            val selectEditTimeDialogFragment = SelectEditTimeDialogFragment.newInstance(title, message, true, defaultTimeForClockKing, tzString /*time zone*/,

                null, null, DateTime.now()) /*defaultTimeOnPickerView*/


            activity?.let {
                selectEditTimeDialogFragment.show(it.supportFragmentManager, null)
            }
            selectEditTimeDialogFragment.setOnDialogInteractionListener(object : SelectEditTimeDialogFragment.OnDialogInteractionListener {
                override fun onDialogMessageClick() {
                    selectEditTimeDialogFragment.setUpAndShowTimePicker()
                }

                // The passed time is not used here. clockOutDT was already set by the last
                // validation, and the flow moves on to the break-start dialog.
                override fun onPositiveButtonClick(dateTime: DateTime) {
                    showBreakStartTimeDialog(itemTimeCard)
                }

                override fun validateTimeAndGetErrorToDisplay(newDateTimeSelected: DateTime): String {

                    // ERROR TO DISPLAY
                    var errorToDisplay = ""
                    // OVERRIDDING LOCALLY PICKED CLOCK OUT TIME WITH THE ONE WITH SERVER TIME ZONE
                    clockOutDT = SGDateUtils.rectifyEndDateTime(clockInDTFromServer, DateTime(newDateTimeSelected))

                    // Compared to the minute. If the adjusted clock-out is 09:00:45 and the
                    // clock-in is 09:00:10, they count as equal, the confirm button is disabled
                    // and the error text returned. Any other minute re-enables the button and
                    // returns an empty string.
                    if (SGDateUtils.removeSecondsAndMilliseconds(clockOutDT) == SGDateUtils.removeSecondsAndMilliseconds(clockInDTFromServer)) {//in case user keeps time same as clock in time of the server we shouldn't let him/her move forward
                        selectEditTimeDialogFragment.enablePositiveButton(false)
                        errorToDisplay = getString(evsara.com.worknow.R.string.clock_king_dialog_clock_times_same_error)
                    } else {
                        selectEditTimeDialogFragment.enablePositiveButton(true)
                    }
                    return errorToDisplay
                }

                // The message and negative buttons need no action in the clock-out step.
                override fun onMessageButtonClick() {}

                override fun onNegativeButtonClick() {}
            })
        } else
            checkAndAskForLocationPermissions()


    }

    private fun showBreakStartTimeDialog(itemTimeCard: ItemTimeCard?) {
        val tzString = SGDateUtils.getTimeZoneStringFromNullableString(itemTimeCard?.shift?.timezone)
        // The picker starts at the clock-in time. itemTimeCard must be non-null, because the
        // listener below takes it with !!.
        val clockInDTFromServer = DateTime(itemTimeCard?.time_records?.get(0)?.clock_in)
                .withZone(SGDateUtils.getDateTimeZoneFromNullableString(tzString))

        val title = getString(evsara.com.worknow.R.string.home_feed_time_card_interactions_break_start_dialog_title)
        val message = getString(evsara.com.worknow.R.string.clock_king_dialog_break_start_time)
        val messageOfMessageButton = getString(evsara.com.worknow.R.string.home_feed_time_card_interactions_break_message_button_text)
        // Unlike the other dialogs, this one also gets a message-button text.
        val selectEditTimeDialogFragment = SelectEditTimeDialogFragment.newInstance(title, message, true, clockInDTFromServer, tzString /*time zone*/,

            messageOfMessageButton)


        activity?.let {
            selectEditTimeDialogFragment.show(it.supportFragmentManager, null)
        }
        // BreakStartTimeDialogListener also receives the clock-in time this dialog started from.
        selectEditTimeDialogFragment.setOnDialogInteractionListener(BreakStartTimeDialogListener(this, selectEditTimeDialogFragment, itemTimeCard!!, clockInDTFromServer))
    }

    /**
     * Internal, so code outside this class in the same module, such as the dialog listener
     * classes, can open it. breakStartDT must already be set.
     */
    internal fun showBreakEndTimeDialog(itemTimeCard: ItemTimeCard?) {
        // Built from the raw zone string, while the picker below uses the normalised tzString.
        val clockInDT = DateTime(itemTimeCard?.time_records?.get(0)?.clock_in)
                .withZone(SGDateUtils.getDateTimeZoneFromNullableString(itemTimeCard?.shift?.timezone))

        // Suggests one minute after the break start. For example, a 12:30 start suggests 12:31,
        // and the title then reads with " (1 min)".
        val defaultBreakEndTimeForClockKing = DateTime(breakStartDT).plusMinutes(1)
        val title = getDynamicClockOutDialogTitle(breakStartDT?.toDate(), defaultBreakEndTimeForClockKing.toDate())
        val message = getString(evsara.com.worknow.R.string.clock_king_dialog_break_end_time)
        val tzString = SGDateUtils.getTimeZoneStringFromNullableString(itemTimeCard?.shift?.timezone)
        val selectEditTimeDialogFragment = SelectEditTimeDialogFragment.newInstance(title, message, true, defaultBreakEndTimeForClockKing, tzString /*time zone*/,

            null)

        activity?.let {
            selectEditTimeDialogFragment.show(it.supportFragmentManager, null)
        }
        selectEditTimeDialogFragment.setOnDialogInteractionListener(BreakEndTimeDialogListener(this, selectEditTimeDialogFragment, itemTimeCard, clockInDT))
    }

    internal fun getDynamicClockOutDialogTitle(startDate: Date?, endDate: Date?): String {
        // Examples: 45 minutes adds " (45 mins)" to the title, 1 adds " (1 min)", and 0 or a
        // negative span adds nothing.
        val minutesBetween = SGDateUtils.minutesBetween(startDate, endDate)

        val pluralChar = if (minutesBetween > 1) "s" else ""

        val breakMinutes = if (minutesBetween > 0) " ($minutesBetween min$pluralChar)" else ""

        return getString(evsara.com.worknow.R.string.home_feed_time_card_interactions_break_end_dialog_title, breakMinutes)
    }

    private fun timeCardInteractionNotWorkingThisShiftButtonPressed(activity: Activity?, recordsPaginationModelSection: RecordsPaginationModelSection<Any>) {
        // A missing id falls back to 0 before the outcome screen opens for that single assignment.
        val id = (recordsPaginationModelSection.content as ItemTimeCard).id ?: 0
        ShiftOutcomeActivity.startForSingleOutcomeCollection(activity, id)
    }

    /**
     * Returns the scheduled start (clocking in) or end time of the shift when the shift
     * has already ended, otherwise the current time in the shift's time zone
     */
    private fun getDefaultClockInTime(itemTimeCardShift: ItemTimeCardShift?, clockingIn: Boolean): DateTime {
        // Example: for a 09:00–17:00 shift opened at 18:30, clock-in defaults to 09:00 and
        // clock-out to 17:00. Opened at 12:00:37, it defaults to 12:00 in the shift's zone. Only
        // the current-time branch drops seconds.
        return if (itemTimeCardShift != null && shouldOverrideDefaultTime(itemTimeCardShift))
            (if (clockingIn) DateTime(itemTimeCardShift.scheduled_start_time) else DateTime(itemTimeCardShift.scheduled_end_time))
                    .withZone(SGDateUtils.getDateTimeZoneFromNullableString(itemTimeCardShift.timezone))
        else
            SGDateUtils.removeSecondsAndMilliseconds(DateTime.now().withZone(
                    SGDateUtils.getDateTimeZoneFromNullableString(itemTimeCardShift?.timezone)))
    }

    private fun shouldOverrideDefaultTime(itemTimeCardShift: ItemTimeCardShift): Boolean {
        val currentDt = SGDateUtils.removeSecondsAndMilliseconds(DateTime
                .now()
                .withZone(SGDateUtils.getDateTimeZoneFromNullableString(itemTimeCardShift.timezone)))

        // The comparison is strictly after the scheduled end. At 17:00:30 the time truncates to
        // 17:00, which is not after a 17:00 end, so the current time is still used.
        return currentDt != null && currentDt.isAfter(DateTime(itemTimeCardShift.scheduled_end_time))
    }

    /**
     * Submits the clock-in time record; on success tracks the event and
     * refreshes the home feed after a delay.
     *
     * @param clockInDT Provided by showClockInDialog
     */
    internal fun submitClockIn(itemTimeCard: ItemTimeCard?, clockInDT: DateTime?) {
        // The service's last location is read once here; with none, the coordinates stay null.
        mLocation = locationService?.location
        // The time is converted to UTC before it is sent, and the shift's zone string travels
        // separately in timezone.
        val postTimeRecord = PostTimeRecord(
                clockIn = BetterDate(clockInDT?.withZone(DateTimeZone.UTC)?.toDate().toString()),
                clockInCoordinates = mLocation?.let {
                    Coordinates(it.latitude, it.longitude, it.accuracy)
                },
                postAssignment = PostAssignment(itemTimeCard?.id,
                        PostTimeRecordShift(itemTimeCard?.shift?.group_id),
                        PostTimeRecordWorker(workNowApiProvider.apiAdapter.cognitoUserName)),
                timezone = itemTimeCard?.shift?.timezone)


        setUpClockInLoadingPDMessage()

        // Shown before the request and hidden in doFinally, whether the call succeeds or fails.
        Views.showOrDismiss(activity, loadingPD, true)
        workNowApiProvider
                .awsMicroservices
                .submitClockInOnly(postTimeRecord)
                .doFinally { Views.showOrDismiss(activity, loadingPD, false) }
                .thread()
                .subscribe({
                    Analytics.trackClockedInOrClockedOut(activity, true, locationService?.location != null,
                        areLocationPermissionsGranted(), itemTimeCard?.id, itemTimeCard?.shift?.group_id)

                    // After success, a full reset reload runs 3000 ms later. On error only a
                    // dialog is shown and the feed is left as it was.
                    downloadHomeFeedForFirstTime(FETCHING_HOME_FEED_REFRESH_AFTER_ACTION_TAKEN_DELAY_MS)
                }, { error ->
                    Timber.e(error, "Error submitting clock-in only.")
                    context?.let { DialogUtils.showErrorMessageDialog(it, getString(evsara.com.worknow.R.string.error_clocking_in)) }
                })
                .bind(this)

    }

    /**
     * Submits the clock-out time record with the optional break, posts the worked outcome,
     * fetches the group details and opens the shift feedback screen; the home feed is
     * refreshed after a delay.
     *
     * @param clockOutDT received from showClockOutDialog
     * @param breakStartDT received from showBreakStartTimeDialog
     * @param breakEndDT received from showBreakEndTimeDialog
     */
    internal fun submitClockOutAndBreak(itemTimeCard: ItemTimeCard?, clockOutDT: DateTime?,
                                        breakStartDT: DateTime?, breakEndDT: DateTime?) {
        mLocation = locationService?.location
        // Break times are sent only when given. A missing card id becomes 0 both in the record and
        // in the patch path.
        val patchTimeRecord = PostTimeRecord(
                clockOut = BetterDate(clockOutDT?.withZone(DateTimeZone.UTC)?.toDate().toString()),
                clockOutCoordinates = mLocation?.let {
                    Coordinates(it.latitude, it.longitude, it.accuracy)
                },
                breakStart = if (breakStartDT != null) BetterDate(breakStartDT.withZone(DateTimeZone.UTC)?.toDate().toString()) else null,
                breakEnd = if (breakEndDT != null) BetterDate(breakEndDT.withZone(DateTimeZone.UTC)?.toDate().toString()) else null,
                postAssignment = PostAssignment(itemTimeCard?.id ?: 0,
                        PostTimeRecordShift(itemTimeCard?.shift?.group_id),
                        PostTimeRecordWorker(workNowApiProvider.apiAdapter.cognitoUserName)),
                timezone = itemTimeCard?.shift?.timezone)
        setUpClockOutLoadingPDMessage()

        Views.showOrDismiss(activity, loadingPD, true)
        // The calls run in order: patch the time record, post a WORKED outcome, then fetch the
        // group details. A failure at any step stops the chain and shows the clock-out error.
        // doFinally sits on the patch call, so the dialog closes once the patch ends, before the
        // later calls finish.
        workNowApiProvider
                .awsMicroservices
                .patchTimeRecordForClockOut(itemTimeCard?.id ?: 0, patchTimeRecord)
                .doFinally { Views.showOrDismiss(activity, loadingPD, false) }
                .flatMap {

                    // Tracked only after the patch succeeded, inside the first chained step.
                    Analytics.trackClockedInOrClockedOut(activity, false, locationService?.location != null,
                        areLocationPermissionsGranted(), itemTimeCard?.id, itemTimeCard?.shift?.group_id)

                    // Saving timecard section to show it in the list of timecards
                    // despite that it isn't fetched from the server yet
                    tempDataSourceOfRawModel.forEach { timeCardSection ->
                        // Only the section whose timecard id matches the one just clocked out is
                        // updated and saved.
                        if (timeCardSection.item_type == ItemType.clock_out_reminder &&
                                (timeCardSection.content as ItemTimeCard).id == itemTimeCard?.id) {
                            // apply changes the same ItemTimeCard that the raw list holds. Its
                            // records are replaced by the single record returned by the patch.
                            val timeCard = (timeCardSection.content as ItemTimeCard)
                                .apply {
                                    time_records = arrayListOf(ItemTimeRecord(
                                            clock_in = it.clock_in,
                                            clock_in_coordinates = it.clock_in_coordinates,
                                            clock_out = it.clock_out,
                                            clock_out_coordinates = it.clock_out_coordinates,
                                            break_start = it.break_start,
                                            break_end = it.break_end,
                                            timezone = it.timezone))
                                }

                            // refreshDataSourceAndHandleViews re-adds this saved copy until the
                            // server feed includes the clocked-out card itself.
                            TempSingleton.getInstance()
                                    .timeCardSection = TimeCardSection(
                                    id = timeCardSection.id,
                                    item_type = timeCardSection.item_type,
                                    section_name = timeCardSection.section_name,
                                    start_time = timeCardSection.start_time,
                                    end_time = timeCardSection.end_time,
                                    worker = timeCardSection.worker,
                                    priority = timeCardSection.priority,
                                    content = timeCard)
                        }
                    }

                    // The outcome post's result becomes the next stage of the chain, so the group
                    // fetch waits for it.
                    ShiftClient.getInstance(activity).postOutcome(ShiftAssignmentOutcome(WNIdentityManager.getInstance(this).user,
                            itemTimeCard?.id
                                    ?: 0, ShiftAssignmentOutcomeEnum.WORKED))

                }
                .flatMap { ShiftsAndGroupsClient.getInstance(activity).fetchGroupDetails(itemTimeCard?.shift?.group_id ?: 0) }
                .thread()
                .each {
                    // The feedback screen opens with the group's eventId, and the feed reloads
                    // 3000 ms later.
                    activity?.apply {
                        ShiftFeedbackActivity.start(this, it.eventId)
                    }
                    downloadHomeFeedForFirstTime(FETCHING_HOME_FEED_REFRESH_AFTER_ACTION_TAKEN_DELAY_MS)
                }
                .error { error ->
                    Timber.e(error, "Error when submitting clock-out or fetching group details.")
                    context?.let { DialogUtils.showErrorMessageDialog(it, getString(evsara.com.worknow.R.string.error_clocking_out)) }
                }
                .bind(this)
    }


    private fun setUploadingPD() {
        // requireContext throws if the fragment is detached, so this runs only from onViewCreated.
        loadingPD = SGProgressDialog(requireContext())
    }

    private fun setUpClockInLoadingPDMessage() {
        loadingPD.setMessage(getString(evsara.com.worknow.R.string.loading_clocking_in))
    }

    private fun setUpClockOutLoadingPDMessage() {
        loadingPD.setMessage(getString(evsara.com.worknow.R.string.loading_clocking_out))
    }

    /**
     * Standard onDetach, sets mListener to null
     */
    override fun onDetach() {
        super.onDetach()
        // Cleared after the superclass call, so later taps and empty-state buttons reach no host.
        mListener = null
    }

    /**
     * Interface for communication
     * 1. onSuggestedShiftsBottomButtonPressed
     * 2. onSuggestedShiftModelPressed
     * 3. onTimeCardShiftModelPressed
     * 4. onFindShiftsButtonPressed
     */
    interface OnFragmentInteractionListener {
        fun onFindShiftsButtonPressed()

        fun onTimeCardShiftModelPressed(group_id: Int?)

        fun onSuggestedShiftModelPressed(group_id: Int?)

        fun onSuggestedShiftsBottomButtonPressed()

    }


    /**
     * Repopulates the feed from the current data source and refreshes it
     * after inactivity.
     */
    override fun onResume() {
        super.onResume()
        // Cleared before repopulating, so the busy-layout calls below take effect.
        fragmentPaused = false
        // Rebuilds the adapter from its own rows with headers and footers stripped, replaces the
        // raw list and keeps the last next-page link, without a network call.
        initSectionsListAndPopulateData(SectionOrderHelper.unboxWithoutHeaderAndFooter(adapter?.dataSource), true, nextPageLinkFromResponse)
        // A network reload follows only when the feed is stale or a refresh was requested.
        checkAndRefreshAfterInactivity()
    }

    override fun onPause() {
        super.onPause()
        // From here on, feed responses update data but leave the busy layout untouched.
        fragmentPaused = true
    }


    //Start location updates
    private fun startRequestingLocationUpdates() {
        locationService?.startRequestingUpdates()
    }

    //Stop location updates
    private fun stopRequestingLocationUpdates() {
        locationService?.stopRequestingUpdates()
    }


    override fun onStart() {
        super.onStart()
        // Resumes location updates when returning with time cards on screen.
        checkTimeCardsBeforeRequestingLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        checkTimeCardsToStopRequestingLocationUpdates()
        // Beacon advertising always stops when the fragment stops.
        stopAdvertisingBeacon()
    }


    /**
     * Calls Api to fetch latest feature awareness items for current version of app,
     * and shows the ones not seen yet.
     */
    private fun checkAndDownloadFeatureAwareness() {
        // Runs each time the view is created. Models already marked as seen in AppPrefs under
        // their id plus app_version key are skipped.
        workNowApiProvider.awsMicroservices.getFeatureAwareness()
                .thread()
                .each { featureAwarenessResponseModels ->
                    val delegates = ArrayList<WelcomeTutorialModel>()
                    val filtered = ArrayList<FeatureAwarenessResponseModel>()
                    for (model in featureAwarenessResponseModels) {
                        var willShow = false
                        // Shown only with a non-null id and app_version, when Utils.versionCompare
                        // against the fixed version string returns zero or less, and when not yet
                        // seen.
                        if (model.id != null && model.app_version != null &&
                                Utils.versionCompare(model.app_version!!, "5.0.3") <= 0 &&
                                !appPrefs.getSeenFeatureAwareness(model.id + model.app_version)) {
                            willShow = true
                        }
                        if (willShow) {
                            filtered.add(model)
                        }
                    }
                    for (model in filtered) {
                        val title = if (model.title != null) model.title!! else ""
                        val body = if (model.body != null) model.body!! else ""
                        val img = model.image
                        //@color - hex format eg. #ffffff for white, #000000 for black
                        val color = if (model.color == null) ContextCompat.getColor(context!!, evsara.com.worknow.R.color.brand_white) else Color.parseColor(model.color)
                        // The same concatenated key as the seen check, handed to the tutorial
                        // model.
                        val key = model.id + model.app_version
                        delegates.add(WelcomeTutorialModel(title, body, null, img, color, null, key))
                    }
                    // All unseen items open together in one WelcomeActivity, and nothing opens
                    // when none remain.
                    if (delegates.isNotEmpty()) {
                        activity?.apply {
                            WelcomeActivity.startWithPassedInListOfFeatureAwareness(this, delegates)
                        }
                    }
                }
                .error { error ->
                    Timber.e(error, "Error getting feature awareness.")
                }.bind(this)
    }

    /**
     * Refreshes the home feed after five minutes of inactivity or when requested
     */
    private fun checkAndRefreshAfterInactivity() {
        val now = DateTime.now()
        // Example: with the last load at 10:00, resuming at 10:04 does nothing, while resuming at
        // 10:05 reloads. The bus flag forces a reload regardless and is cleared here.
        if (SGDateUtils.minutesBetween(lastRefreshedDT?.toDate(), now.toDate()) >= 5 || shouldSuggestedDataRefresh) {
            shouldSuggestedDataRefresh = false
            Analytics.trackRefreshOfHomeScreenAfterInactivity(context)
            downloadHomeFeedForFirstTime()
        }
    }

    private fun setUpSwipeRefreshContainer() {
        // Uses the fragment's view, so it must run from onViewCreated or later. Each pull tracks
        // analytics and does a full reset reload.
        swipeRefreshContainer = SwipeToRefreshHelper.findAndConfigureRefreshLayout(view) {
            Analytics.trackPullToRefreshOfHomeScreen(context)
            downloadHomeFeedForFirstTime()
        }
    }


    private fun initBeaconHelper() {
        // Takes locationService, so it must run after that service is created in onViewCreated.
        activity?.let { beaconHelper = BeaconHelper(it, appPrefs, workNowApiProvider.apiAdapter.awsMicroservices, this.locationService) }
    }

    /**
     * Downloads the beacon information
     */
    private fun downloadBeaconInformation() {
        beaconHelper?.downloadBeaconInformation()
    }

    /**
     * Starts advertising the beacon and stops it after ten seconds
     */
    internal fun startAdvertisingBeacon() {
        beaconHelper?.startAdvertisingBeacon()
        // The stop is posted 10000 ms later on a separate Handler; onStop also stops advertising.
        Handler().postDelayed({ stopAdvertisingBeacon() }, 10000)
    }

    /**
     * Stops Broadcasting the beacon
     */
    private fun stopAdvertisingBeacon() {
        beaconHelper?.stopAdvertisingBeacon()
    }

    private fun changeVisibilityOfCurrentJob(hide: Boolean) {
        // The outer holder, heading and list always change together.
        home_current_job_outter_holder_ll.visibility = if (hide) View.GONE else View.VISIBLE
        home_current_job_heading.visibility = if (hide) View.GONE else View.VISIBLE
        home_current_job_rv.visibility = if (hide) View.GONE else View.VISIBLE
    }

    private fun handleCurrentJobCardClick(clickList: List<String>?, model: Any?) {
        // A tap with no actions opens job details with the tapped model, and activity!! requires
        // an attached activity. Action lists are compared against enum names and use the view
        // model's current job rather than the tapped model.
        if (clickList == null || clickList.isEmpty()) {
            JobDetailsActivity.start(activity!!, model as JobDetailsModel)
        } else {
            val currentJob = jobsViewModel.currentJobAsJobDetailModel()
            if (currentJob != null) {
                clickList.forEach {
                    if (it == JobDetailsCardClickEnum.FEEDBACK_JOBS_LIST_THUMBS_UP_CLICK.name)
                        startFeedbackActivityForJob(currentJob, true)
                    else if (it == JobDetailsCardClickEnum.FEEDBACK_JOBS_LIST_THUMBS_DOWN_CLICK.name)
                        startFeedbackActivityForJob(currentJob, false)
                }
            }
        }
    }


    private fun startFeedbackActivityForJob(currentJob: JobDetailsModel, thumbsUp: Boolean) {
        JobFeedbackActivity.start(requireActivity(), currentJob.tenantId, currentJob.jobID,
                thumbsUp, currentJob.position, currentJob.companyName)
    }

    /**
     * Required by OnAdapterListener; the last-item event triggers nothing here.
     */
    override fun onLastItemDisplayed() {
    }


    private fun checkForIncompleteTimecard(jobId: String) {

        // Fetches the worker's timecards with a default search request and keeps only the
        // incomplete ones for this job. Errors leave the card as it was.
        evsaraServices.getWorkerTimecards(TimesheetSearchRequest()).thread()
            .each {
                // Sorting descending and then reversing leaves the list in ascending date order,
                // so firstOrNull takes the smallest date.
                val timecards = it.timecards
                        .filter { timecard ->
                            timecard.modelId == jobId && timecard.status == TimecardStatus.incomplete.value
                        }
                        .sortedByDescending { item -> item.date }.reversed()

                incompleteTimecards = timecards

                // Only updates the card when exactly one is shown, which is why position 0 is safe
                // to address.
                if (currentJobAdapter?.itemCount == 1) {
                    if (incompleteTimecards.isNotEmpty()) {
                        val timecard = incompleteTimecards.firstOrNull()
                        // LocalDate.parse reads the timecard date as an ISO date string.
                        val timeRecord = LocalDate.parse(timecard?.date)

                        // e.g. timecard started for Sun, 15 Jul
                        val dateText = getString(evsara.com.worknow.R.string.timecard_started_for,
                                SGDateUtils.shortDayOfWeek(timeRecord))

                        // Sent as the change payload for position 0: the clock-out label followed
                        // by the started-for date line.
                        val clickList = listOf<String>(
                            getString(evsara.com.worknow.R.string.clock_out), dateText)
                        currentJobAdapter?.notifyItemChanged( 0, clickList)
                    } else {
                        // No incomplete timecard, offer to enter a new one
                        currentJobAdapter?.notifyItemChanged( 0,
                            listOf(getString(evsara.com.worknow.R.string.enter_timecard).toUpperCase(Locale.getDefault())))

                    }

                }

            }
            .error {
                // Errors are ignored here, this information is not crucial
            }.bind(this)
    }

    private fun handleTimecardClick() {
        val job = jobsViewModel.currentJob()
        val timecard = incompleteTimecards.firstOrNull()
        // With no incomplete timecard, the screen opens for the job alone so a new timecard can be
        // entered.
        if (timecard == null) {
            TimecardActivity.start(requireActivity(), job)
        } else {
            TimecardActivity.start(requireActivity(), job, timecard)
        }
    }

    companion object {
        const val OUTSIDE_SCHEDULED_BUFFER_TIME = 20
        private const val SCHEDULED_BUFFER_TIME = 15
        const val WITHIN_SCHEDULED_BUFFER_TIME = 10
    }
}
