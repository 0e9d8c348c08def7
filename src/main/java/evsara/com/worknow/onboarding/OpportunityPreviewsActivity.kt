/*
 * Shows a paginated list of opportunity preview cards for a searched location, starting from a
 * first page that the caller leaves in DataManager. start stores the passing model, and onCreate
 * copies it into fields and rebuilds the first page from its metadata and records.
 * populateRecyclerView then sets up the adapter and scroll listener and sends that first page
 * through populateData. Each later page is asked for by initLoadMoreItems using the stored next
 * link, and every page flows through populateData, which appends records, handles the footer and
 * updates isLoading and isLastPage, the flags the scroll listener reads.
 */
package evsara.com.worknow.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evsara.sgcore.api.microservices.opportunitypreview.OpportunityPassingModel
import com.evsara.sgcore.api.microservices.opportunitypreview.RecordsPaginationModelOpportunity
import com.evsara.sgcore.api.microservices.pagination.GenericPaginationResponseModel
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.view.util.Views

import kotlinx.android.synthetic.main.activity_opportunity_previews.*

import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.adapter.OpportunityPreviewsRecyclerAdapter
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.managers.DataManager
import evsara.com.worknow.pagination.CustomRecyclerViewScrollListener
import evsara.com.worknow.util.Analytics

import timber.log.Timber

class OpportunityPreviewsActivity : WorkNowActivity() {

    /**
     * Starts at 1 for the first page; raised before each fetch and lowered again if that fetch
     * fails.
     */
    private var currentPage = 1
    /**
     * Set true before a request and cleared when a page arrives or the request fails, so the
     * listener does not start a second load meanwhile.
     */
    private var isLoading = false
    /**
     * Once set true it is never cleared in this activity, so paging stops for good.
     */
    private var isLastPage = false
    /**
     * Appended to "opportunities" to build the next request path; each response overwrites it, and
     * null or empty marks the last page.
     */
    private var nextPageLinkFromResponse: String? = ""
    private var locationSearched: String? = null

    /**
     * Falls back to 0.0 when no passing model is present.
     */
    private var latitude = 0.0
    private var longitude = 0.0

    /**
     * Assigned in populateRecyclerView, which must run before populateData, addFooter or
     * removeFooter touch it.
     */
    lateinit var adapter: OpportunityPreviewsRecyclerAdapter
    /**
     * Stays null unless the passed response had both metadata and records.
     */
    private var tempDataSourcePassedIn: GenericPaginationResponseModel<RecordsPaginationModelOpportunity>? = null

    private val workNowApiProvider = WorkNowApiProvider(this)

    companion object {
        // Hands data over through the shared DataManager field rather than Intent extras,
        // overwriting any earlier model; it must be set before startActivity because onCreate
        // reads it.
        fun start(caller: Activity, nextPageLink: String?, locationSearchString: String, latitude: Double, longitude: Double, genericPaginationResponseModel: GenericPaginationResponseModel<RecordsPaginationModelOpportunity>?) {
            val intent = Intent(caller, OpportunityPreviewsActivity::class.java)
            val opportunityPreviewPassingModel = OpportunityPassingModel(nextPageLink, locationSearchString, latitude, longitude, genericPaginationResponseModel)
            DataManager.opportunityPassingModel = opportunityPreviewPassingModel
            caller.startActivity(intent)
        }
    }

    override fun thisActivityRequiresLogin(): Boolean {
        return false
    }

