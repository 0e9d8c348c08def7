/*
 * Shows a mixed list of upcoming work in a RecyclerView made of section titles, job cards and
 * shift cells. Each entry in assignmentsList carries an itemType, which getItemViewType returns;
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the holder and
 * calls its bind with the position. Each bind reads the entry again and casts its item to String,
 * JobDetailsModel or Group. Taps on job and shift cards are passed to clickListener together with
 * the matching type constant.
 */
package evsara.com.worknow.upcomingwork

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evsara.sgcore.api.microservices.jobs.JobDetailsModel
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcorex.model.Group
import com.evsara.sgcorex.model.GroupUtils
import com.evsara.sgcorex.util.SGDateUtils

import evsara.com.worknow.R
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.managers.DataManager
import evsara.com.worknow.util.CoordinateUtils
import evsara.com.worknow.util.TenantUtils

/**
 * assignmentsList is read again on every bind, so each entry's itemType must agree with its item:
 * an entry with type 2 whose item is a String fails the cast in UpcomingJobsHolder.bind.
 */
class UpcomingWorkAdapter(
    val context: Context,
    var assignmentsList: ArrayList<UpcomingWorkModel<Any>>,
    val clickListener: UpcomingWorkClickLister)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These values serve both as RecyclerView view types and as the type argument passed to
     * UpcomingWorkClickLister.onItemClick.
     */
    companion object{
        const val VIEW_TYPE_SECTION_TITLE = 1
        const val VIEW_TYPE_JOBS = 2
        const val VIEW_TYPE_SHIFTS = 3
    }

    /**
     * Any itemType other than 1, 2 or 3 makes holder creation throw IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return when(viewType){
            VIEW_TYPE_SECTION_TITLE -> {
                val view = inflater.inflate(R.layout.item_upcoming_section_header, parent, false)
                SectionTitleHolder(view)
            }
            VIEW_TYPE_JOBS -> {
                val view = inflater.inflate(R.layout.item_upcoming_jobs, parent, false)
                UpcomingJobsHolder(view)
            }
            VIEW_TYPE_SHIFTS -> {
                val view = inflater.inflate(R.layout.cell_shift, parent, false)
                UpcomingShiftsHolder(view)
            }
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun getItemCount(): Int {
        return assignmentsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is read from the list rather than from the holder. The cast still holds because
        // RecyclerView only hands back a holder created for the same view type.
        when(getItemViewType(position)){
            VIEW_TYPE_SECTION_TITLE -> {
                holder as SectionTitleHolder
                holder.bind(position)
            }
            VIEW_TYPE_JOBS -> {
                holder as UpcomingJobsHolder
                holder.bind(position)
            }
            VIEW_TYPE_SHIFTS -> {
                holder as UpcomingShiftsHolder
                holder.bind(position)
            }
            else -> throw IllegalArgumentException("unknown position $position")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return assignmentsList[position].itemType
    }

    inner class SectionTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val sectionTitle = assignmentsList[position].item as String
            itemView.findViewById<TextView>(R.id.upcoming_section_title).text = sectionTitle
        }
    }

    inner class UpcomingJobsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val jobItem = assignmentsList[position].item as JobDetailsModel
            // The model's start date is formatted as a day of week plus a slashed date, then
            // placed into the start_date string resource.
            val startDate = context.getString(R.string.start_date, SGDateUtils.getDayOfWeekAndSlashesForDateFormat(jobItem.startDate))
            val scheduleText =
                context.getString(R.string.item_job_card_details_schedule_text)
            // The model builds the schedule line from this template, either for a single schedule
            // or for several.
            val schedule = jobItem.getSingleOrMultipleScheduleText(scheduleText)
            itemView.findViewById<SGTextView>(R.id.job_start_date).text = startDate
            itemView.findViewById<SGTextView>(R.id.position).text = jobItem.position
            itemView.findViewById<SGTextView>(R.id.pay_per_week).text = jobItem.getWeeklyEstimates(context)
            itemView.findViewById<SGTextView>(R.id.company).text = jobItem.getModifiedLocationAndDistance(true, context)
            itemView.findViewById<SGTextView>(R.id.pay_per_hour).text = jobItem.getModifiedHourlyRate(context)
            itemView.findViewById<SGTextView>(R.id.schedule).text = schedule
            TenantUtils.bindAndShowTenantImage(context, true, jobItem.tenantId, itemView.findViewById<CardView>(R.id.upcoming_job_card))
            // The listener is replaced on every bind and captures this position's jobItem, so a
            // recycled card reports the job it now shows.
            itemView.findViewById<CardView>(R.id.upcoming_job_card).setOnClickListener {
                clickListener.onItemClick(jobItem, VIEW_TYPE_JOBS)
            }
        }
    }

    inner class UpcomingShiftsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val shiftItem = assignmentsList[position].item as Group
            val date = SGDateUtils.verboseDayFormat(shiftItem.startTime)
            val shiftTime = SGDateUtils.hourMinuteFormat(shiftItem.startTime) + " - " + SGDateUtils.hourMinuteFormat(shiftItem.endTime)
            val claimed = shiftItem.isClaimed
            // A shift counts as completed when GroupUtils.isShiftOver returns true, whether or not
            // it was claimed.
            val completed = GroupUtils.isShiftOver(shiftItem)
            val claimedVisibility = if (claimed) View.VISIBLE else View.INVISIBLE
            // An icon is chosen only for claimed shifts: the past icon if the shift is over,
            // otherwise the claimed icon. Unclaimed shifts get -1, which the check below skips
            // because resource ids are positive; the view is then INVISIBLE, so it keeps its space
            // in the layout.
            val haveShiftUnclaimedOrShiftCompletedImg = if(claimedVisibility == View.VISIBLE){
                if (completed) R.drawable.ic_shift_claimed_past else R.drawable.ic_shift_claimed
            }else -1
            if (haveShiftUnclaimedOrShiftCompletedImg > 0) {
                itemView.findViewById<ImageView>(R.id.cell_shift_claimed_imageview).setImageResource(
                    haveShiftUnclaimedOrShiftCompletedImg)
            }

            itemView.findViewById<ImageView>(R.id.cell_shift_claimed_imageview).visibility = claimedVisibility
            itemView.findViewById<SGTextView>(R.id.cell_shift_date_textview).text = date
            itemView.findViewById<SGTextView>(R.id.cell_shift_event_title_textview).text = shiftItem.event.title
            itemView.findViewById<SGTextView>(R.id.cell_shift_group_title_textview).text = shiftItem.title
            itemView.findViewById<SGTextView>(R.id.cell_shift_venue_title_textview).text = shiftItem.event.venueName
            itemView.findViewById<SGTextView>(R.id.cell_shift_duration_textview).text = shiftTime

            //set pay rate
            val payRate = shiftItem.totalPayWithStipendDependentOnRepeatingShifts?.toDouble() ?: 0.0
            // A null total becomes 0.0 and shows not_applicable. A total of 120 is formatted
            // through total_pay_format, and " / " plus the series string is appended when
            // groupSeries is set.
            if (payRate > 0) {
                var payRateStr = context.getString(R.string.total_pay_format,payRate)
                if (shiftItem.groupSeries != null) {
                    payRateStr += " / ${context.getString(R.string.series)}"
                }
                itemView.findViewById<SGTextView>(R.id.cell_shift_pay_rate).text = payRateStr
            } else {
                itemView.findViewById<SGTextView>(R.id.cell_shift_pay_rate).text = context.getString(R.string.not_applicable)
            }

            //set pay rate visibility
            val payRateVisibility = if (DataManager.showPayFieldsForSpecificTenant(shiftItem.tenantId)) View.VISIBLE else View.GONE
            // For tenants where DataManager.showPayFieldsForSpecificTenant is false, both the pay
            // text and its divider become GONE. The text is still set above.
            itemView.findViewById<SGTextView>(R.id.cell_shift_pay_rate).visibility = payRateVisibility
            itemView.findViewById<ImageView>(R.id.cell_shift_pay_rate_divider).visibility = payRateVisibility

            //set distance
            val worker = WNIdentityManager.getInstance(context).user
            // The worker's coordinates come from the user held by WNIdentityManager, and the
            // distance is given in miles between those coordinates and the shift's.
            val workerCoordinates = CoordinateUtils.coordinatesFrom(worker)

            val shiftLocation = CoordinateUtils.coordinatesFrom(shiftItem)

            val shiftDistance = CoordinateUtils.milesBetween(workerCoordinates, shiftLocation)
            // String.format fills the shift_distance_inmiles pattern with the computed mile value.
            val shiftDistanceText = String.format(context.getString(R.string.shift_distance_inmiles), shiftDistance)
            itemView.findViewById<SGTextView>(R.id.cell_shift_distance_textview).text = shiftDistanceText
            // Completed takes priority over claimed. A claimed shift that is over is light medium
            // gray, a claimed shift still to come is green, and any other shift is dark gray. The
            // color is set on every bind, so a recycled cell never keeps the color of the shift it
            // showed before.
            var textColor = ContextCompat.getColor(context, R.color.brand_dark_gray)
            if(completed) {
                textColor = ContextCompat.getColor(context, R.color.brand_light_medium_gray)
            } else if(claimed) {
                textColor = ContextCompat.getColor(context, R.color.evsara_green)
            }
            itemView.findViewById<SGTextView>(R.id.cell_shift_duration_textview).setTextColor(textColor)
            itemView.findViewById<SGTextView>(R.id.cell_shift_pay_rate).setTextColor(textColor)
            itemView.findViewById<SGTextView>(R.id.cell_shift_distance_textview).setTextColor(textColor)

            // As with job cards, the listener is rebound each time so that it reports the current
            // Group.
            itemView.findViewById<CardView>(R.id.upcoming_shift_card).setOnClickListener {
                clickListener.onItemClick(shiftItem, VIEW_TYPE_SHIFTS)
            }
        }
    }

    /**
     * When type is VIEW_TYPE_JOBS, model is a JobDetailsModel; when type is VIEW_TYPE_SHIFTS, it
     * is a Group. Section titles never call this listener.
     */
    interface UpcomingWorkClickLister{
        //Can be either Job or Shift
        fun onItemClick(model:Any,type:Int)
    }
}
