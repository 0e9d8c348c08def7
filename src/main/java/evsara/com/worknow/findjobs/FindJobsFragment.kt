/*
 * Shows a scrolling list of current and upcoming assignments followed by job opportunities, using
 * a view model built on a repository over the API provider. Each resume shows the progress view
 * and starts an assignments fetch. The assignments observer then starts the opportunities fetch,
 * and the opportunities observer rebuilds the adapter's list, stops the refresh spinner and shows
 * the main view. Swipe-to-refresh and the retry button start the same chain, while scrolling or
 * reaching the last card asks for more opportunities. A network error shows the error view only
 * when the view model reports a first or refresh download.
 */
package evsara.com.worknow.findjobs

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evsara.sgcore.api.microservices.jobs.JobDetailsModel
import com.evsara.sgcore.view.BusyAndErrorLayout
import com.evsara.sgcore.view.SGButton
import evsara.com.worknow.R
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.fragment.SwipeToRefreshHelper
import evsara.com.worknow.jobdetails.JobDetailsActivity
import evsara.com.worknow.jobdetails.JobDetailsState
import evsara.com.worknow.pagination.CustomRecyclerViewScrollListener
import timber.log.Timber

class FindJobsFragment : Fragment(), JobDetailsCardRecyclerAdapter.OnAdapterListener {
    /**
     * Set in onAttach from the parent fragment and cleared in onDetach, so back-arrow clicks reach
     * the parent only while this fragment is attached.
     */
    private var findJobsParentChildInteractionListener: FindJobsParentChildInteractionListener? = null
    /**
     * Shared with the scroll listener, which reads it through getLayoutManager.
     */
    private var layoutManager: LinearLayoutManager? = null
    private lateinit var jobsViewModel: FindJobsViewModel
    private var adapter: JobDetailsCardRecyclerAdapter? = null
    /**
     * Created once, on the first empty result, and reused after that.
     */
    private var findJobsEmptyFragment: FindJobsEmptyFragment? = null
    /**
     * Null until setUpSwipeRefreshContainer runs.
     */
    private var swipeRefreshContainer: SwipeRefreshLayout? = null

