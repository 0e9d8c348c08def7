/*
 * Screen that loads the shift days of one linked-shift group for the logged-in user and lists them
 * by start time. onCreate reads the group id from the launch intent, attaches the adapter and
 * starts the first load, and the retry button reruns that same load. Each load puts the busy
 * layout into progress, then into an error view on failure, a generic error view when no days
 * arrived, or the main list otherwise.
 */
package evsara.com.worknow.shiftdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView

import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.view.BusyAndErrorLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary

import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.api.ShiftsAndGroupsClient
import evsara.com.worknow.util.Analytics

private const val EXT_GROUP_ID = "group-id"

class ShiftSeriesDatesDetailActivity : WorkNowActivity() {

    private lateinit var mAdapter: ShiftsSeriesAdapter
    private var mGroupId: Int = 0



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_shift_series_dates_detail)

        // A missing extra gives 0, which is then sent to the summary request as the group id.
        mGroupId = intent.getIntExtra(EXT_GROUP_ID, 0)
        mAdapter = ShiftsSeriesAdapter(this)
        val shiftsList = findViewById<ListView>(R.id.shifts_list)
        shiftsList.adapter = mAdapter

        fetchShiftSeries()

        val retryButton = findViewById<SGButton>(R.id.retry_button)
        retryButton.setOnClickListener({fetchShiftSeries()})

        Analytics.trackLinkedShiftScheduleViewed(this)

    }

    private fun fetchShiftSeries() {
        val userId = identityManager.userId
        val client = ShiftsAndGroupsClient.getInstance(this)

        // Progress is shown at the start of every call, so a retry visibly restarts the load.
        findViewById<BusyAndErrorLayout>(R.id.busy_layout).showProgressView()

        // These locals are captured by the callbacks below, and each call gets fresh ones, so a
        // retry never sees an earlier attempt's list or failure flag.
        var listOfShifts: List<ShiftDaySummary> = listOf()
        var failed = false

        bind(client.getShiftsSeriesSummary(userId, mGroupId)
                .thread()
                .doAfterTerminate {
                    // The error handler has already shown the error view, and returning here keeps
                    // the empty-list branch from replacing it with the generic one.
                    if (failed) return@doAfterTerminate
                    // This covers both an emitted empty list and a stream that ends without
                    // emitting, since listOfShifts keeps its empty starting value; when several
                    // lists arrive, only the last one is shown.
                    if(listOfShifts.isEmpty()) {
                        findViewById<BusyAndErrorLayout>(R.id.busy_layout).showGenericErrorView()
                    } else {
                        findViewById<BusyAndErrorLayout>(R.id.busy_layout).showMainView()
                        mAdapter.shifts = listOfShifts.sortedBy { it.startTime }
                    }
                }
                .each {shiftDays: List<ShiftDaySummary> -> listOfShifts = shiftDays}
                .error {failed = true; findViewById<BusyAndErrorLayout>(R.id.busy_layout).showErrorView()} ,
                this
        )

    }



    override fun thisActivityRequiresLogin(): Boolean {
        return true
    }

    companion object {

        fun start(caller: Context, groupId: Int) {
            val intent = Intent(caller, ShiftSeriesDatesDetailActivity::class.java)
            intent.putExtra(EXT_GROUP_ID, groupId)
            caller.startActivity(intent)
        }
    }
}
