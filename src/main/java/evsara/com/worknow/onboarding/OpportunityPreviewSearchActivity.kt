/*
 * Lets a user pick a place from geocoder suggestions and searches for opportunities near it
 * without requiring login. Choosing a suggestion passes its center coordinates and place name to
 * callServerToLoadItems. That method shows a progress dialog for the lifetime of the request and
 * hands the response to loadData. An empty result opens ProspectActivity; otherwise
 * OpportunityPreviewsActivity starts with the response and its next-page link. Back and Up both
 * finish the screen.
 */
package evsara.com.worknow.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import com.evsara.sgcore.api.microservices.opportunitypreview.RecordsPaginationModelOpportunity
import com.evsara.sgcore.api.microservices.pagination.GenericPaginationResponseModel
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.DialogUtils
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.view.util.Views
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.adapter.GeocoderAdapter
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.util.Analytics
import timber.log.Timber

class OpportunityPreviewSearchActivity : WorkNowActivity(){

    private val workNowApiProvider = WorkNowApiProvider(this)
    /**
     * Created in onCreate by setUpLoadingPD, before the click listener exists, so it is set before
     * callServerToLoadItems shows it.
     */
    private lateinit var loadingOppPD: SGProgressDialog


    /**
     * Returns true without adding any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opportunity_preview_search)
        setUpLoadingPD()

        val autoCompleteAdapter = GeocoderAdapter(this)
        val actv = findViewById<AutoCompleteTextView>(R.id.opportunity_preview_location_search_actv)
        actv.setLines(2)

        // Suggestions come from GeocoderAdapter, and the clicked position is read back from that
        // same adapter.
        actv.setAdapter<GeocoderAdapter>(autoCompleteAdapter)
        actv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val feature = autoCompleteAdapter.getItem(position)
                // The !! operators throw NullPointerException if the chosen suggestion has no
                // center or place name.
                Analytics.trackOpportunitySearchAttempt(this@OpportunityPreviewSearchActivity, feature.center!!)
                // center[0] is passed as longitude and center[1] as latitude.
                callServerToLoadItems(feature.center!![0], feature.center!![1], feature.placeName!!)
            }
        }
    }

    private fun setUpLoadingPD() {
        loadingOppPD = SGProgressDialog(this)
        loadingOppPD.setMessage(getString(R.string.generic_loading_please_wait))
    }

    /**
     * Up finishes the screen the same way back does; all other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                startLandingActivity()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        startLandingActivity()
    }

    /**
     * Only finishes this activity, which returns to whatever lies beneath it in the task.
     */
    private fun startLandingActivity() {
        finish()
    }

    override fun thisActivityRequiresLogin(): Boolean {
        return false
    }

    companion object {

        fun start(caller: Activity) {
            val intent = Intent(caller, OpportunityPreviewSearchActivity::class.java)
            // With FLAG_ACTIVITY_CLEAR_TOP, if an instance already exists in the task, the
            // activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            caller.startActivity(intent)
        }
    }

    /**
     * Takes longitude before latitude, but passes latitude first to searchOpportunities.
     */
    private fun callServerToLoadItems(longitude: Double, latitude: Double, filterItemLocation: String){
        Views.showOrDismiss(this, loadingOppPD, true)
        bind(each(thread(workNowApiProvider
                .awsMicroservices
                .searchOpportunities(latitude, longitude, "1"))
                .doOnTerminate{
                    // Runs in doOnTerminate, so the dialog is hidden on both success and error.
                    Views.showOrDismiss(this, loadingOppPD,false)
                }
        , { responseModel: GenericPaginationResponseModel<RecordsPaginationModelOpportunity> ->
            loadData(latitude, longitude, responseModel, filterItemLocation)
        }).error{
            throwable ->
            //error case
            Timber.e(throwable, "Error fetching opportunities.")
            // A failure is only logged and shown in a dialog; nothing is retried automatically.
            DialogUtils.showErrorMessageDialog(this, "Error getting opportunities, please try again.")
        }, this)
    }

    private fun loadData(latitude: Double, longitude: Double, responseModel: GenericPaginationResponseModel<RecordsPaginationModelOpportunity>?, filterItemLocation: String) {
       // Only a non-null, empty records list counts as no results. A null response or null records
       // makes the comparison false, so the previews screen opens with those null values passed
       // on.
       if(responseModel?.records?.isEmpty() == true){
           openNoOpportunitiesProspectScreen(filterItemLocation)
       } else{
           // The next link is null when the response, its metadata or its links are missing.
           OpportunityPreviewsActivity.start(this, responseModel?.metaData?.links?.next, filterItemLocation, latitude, longitude, responseModel)
       }
    }

    /**
     * Called only when the search returned an empty records list.
     */
    private fun openNoOpportunitiesProspectScreen(latLngLoc: String) {
        ProspectActivity.start(this, latLngLoc, true)
    }
}