    private var firstTimeLoadingView = true;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.frag_find_jobs,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Despite the view's id, the header is given fixed text rather than a count.
        val numberOfJobsText: TextView = requireView().findViewById(R.id.find_jobs_number_of_jobs)
        numberOfJobsText.text = getString(R.string.long_term_work)
        val workNowApiProvider = WorkNowApiProvider(activity)
        val repository = JobsRepository(workNowApiProvider.awsMicroservices)
        val factory = JobsViewModelFactory(repository)
        // Scoped to this fragment, so the view model and its fetched lists outlive configuration
        // changes for as long as the fragment does.
        jobsViewModel = ViewModelProvider(this, factory).get(
            FindJobsViewModel::class.java
        )
        // Must run after jobsViewModel is assigned, because the adapter and scroll listener read
        // from it; calling it earlier would touch an uninitialized lateinit.
        initJobList()
        // Each assignments result starts the opportunity fetch, so assignments always load first
        // and opportunities follow. The empty set the view model starts with comes before any
        // fetch, and is no result.
        jobsViewModel.assignments.observe(viewLifecycleOwner, Observer {
            if (jobsViewModel.fetchedAssignments) jobsViewModel.startJobOpportunityFetch()
        })
        // The emitted value is ignored, since populateJobs reads both lists from the view model
        // again.
        jobsViewModel.opportunities.observe(viewLifecycleOwner, Observer {
            populateJobs()
            checkAndDismissSwipeRefreshContainer()
            requireView().findViewById<BusyAndErrorLayout>(
                R.id.find_jobs_busy_layout
            ).showMainView()
        })
        // Only a true value changes the UI. The spinner is always stopped, but the error view
        // appears only for a first or refresh download, so otherwise the current content stays on
        // screen.
        jobsViewModel.networkError.observe(viewLifecycleOwner, Observer {
            Timber.e("An error occurred while retrieving required data!")
            if (it == true) {
                checkAndDismissSwipeRefreshContainer()
                checkIfFirstLoadAndShowErrorView()
            }
        })
        requireView().findViewById<ImageView>(R.id.find_jobs_back_arrow)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    findJobsParentChildInteractionListener?.findJobsBackButtonPressed()
                }
            })
        setUpSwipeRefreshContainer()

        // Retry returns to the progress view and restarts the whole chain from assignments, not
        // just the step that failed.
        requireView().findViewById<SGButton>(R.id.retry_button).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<BusyAndErrorLayout>(
                    R.id.find_jobs_busy_layout
                ).showProgressView()
                jobsViewModel.fetchCurrentAndFutureAssignments()
            }
        })
    }
    override fun onResume() {
        super.onResume()
        // Every resume, including a return from another screen, reloads from assignments onward
        // and keeps the progress view up until opportunities arrive.
        requireView().findViewById<BusyAndErrorLayout>(R.id.find_jobs_busy_layout).showProgressView()
        jobsViewModel.fetchCurrentAndFutureAssignments()
        firstTimeLoadingView = false
    }

    private fun populateJobs() {
        // Assignments come first and opportunities are appended after them. For example, 2
        // assignments and 5 opportunities give 7 cards, with the assignments at positions 0 and 1.
        val jobs: MutableList<JobDetailsModel> = jobsViewModel.upcomingAndCurrentJobsAsJobDetailsModel().toMutableList()
                ?: ArrayList<JobDetailsModel>()
            jobs.addAll(jobsViewModel.opportunitiesAsJobDetailsModel())
            // The whole list is replaced and fully redrawn on every opportunities update.
            adapter?.dataSource = jobs
            adapter?.notifyDataSetChanged()
            // The empty section shows only when both lists are empty.
            showNoCurrentJobNoUnassignedJobsSection(jobs.isEmpty())

    }
    private fun initJobList(){
        layoutManager =
            LinearLayoutManager(context)
        // Starts with whatever opportunities the view model already holds, which populateJobs
        // replaces on the first opportunities emission.
        adapter = JobDetailsCardRecyclerAdapter(
            JobDetailsState.AVAILABLE_JOBS,
            requireContext(),
            jobsViewModel.opportunitiesAsJobDetailsModel().toMutableList(),
            this,
            { clickList, model -> handleJobCardClick(clickList, model) },
            null,
            R.layout.item_job_card_for_jobs_list,
            true,
            R.dimen.item_job_card_details_outer_padding
            )
        val itemDecoration = JobsItemOffsetDecoration(
            requireContext(), 0, 0,
            0, R.dimen.recycler_view_padding_find_jobs
        )
        requireView().findViewById<RecyclerView>(R.id.find_jobs_rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.find_jobs_rv).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.find_jobs_rv).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.find_jobs_rv).addItemDecoration(itemDecoration)
        // A missing loading value counts as not loading, and a missing last-page value counts as
        // the last page. As a result, no further page is requested until the view model reports
        // that more exist.
        requireView().findViewById<RecyclerView>(R.id.find_jobs_rv).setOnScrollListener(object :
            CustomRecyclerViewScrollListener(){
            override fun getLayoutManager(): LinearLayoutManager? {
                return this@FindJobsFragment.layoutManager
            }

            override fun isLoading(): Boolean {
                return jobsViewModel.isLoading().value ?: false
            }

            override fun isLastPage(): Boolean {
                return  jobsViewModel.isLastPage().value?: true
            }

            override fun loadMoreItems() {
                jobsViewModel.fetchMoreJobOpportunities()
            }

            override fun getSwipeToRefreshLayout(): SwipeRefreshLayout? {
                return swipeRefreshContainer
            }

            override fun percentageThresholdForLoadingMoreItems(): Int {
                return 66
            }

        })
    }


    /**
     * With a null or empty click list, the card's model opens job details; it must be a
     * JobDetailsModel or the cast throws. Otherwise each thumbs-up or thumbs-down entry starts
     * feedback, and any other entry is ignored.
     */
    private fun handleJobCardClick(clickList: List<String?>?, model: Any?) {
        if (clickList == null || clickList.isEmpty()) {
            JobDetailsActivity.start(activity as Activity, model as JobDetailsModel)
        } else {
            for (clickType in clickList) {
                if (clickType == JobDetailsCardClickEnum.FEEDBACK_JOBS_LIST_THUMBS_UP_CLICK.name) {
                    postStartFeedbackStarted(true)
                } else if (clickType == JobDetailsCardClickEnum.FEEDBACK_JOBS_LIST_THUMBS_DOWN_CLICK.name) {
                    postStartFeedbackStarted(false)
                }
            }
        }
    }

    /**
     * Feedback uses the view model's current job, not the tapped card. Each field is read
     * separately and is null when there is no current job.
     */
    private fun postStartFeedbackStarted(thumbsUp: Boolean) {
        JobFeedbackActivity.start(
            requireActivity(), jobsViewModel.currentJobAsJobDetailModel()
                ?.tenantId, jobsViewModel.currentJobAsJobDetailModel()?.jobID, thumbsUp,
            jobsViewModel.currentJobAsJobDetailModel()?.position, jobsViewModel
                .currentJobAsJobDetailModel()?.companyName
        )
    }

    /**
     * Replacing the container's content, rather than adding to it, keeps one empty fragment shown
     * on repeated empty results.
     */
    private fun showEmptyView() {
        if (findJobsEmptyFragment == null) {
            findJobsEmptyFragment = FindJobsEmptyFragment.Companion.newInstance()
        }
        if (findJobsEmptyFragment != null) {
            childFragmentManager.beginTransaction().replace(
                R.id.find_jobs_empty_jobs_container,
                findJobsEmptyFragment!!
            ).commit()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time because the back arrow reports only to the parent fragment; a
        // hosting activity is not accepted as the listener.
        if (parentFragment !is FindJobsParentChildInteractionListener) {
            throw RuntimeException("The parent fragment must implement FindJobsParentChildInteractionListener.")
        }
        findJobsParentChildInteractionListener = parentFragment as FindJobsParentChildInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        findJobsParentChildInteractionListener = null
    }

    /**
     * Reaching the last card makes the same request for more opportunities as the scroll listener.
     */
    override fun onLastItemDisplayed() {
        jobsViewModel.fetchMoreJobOpportunities()
    }

    private fun setUpSwipeRefreshContainer(){
        swipeRefreshContainer =
            SwipeToRefreshHelper.findAndConfigureRefreshLayout(
                requireView().findViewById<BusyAndErrorLayout>(
                    R.id.find_jobs_busy_layout
                ), SwipeRefreshLayout.OnRefreshListener {
                    // A pull restarts from assignments like resume and retry, but leaves the
                    // current view in place instead of showing the progress view.
                    jobsViewModel.fetchCurrentAndFutureAssignments()}
            )

    }
    private fun checkAndDismissSwipeRefreshContainer(){
        if(swipeRefreshContainer != null) {
            swipeRefreshContainer?.isRefreshing = false
        }
    }
    private fun checkIfFirstLoadAndShowErrorView(){
        // A null value counts as false, so no error view is shown.
        if(jobsViewModel.getDownloadingJobFirstTimeOrRefresh().value == true){
            requireView().findViewById<BusyAndErrorLayout>(
                R.id.find_jobs_busy_layout
            ).showErrorView()
        }
    }
    private fun showNoCurrentJobNoUnassignedJobsSection(show: Boolean) {
        if (show) {
            requireView().findViewById<RelativeLayout>(R.id.find_jobs_empty_jobs_rl).visibility =
                View.VISIBLE
            showEmptyView()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.find_jobs_empty_jobs_rl).visibility =
                View.GONE
        }
    }

    /**
     * Implemented by the parent fragment, as onAttach requires.
     */
    interface FindJobsParentChildInteractionListener {
        fun findJobsBackButtonPressed()
    }
}
