/*
 * Shows the worker's timecards that started before now, as a paged list. onCreate wires the swipe
 * refresh, the retry and create buttons, and the list. Every onResume reloads the first page
 * through fetchWorkerTimecards, which replaces the adapter data and saves the next-page key and
 * the total count. Scrolling or the adapter's last-item callback then calls
 * fetchNextPageOfTimecards, which appends the page for the saved key. Both fetches and the scroll
 * listener share isLoading, and the count setter keeps the action bar title current.
 */
package evsara.com.worknow.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evsara.sgcore.api.microservices.timesheet.TimesheetSearchRequest
import com.evsara.sgcore.api.microservices.timesheet.WorkerTimecard
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcorex.util.SGDateUtils

import kotlinx.android.synthetic.main.activity_past_shifts.*

import evsara.com.worknow.R
import evsara.com.worknow.adapter.PastShiftsRecyclerAdapter
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.fragment.SwipeToRefreshHelper
import evsara.com.worknow.generic.GenericMessageDisplayFragment
import evsara.com.worknow.pagination.CustomRecyclerViewScrollListener
import evsara.com.worknow.timecards.TimecardActivity
import evsara.com.worknow.timecards.TimecardDetailsActivity

import timber.log.Timber

private const val TAG = "PastShiftsActivity"