    /**
     * Returns true without inflating any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes directly without calling super.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opportunity_previews)

        // Retrieve needed static items passed from activity before
        nextPageLinkFromResponse = DataManager.opportunityPassingModel?.opportunityNextPageLink
        locationSearched = DataManager.opportunityPassingModel?.locationSearchString
        latitude = DataManager.opportunityPassingModel?.opportunityPreviewLatitude ?: 0.0
        longitude = DataManager.opportunityPassingModel?.opportunityPreviewLongitude ?: 0.0

        // Metadata and records are read separately and rebuilt into a new response only when both
        // exist.
        val tempResponseSourcePassedIn = DataManager.opportunityPassingModel?.responseModel?.metaData

        val tempRecordsSourcesPassedInModel: ArrayList<RecordsPaginationModelOpportunity>? = DataManager.opportunityPassingModel?.responseModel?.records

        if (tempResponseSourcePassedIn != null && tempRecordsSourcesPassedInModel != null) {
            tempDataSourcePassedIn = GenericPaginationResponseModel(tempResponseSourcePassedIn, tempRecordsSourcesPassedInModel)
        }

        // underline the link text
        Views.underlineTextView(opp_previews_bottom_fine_print_text)

        // populate right away
        populateLocationSearchedField(locationSearched)
        // Must follow the field reads above, since it seeds the list from tempDataSourcePassedIn.
        populateRecyclerView()

        location_searched_location_searched_change_tv.setOnClickListener {
            OpportunityPreviewSearchActivity.start(this)
        }

        opp_previews_bottom_fine_print_text.setOnClickListener {
            ProspectActivity.start(this, locationSearched ?: "", false)
        }

        opp_previews_get_started_bottom_button.setOnClickListener {
            CreateAccountActivity.start(this)
        }

        Analytics.trackViewedOpportunityList(this)

        // request focus for the top nested scroll view
        opp_previews_top_nested_scroll_view.parent.requestChildFocus(opp_previews_top_nested_scroll_view, opp_previews_top_nested_scroll_view)
    }

    private fun populateLocationSearchedField(locationSearched: String?) {
        location_searched_location_searched.text = locationSearched
    }

    /**
     * Builds the adapter over an empty list, wires the scroll listener, then seeds it with the
     * first page. The card toggle callback scrolls the outer scroll view to the card: for example,
     * with the list at y 400 and the child at y 250, it scrolls to 650. getChildAt treats
     * itemPosition as an index among attached child views.
     */
    private fun populateRecyclerView() {

        // for list recycler view setup
        layoutManager = LinearLayoutManager(this)
        // initialize adapter with an empty data source
        adapter = OpportunityPreviewsRecyclerAdapter(this, ArrayList<RecordsPaginationModelOpportunity>()) { itemPosition, cityName, opportunityName, isExpand ->
            val markerTop = opp_previews_recycler_view.y +
                    opp_previews_recycler_view.getChildAt(itemPosition).y

            // scroll to card on toggle collapse/expand
            opp_previews_top_nested_scroll_view.smoothScrollTo(0, markerTop.toInt())

            // tracking
            Analytics.trackOpportunityCardState(this, cityName, opportunityName, isExpand)
        }
        opp_previews_recycler_view.adapter = adapter
        opp_previews_recycler_view.layoutManager = layoutManager
        opp_previews_recycler_view.setHasFixedSize(false)

        // The listener reads isLoading and isLastPage from this activity and calls back into
        // initLoadMoreItems.
        opp_previews_recycler_view.setOnScrollListener(object : CustomRecyclerViewScrollListener() {
            override fun getLayoutManager(): LinearLayoutManager {
                return layoutManager
            }

            // No swipe-to-refresh layout is supplied.
            override fun getSwipeToRefreshLayout(): SwipeRefreshLayout? {
                return null
            }

            override fun loadMoreItems() {
                this@OpportunityPreviewsActivity.initLoadMoreItems()
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun percentageThresholdForLoadingMoreItems(): Int {
                return 66
            }
        })

        // A null first page leaves the list empty and sets isLastPage, so no paging happens.
        populateData(tempDataSourcePassedIn)
    }

    private lateinit var layoutManager: LinearLayoutManager//provides the layout for our recycle view

    /**
     * Sets isLoading first so further scroll events do not trigger a duplicate load.
     */
    private fun initLoadMoreItems() {
        //Signal loading
        isLoading = true
        //increment page
        currentPage += 1

        contactServerToLoadItems()
    }

    private fun contactServerToLoadItems() {
        val opportunityApi = workNowApiProvider.awsMicroservices
        // For a stored link "/x" the requested path is "opportunities/x".
        opportunityApi.getSpecificPageOfOpportunities("opportunities$nextPageLinkFromResponse")
                .thread()
                .each {

                    // Each emitted page goes through the same populateData path as the first page.
                    populateData(it)
                }
                .error { throwable ->
                    Timber.e(throwable, "Error fetching opportunities.")
                    //decrement page if API call failed since no data loaded
                    currentPage -= 1
                    //recover so that you can paginate again
                    isLoading = false
                }
                .bind(this)
    }

    /**
     * The order matters: the next link is read, then the footer is removed so new records land
     * after the old ones. Records are then appended, and the footer is added back only if more
     * pages remain. For example, a page with a next link and 10 records adds 10 rows plus a
     * footer; a page with no link or no records sets isLastPage and adds no footer.
     */
    private fun populateData(response: GenericPaginationResponseModel<RecordsPaginationModelOpportunity>?) {

        nextPageLinkFromResponse = response?.metaData?.links?.next
        removeFooterSetLoadingFalse()
        addToDataSource(response)

        // Either condition alone ends paging, even if the other would allow more.
        if (nextPageLinkFromResponse.isNullOrEmpty() || response?.records.isNullOrEmpty()) {
            isLastPage = true
        } else {
            addFooter()
        }

        // set all recycler views
        updateRecyclerViews()
    }

    //Add a footer
    private fun addFooter() {
        adapter.addFooter()
    }

    private fun removeFooter() {
        adapter.removeFooter()
    }

    private fun removeFooterSetLoadingFalse() {
        removeFooter()
        //recover so that you can paginate again
        isLoading = false
    }

    private fun updateRecyclerViews() {
        // Redraws the whole list rather than only the inserted range.
        adapter.notifyDataSetChanged()
        opp_previews_recycler_view.invalidate()
        opp_previews_top_nested_scroll_view.invalidate()
    }

    /**
     * Null records are skipped; records are appended as-is with no check for duplicates.
     */
    private fun addToDataSource(response: GenericPaginationResponseModel<RecordsPaginationModelOpportunity>?) {
        val records = response?.records
        if (records != null) {
            adapter.dataSource.addAll(records)
        }
    }
}
