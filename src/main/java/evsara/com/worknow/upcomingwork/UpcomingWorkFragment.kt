/*
 * Shows the user's upcoming work by loading job assignments and shift assignments through two view
 * models and merging them into one sectioned RecyclerView list, or into an empty state that links
 * to the find-work tab. onViewCreated sets up the views and registers observers. onResume,
 * swipe-to-refresh and the retry button each call fetchData, which starts both fetches. Each
 * success observer stores its result and calls showAssignments, which does nothing until both
 * results exist. An error from either view model switches the busy layout to its error view.
 */
package evsara.com.worknow.upcomingwork

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evsara.sgcore.api.microservices.jobs.JobDetailsModel
import com.evsara.sgcore.view.BusyAndErrorLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcorex.model.Group
import evsara.com.worknow.R
import evsara.com.worknow.activity.MainActivity
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.findjobs.FindJobsViewModel
import evsara.com.worknow.findjobs.JobsItemOffsetDecoration
import evsara.com.worknow.findjobs.JobsRepository
import evsara.com.worknow.findjobs.JobsViewModelFactory
import evsara.com.worknow.fragment.SwipeToRefreshHelper
import evsara.com.worknow.jobdetails.JobDetailsActivity
import evsara.com.worknow.shiftdetail.ShiftDetailsActivity
import evsara.com.worknow.util.FUtils
import timber.log.Timber

class UpcomingWorkFragment : Fragment(), UpcomingWorkAdapter.UpcomingWorkClickLister {

