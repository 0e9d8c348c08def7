/*
 * Binds past worker timecards into paged list rows. Each row shows the position name, date,
 * company, location and tenant attribution. It then shows either labor hours with the timecard
 * status, or, for any outcome other than worked, only the outcome text. Binding the last data row
 * calls listener.onLastItemDisplayed, and addFooter moves that row one place earlier. Tapping a
 * card sends the timecard to sectionModelClicked with a null list.
 */
package evsara.com.worknow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.evsara.sgcore.api.microservices.timesheet.TimecardOutcomeName
import com.evsara.sgcore.api.microservices.timesheet.TimecardStatus
import com.evsara.sgcore.api.microservices.timesheet.WorkerTimecard
import com.evsara.sgcore.api.microservices.timesheet.WorkerTimecardOutcome
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcorex.util.SGDateUtils
import evsara.com.worknow.R
import evsara.com.worknow.pagination.GenericPaginationRVBaseAdapter
import evsara.com.worknow.util.TenantUtils

class PastShiftsRecyclerAdapter(
    val passingContext: Context,
    passingDataSource: MutableList<WorkerTimecard>,
    val listener: OnAdapterListener,
    private val sectionModelClicked: (clickedList: List<String>?, clickBundle: Any) -> Unit
) : GenericPaginationRVBaseAdapter<WorkerTimecard>(
    passingContext,
    passingDataSource
) {

    //region main ViewHolder
    private inner class TimecardViewHolder constructor(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(inflater.inflate(R.layout.past_shifts_item_holder, parent, false)) {
        val title: SGTextView = itemView.findViewById(R.id.title)
        val date: SGTextView = itemView.findViewById(R.id.date)
        val company: SGTextView = itemView.findViewById(R.id.company)
        val location: SGTextView = itemView.findViewById(R.id.location)
        val laborHours: SGTextView = itemView.findViewById(R.id.labor_hours)
        val status: SGTextView = itemView.findViewById(R.id.status)
        /**
         * Only timecards whose status is incomplete show this icon. Every other status and every
         * outcome row hides it.
         */
        val statusIcon: AppCompatImageView = itemView.findViewById(R.id.statusIcon)
        val opportunityBy: SGTextView = itemView.findViewById(R.id.opportunityBy)
        val cardView: CardView = itemView.findViewById(R.id.timecard_card)
    }
    //endregion

    override fun createSingleItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TimecardViewHolder(
            inflater = LayoutInflater.from(context),
            parent = parent
        )

    /**
     * Multi-item rows and footer rows both use the base class's defaultHolder. Because
     * bindFooterViewHolder is empty, the footer gets no binding here.
     */
    override fun createMultipleItemsViewHolder(
        parent: ViewGroup,
        viewPosition: Int
    ): RecyclerView.ViewHolder = defaultHolder(parent)

    override fun createCustomFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = defaultHolder(parent)

    override fun bindItemViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // This finds the index of the last data row. For example, if itemCount is 11 with a
        // footer, checkItem is 9. Without a footer, an itemCount of 10 also gives 9.
        val checkItem: Int = when (isFooterAdded) {
            true -> itemCount - 2
            false -> itemCount - 1
        }

        when {
            // The callback runs on every bind of that position, so scrolling back and forth can
            // call it again.
            position == checkItem -> {
                listener.onLastItemDisplayed()
            }
        }

        // The position indexes dataSource directly, and the cast assumes a TimecardViewHolder. A
        // default or footer holder reaching this line would throw ClassCastException.
        val timecard = dataSource[position]
        val timecardViewHolder = viewHolder as TimecardViewHolder
        timecardViewHolder.title.text = timecard.metadata.positionName
        timecardViewHolder.date.text = SGDateUtils.shortDayOfWeek(timecard.date)
        displayOutcomeStatusLaborHours(timecardViewHolder, timecard)
        timecardViewHolder.company.text = timecard.metadata.companyName
        timecardViewHolder.location.text = "(${timecard.metadata.locationName})"
        // When the tenant has no name, the text is set to an empty string so a recycled row drops
        // its old attribution.
        timecardViewHolder.opportunityBy.text = TenantUtils.getTenantName(timecard.tenantId)?.let {
            "${context.getString(R.string.job_by)} $it"
        } ?: ""
        // The listener is replaced on every bind, so a recycled card reports the timecard it now
        // shows.
        timecardViewHolder.cardView.setOnClickListener {
            sectionModelClicked(null, timecard)
        }
    }

    private fun displayOutcomeStatusLaborHours(
        timecardViewHolder: TimecardViewHolder,
        dataModel: WorkerTimecard
    ) {
        // A null outcome, or one whose lowercased name equals WORKED.value, shows hours and
        // status. Any other outcome shows only its display text.
        val outcome = dataModel.outcome
        when (outcome) {
            null -> displayLaborHoursAndStatus(timecardViewHolder, dataModel)
            else -> {
                when (outcome.outcome.toLowerCase()) {
                    TimecardOutcomeName.WORKED.value -> {
                        displayLaborHoursAndStatus(timecardViewHolder, dataModel)
                    }
                    else -> {
                        displayOutcome(timecardViewHolder, outcome)
                    }
                }
            }
        }
    }

    /**
     * The text comes from timecard.hours() and minutes(), not from metadata.laborHours, which is
     * only checked for presence by the caller. Both numbers fill the two arguments of
     * labor_hours_append.
     */
    private fun formatLaborHoursForDisplay(timecard: WorkerTimecard): String {
        val hours = timecard.hours()
        val minutes = timecard.minutes()
        return context.getString(R.string.labor_hours_append, hours, minutes)
    }

    private fun displayLaborHoursAndStatus(
        timecardViewHolder: TimecardViewHolder,
        timecard: WorkerTimecard
    ) {
        // Both branches set the visibility explicitly so a recycled row never keeps the previous
        // row's state.
        if (timecard.metadata.laborHours != null) {
            timecardViewHolder.laborHours.text = formatLaborHoursForDisplay(timecard)
            timecardViewHolder.laborHours.visibility = View.VISIBLE
        } else {
            timecardViewHolder.laborHours.visibility = View.GONE
        }
        // This uses the constructor's passingContext, while the other strings use the base
        // adapter's context.
        timecardViewHolder.status.text = timecard.displayStatus(passingContext)
        changeVisibilityOnStatusIcon(timecard, timecardViewHolder)
    }

    private fun displayOutcome(
        timecardViewHolder: TimecardViewHolder,
        timecardOutcome: WorkerTimecardOutcome
    ) {
        // Both views are hidden so that a row recycled from a worked timecard shows no stale hours
        // or icon. The status view is reused to hold the outcome text.
        timecardViewHolder.laborHours.visibility = View.GONE
        timecardViewHolder.statusIcon.visibility = View.GONE
        timecardViewHolder.status.text = timecardOutcome.displayOutcome
    }

    /**
     * Despite their names, dataModel is the timecard and timecard is the view holder. The status
     * string must equal TimecardStatus.incomplete.value exactly.
     */
    private fun changeVisibilityOnStatusIcon(
        dataModel: WorkerTimecard,
        timecard: TimecardViewHolder
    ) =
        if (dataModel.status == TimecardStatus.incomplete.value) {
            timecard.statusIcon.visibility = View.VISIBLE
        } else {
            timecard.statusIcon.visibility = View.GONE
        }

    /**
     * The host implements this to learn when the last data row is bound.
     */
    interface OnAdapterListener {
        fun onLastItemDisplayed()
    }

    override fun bindFooterViewHolder(viewHolder: RecyclerView.ViewHolder) {}
    /**
     * This only sets the flag that bindItemViewHolder reads, shifting the last-item index back by
     * one.
     */
    override fun addFooter() {
        isFooterAdded = true
    }
}