class PastShiftsActivity : WorkNowActivity(),
        PastShiftsRecyclerAdapter.OnAdapterListener, GenericMessageDisplayFragment.OnFragmentInteractionListener {
    /**
     * Each assignment refreshes the action bar title, so the title follows the total reported by
     * the latest first-page response rather than the number of rows loaded so far.
     */
    private var timecardTotalCount = 0
        set(value) {
            field = value
            updateTitle()
        }

    private lateinit var workNowApiProvider: WorkNowApiProvider
    private var adapter: PastShiftsRecyclerAdapter? = null
    private var genericMessageDisplayFragment: GenericMessageDisplayFragment? = null
    private var isLastPage: Boolean = false
    /**
     * True from the start of a fetch until its stream terminates; the next-page fetch returns
     * early while it is set, and the scroll listener reads it too.
     */
    private var isLoading: Boolean = false
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Paging key from the latest response; null means no further page, so fetchNextPageOfTimecards
     * sends nothing.
     */
    private var nextKey: String? = null
    private var swipeRefreshContainer: SwipeRefreshLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_past_shifts)
        workNowApiProvider = WorkNowApiProvider(this)
        setUpSwipeRefreshContainer()
        retry_button.setOnClickListener { fetchWorkerTimecards() }
        create_timecard.setOnClickListener { startCreateTimecard() }
        initPastShiftsList()
    }

    override fun onResume() {
        super.onResume()
        // showNetworkErrorView reads this flag, so failures that arrive while paused do not switch
        // the busy layout to its error view.
        isActivityResumed = true
        // Always refresh data when user comes on this screen
        fetchWorkerTimecards()
    }

    override fun onPause() {
        super.onPause()
        isActivityResumed = false
    }

    private fun initPastShiftsList() {
        layoutManager = LinearLayoutManager(this)
        // Rows passed to the click callback must be WorkerTimecard instances, since the cast
        // throws for any other model type.
        adapter = PastShiftsRecyclerAdapter(this, arrayListOf(), this, { _, model ->
            val timecard = model as WorkerTimecard
            TimecardDetailsActivity.start(this, timecard)
        })

        setupRecyclerViewDivider()
        past_shifts_rv.apply {
            adapter = this@PastShiftsActivity.adapter
            layoutManager = this@PastShiftsActivity.layoutManager
            setHasFixedSize(false)
            // The listener takes its layout manager, loading state and refresh layout back from
            // this activity, and loadMoreItems goes to the same next-page fetch as
            // onLastItemDisplayed.
            setOnScrollListener(object : CustomRecyclerViewScrollListener() {
                override fun getLayoutManager(): LinearLayoutManager {
                    // Safe to force here because initPastShiftsList assigns layoutManager before
                    // this listener is created.
                    return this@PastShiftsActivity.layoutManager!!
                }

                override fun isLoading(): Boolean {
                    return this@PastShiftsActivity.isLoading
                }

                override fun isLastPage(): Boolean {
                    return this@PastShiftsActivity.isLastPage
                }

                override fun loadMoreItems() {
                    fetchNextPageOfTimecards()
                }

                override fun getSwipeToRefreshLayout(): SwipeRefreshLayout {
                    // setUpSwipeRefreshContainer runs before initPastShiftsList in onCreate, so
                    // the container is already set when the listener asks for it.
                    return swipeRefreshContainer!!
                }

                override fun percentageThresholdForLoadingMoreItems(): Int {
                    return 66
                }

            })
        }
    }

    private fun setupRecyclerViewDivider() {
        // The divider follows the layout manager's orientation; if the layout manager were null,
        // no divider would be added.
        val divider: DividerItemDecoration? = layoutManager?.orientation?.let {
            DividerItemDecoration(past_shifts_rv.context, it)
        }
        divider?.let { item ->
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.divider, null)!!
            item.setDrawable(drawable)
            past_shifts_rv.addItemDecoration(item)
        }
    }

    override fun onLastItemDisplayed() {
        fetchNextPageOfTimecards()
    }

    private fun addFooter() {
        adapter?.let {
            it.addFooter()
        }
    }

    private fun removeFooter() {
        adapter?.removeFooter()
    }

    private fun removeFooterSetLoadingFalse() {
        removeFooter()
        isLoading = false
    }

    override fun onBottomButtonPressed() {
    }

    private fun updateRecyclerViews() {
        // A full data-set notification is needed because the fetches replace or append to the
        // adapter's list directly, with no item-level notifications.
        adapter?.notifyDataSetChanged()
        past_shifts_rv.invalidate()
    }

    private fun showNetworkErrorView() {
        if (isActivityResumed) {
            busy_layout.showErrorView()
        }
    }

    private fun handleEmptyState(isShiftsEmpty: Boolean) {
        if (isShiftsEmpty) {
            past_shifts_rv.visibility = View.GONE
            past_shifts_empty_shifts_rl.visibility = View.VISIBLE
            showEmptyView()
        } else {
            past_shifts_rv.visibility = View.VISIBLE
            past_shifts_empty_shifts_rl.visibility = View.GONE
        }
    }

    private fun showEmptyView() {
        // The message fragment is built once and reused; each empty result commits it again into
        // skills_flow_view.
        if (genericMessageDisplayFragment == null) {
            genericMessageDisplayFragment = GenericMessageDisplayFragment.newInstance(
                    ContextCompat.getColor(this, R.color.transparent),
                    0,
                    resources.getString(R.string.no_timecards_to_display),
                    GenericMessageDisplayFragment.BOTTOM_BUTTON_ENUM.BLUE_ROUNDED.buttonInt,
                    "")
        }
        genericMessageDisplayFragment?.let { fragment ->
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.skills_flow_view, fragment)
            transaction.commit()
        }
    }

    private fun setUpSwipeRefreshContainer() {
        swipeRefreshContainer = SwipeToRefreshHelper.findAndConfigureRefreshLayout(busy_layout) {
            fetchWorkerTimecards()
        }
    }

    private fun fetchWorkerTimecards() {
        // Create the request
        val request = TimesheetSearchRequest(startBefore = SGDateUtils.nowInApiUTC())

        busy_layout.showProgressView()

        isLoading = true
        // doOnTerminate runs after success and after error alike, so the loading flag and the
        // refresh spinner are cleared on both paths.
        val getTimesheets = workNowApiProvider.awsMicroservices.getWorkerTimecards(request).thread().doOnTerminate {
            isLoading = false
            swipeRefreshContainer?.isRefreshing = false
        }

        getTimesheets.each {
            Timber.d("%s: Fetched timecards!", TAG)

            // Save key for next page items, if they exist and update total count
            nextKey = it.next
            timecardTotalCount = it.totalTimecards
            // The first page replaces the adapter data with a mutable copy, which later pages
            // extend with addAll.
            adapter?.let { adapter ->
                adapter.dataSource = it.timecards.toMutableList()
            }
            updateRecyclerViews()
            busy_layout.showMainView()
            // The empty state is chosen from the adapter's item count after the replacement; for
            // example, a response with no timecards gives 0, which hides the list and shows the
            // message.
            val shouldEmptyShowUp = (adapter?.itemCount == 0)
            if (shouldEmptyShowUp) {
                handleEmptyState(true)
            } else {
                handleEmptyState(false)

            }
        }.error {
            Timber.e("%s: Failed to fetch timecards!", TAG)
            showNetworkErrorView()
        }.bind(this)
    }

    private fun fetchNextPageOfTimecards() {
        // Try to grab current key
        val key = nextKey
        // The key is read before the loading check, and a call made during a load is dropped, not
        // queued; the next scroll or last-item callback tries again.
        if (isLoading) return
        if (key != null) {
            isLoading = true
            val request = TimesheetSearchRequest(startBefore = SGDateUtils.nowInApiUTC(), next = key)
            // Unlike the first-page fetch, this only clears the loading flag and leaves the
            // refresh spinner and busy layout alone.
            val getTimesheets = workNowApiProvider.awsMicroservices.getWorkerTimecards(request).thread().doOnTerminate {
                isLoading = false
            }
            getTimesheets.each { response ->
                // Update key
                nextKey = response.next
                // Pages are appended without touching the total count; if the adapter has no data
                // source, the page is discarded.
                adapter?.let { adapter ->
                    adapter.dataSource?.addAll(response.timecards)
                }
                updateRecyclerViews()
            }.error {
                showNetworkErrorView()
            }.bind(this)
        }
    }

    private fun updateTitle() {
        // For 0 the title is the bare plural label, for 1 it reads "1" plus the singular label,
        // and for 12 it reads "12" plus the plural label.
        if (timecardTotalCount == 0) {
            this.supportActionBar?.title = getString(R.string.timecards)
        } else if (timecardTotalCount == 1) {
            this.supportActionBar?.title = "$timecardTotalCount ${getString(R.string.timecard)}"
        } else {
            this.supportActionBar?.title = "$timecardTotalCount ${getString(R.string.timecards)}"
        }
    }

    private fun startCreateTimecard() {
        // Instantiate timecard activity
        TimecardActivity.start(this)
    }

    companion object {
        fun startActivity(caller: Activity) {
            val intent = Intent(caller, PastShiftsActivity::class.java)
            caller.startActivity(intent)
        }
    }

    override fun thisActivityRequiresLogin(): Boolean {
        return true
    }
}