    private lateinit var upcomingWorkAdapter: UpcomingWorkAdapter
    private lateinit var jobsViewModel: FindJobsViewModel
    /**
     * Stays null until the jobs observer first fires, and is never reset, so after both results
     * have arrived once, each later result redraws using the other's last value.
     */
    private var jobAssignments: List<JobDetailsModel>? = null
    private lateinit var shiftsViewModel: UpcomingShiftsViewModel
    private var shiftAssignments: List<Group>? = null
    /**
     * Cleared and refilled on every render, and the adapter holds this same object, so clearing it
     * also changes what the adapter shows.
     */
    private val assignmentsList = ArrayList<UpcomingWorkModel<Any>>()
    private var swipeRefreshContainer: SwipeRefreshLayout? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_upcoming_work, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUpcomingWork()
    }

    private fun initUpcomingWork() {
        // The adapter field belongs to the fragment and can outlive an earlier view, so it may
        // already be set. In that case the spinner is shown only while the list is hidden.
        if (this::upcomingWorkAdapter.isInitialized) {
            val rv = requireView().findViewById<RecyclerView>(R.id.upcoming_work_rv)
            if (rv.visibility == View.GONE) {
                requireView().findViewById<BusyAndErrorLayout>(R.id.busy_layout).showProgressView()
            }
        } else {
            requireView().findViewById<BusyAndErrorLayout>(R.id.busy_layout).showProgressView()
        }
        // Views are configured and the view models created here, before onResume calls fetchData,
        // which needs both view models to be initialized.
        setUpSwipeRefreshContainer()
        setListenerToRetryButton()
        initShiftsViewModel()
        initJobsViewModel()
    }

    override fun onResume() {
        super.onResume()
        fetchData()
    }

    /**
     * Only starts the two requests; results and errors come back through the observers registered
     * in the init methods.
     */
    fun fetchData() {
        jobsViewModel.fetchCurrentAndFutureAssignments()
        shiftsViewModel.fetchUpcomingShifts()
    }

    private fun initJobsViewModel() {
        val awsMicroService = WorkNowApiProvider(activity).awsMicroservices
        // Scoped to this fragment, so the same instance is returned if the view is recreated. The
        // factory supplies the repository built from the API provider.
        jobsViewModel = ViewModelProvider(this, JobsViewModelFactory(
                JobsRepository(awsMicroService))).get(FindJobsViewModel::class.java)
        handleJobsViewModelObservers()
    }

    private fun initShiftsViewModel() {
        shiftsViewModel = ViewModelProvider(this).get(UpcomingShiftsViewModel::class.java)
        handleShiftsViewModelObservers()
    }

    private fun setUpSwipeRefreshContainer() {
        swipeRefreshContainer = SwipeToRefreshHelper.findAndConfigureRefreshLayout(
                requireView(),
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        fetchData()
                    }
                })
    }

    // Item types: 1 = section header, 2 = job assignment, 3 = shift assignment
    private fun showAssignments() {
        // Waits for both sources. For example, if 2 jobs arrive while shifts are still null,
        // nothing is drawn. When 1 shift then arrives, the list becomes header, job, job, header,
        // shift: 5 items.
        if (jobAssignments != null && shiftAssignments != null) {
            hideProgressLoading()
            hideSwipeRefreshLoading()
            assignmentsList.clear()
            // A section header is added only when its section has entries, so if both lists are
            // empty the list stays at size 0 and the empty state is shown.
            if (jobAssignments!!.isNotEmpty()) {
                val longTermWork = getString(R.string.long_term_work)
                assignmentsList.add(UpcomingWorkModel(longTermWork, 1))
                for (job in jobAssignments!!) {
                    assignmentsList.add(UpcomingWorkModel(job, 2))
                }
            }
            if (shiftAssignments!!.isNotEmpty()) {
                val dailyShifts = getString(R.string.daily_shifts)
                assignmentsList.add(UpcomingWorkModel(dailyShifts, 1))
                for (group in shiftAssignments!!) {
                    assignmentsList.add(UpcomingWorkModel(group, 3))
                }
            }
            showFinalScreen()
        }
    }

    private fun showFinalScreen() {
        if (assignmentsList.size == 0) {
            showNoUpcomingWork()
        } else {
            setupListData()
        }
    }

    private fun showNoUpcomingWork() {
        // The click listener is set again on each call, replacing the previous one, and opens the
        // main screen on the find-work tab.
        val upcomingWorkRV: RecyclerView = requireView().findViewById(R.id.upcoming_work_rv)
        upcomingWorkRV.visibility = View.GONE
        val gotoFindWorkLayout = requireView().findViewById<View>(R.id.layout_no_upcoming_work)
        gotoFindWorkLayout.visibility = View.VISIBLE
        requireView().findViewById<SGTextView>(R.id.next_available_work)
            .setOnClickListener {
                val intent = MainActivity.makeIntent(
                        requireActivity(),
                        MainActivity.MainTabIndex.FIND_WORK, false)
                startActivity(intent)
            }
    }

    private fun setupListData() {
        val gotoFindWorkLayout = requireView().findViewById<View>(R.id.layout_no_upcoming_work)
        gotoFindWorkLayout.visibility = View.GONE
        val upcomingWorkRV: RecyclerView = requireView().findViewById(R.id.upcoming_work_rv)
        upcomingWorkRV.visibility = View.VISIBLE

        // The adapter is built once per view and then reused. It is handed the same list that
        // showAssignments rebuilds.
        if (!this::upcomingWorkAdapter.isInitialized || upcomingWorkRV.adapter == null) {
            // This also runs when the adapter exists from an earlier view but the new RecyclerView
            // has no adapter yet, so the layout manager and decoration are attached to the new
            // view.
            initializeAdapter()
        } else {
            updateListData()
        }
    }

    private fun initializeAdapter() {
        upcomingWorkAdapter = UpcomingWorkAdapter(requireContext(),
                assignmentsList, this)
        requireView().findViewById<RecyclerView>(R.id.upcoming_work_rv).layoutManager =
                LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.upcoming_work_rv).adapter =
                upcomingWorkAdapter
        // Margins are applied to each item, with 0 passed as the second offset. Because this only
        // runs with adapter setup, decorations do not pile up on refresh.
        requireView().findViewById<RecyclerView>(R.id.upcoming_work_rv)
            .addItemDecoration(
                    JobsItemOffsetDecoration(
                            requireContext(), R.dimen.upcoming_work_item_margin,
                            0, R.dimen.upcoming_work_item_margin,
                            R.dimen.upcoming_work_item_margin
                    )
            )
    }

    private fun updateListData() {
        // This is the same object the adapter already holds, so the assignment changes nothing and
        // notifyDataSetChanged redraws every row.
        upcomingWorkAdapter.assignmentsList = assignmentsList
        upcomingWorkAdapter.notifyDataSetChanged()
    }

    private fun handleJobsViewModelObservers() {
        jobsViewModel.assignments.observe(viewLifecycleOwner, Observer { upcomingJobs ->
            Timber.d("upcoming jobs ${upcomingJobs.size}")
            // The emitted list is only logged. The jobs shown come from the view model's
            // conversion to JobDetailsModel.
            jobAssignments = jobsViewModel.upcomingAndCurrentJobsAsJobDetailsModel()
            showAssignments()
        })

        // Shows the error view as soon as either fetch fails, even if the other fetch succeeded.
        jobsViewModel.networkError.observe(viewLifecycleOwner, Observer {
            Timber.e("error in fetching upcoming jobs")
            showNetworkErrorView()
        })
    }

    private fun handleShiftsViewModelObservers() {
        shiftsViewModel.shifts.observe(viewLifecycleOwner, Observer { upcomingShifts ->
            Timber.d("upcoming shifts")
            // A null result counts as empty, so showAssignments can still go ahead and simply
            // leaves out the shifts section.
            this.shiftAssignments = if (upcomingShifts == null) ArrayList()
            else upcomingShifts.toMutableList()
            showAssignments()
        })

        shiftsViewModel.networkError.observe(viewLifecycleOwner, Observer {
            Timber.e("error in fetching upcoming shifts")
            showNetworkErrorView()
        })
    }

    /**
     * Type codes match those set in showAssignments. Headers (type 1) fall through and do nothing.
     */
    override fun onItemClick(model: Any, type: Int) {
        when (type) {
            2 ->
                JobDetailsActivity.start(activity as Activity, model as JobDetailsModel)
            3 -> {
                val currentGroup = model as Group
                ShiftDetailsActivity.start(FUtils.getActivity(this), currentGroup.id)
            }
        }
    }

    private fun hideSwipeRefreshLoading() {
        // Does nothing if no refresh layout was set up.
        swipeRefreshContainer?.isRefreshing = false
    }

    private fun hideProgressLoading() {
        requireView().findViewById<BusyAndErrorLayout>(R.id.busy_layout).showMainView()
    }

    private fun showNetworkErrorView() {
        requireView().findViewById<BusyAndErrorLayout>(R.id.busy_layout).showErrorView()
    }

    private fun setListenerToRetryButton() {
        // Puts the spinner back and refetches both sources. The list is rendered again once both
        // observers have fired.
        requireView().findViewById<SGButton>(R.id.retry_button).setOnClickListener {
            requireView().findViewById<BusyAndErrorLayout>(R.id.busy_layout).showProgressView()
            fetchData()
        }
    }
}
