/*
 * Shows each job as a row with position, company, location, schedule, tenant name and either a
 * current-work label or a date range, plus a radio button. Tapping the button or the row marks
 * that row as the single selection, asks the previously selected row to redraw, and passes the
 * tapped job to the listener. The selected position is the only selection state, and every bound
 * row compares itself against it.
 */
package evsara.com.worknow.timecards

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.jobs.JobStatus
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcorex.util.SGDateUtils
import evsara.com.worknow.R
import evsara.com.worknow.util.TenantUtils

class JobRecyclerViewAdapter(val context: Context,
                             var jobs: List<Job>?,
                             private val mListener: JobSelectionFragment.OnListFragmentInteractionListener?)
    : RecyclerView.Adapter<JobRecyclerViewAdapter.ViewHolder>() {
    /**
     * Null until the first tap; after that it holds the adapter position of the checked row.
     */
    private var selectedPosition: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater, parent)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With a null list nothing is bound, and getItemCount reports 0 so no rows are requested.
        jobs?.let { jobs ->
            @Suppress("ReplaceGetOrSet")
            (jobs.get(position))?.let { job ->
                holder.position.text = job.jobTemplate?.positionName
                holder.company.text = job.jobTemplate?.companyName
                holder.location.text = job.jobTemplate?.companyLocationName
                holder.schedule.text = job.jobTemplate?.scheduleName
                holder.tenant.text = TenantUtils.getTenantName(job.tenantID) ?: ""

                // A job in WORKING status shows the current label instead of its start and end
                // dates.
                if(job.status == JobStatus.WORKING) {
                    holder.workDate.text = context.getString(R.string.current)
                } else {
                    holder.workDate.text = "${SGDateUtils.shortMonthDayFormatSlashes(job.startDate?.toDate())} - ${SGDateUtils.shortMonthDayFormatSlashes(job.endDate?.toDate())}"
                }
                // A rebound row is checked only when its own position equals the stored selection,
                // so a redraw clears the old row's check.
                selectedPosition?.let { selectedPos -> holder.selectedJob.isChecked = selectedPos == position }

                // The button and the whole row use the same handler, with the position captured
                // when the row was bound.
                holder.selectedJob.setOnClickListener {
                    jobSelected(holder, position)
                }

                holder.container.setOnClickListener {
                    jobSelected(holder, position)
                }
            }
        }
    }

    /**
     * Reads the old position before overwriting it: choosing row 2 and then row 5 checks row 5,
     * queues a redraw of row 2, and stores 5, so row 2 then binds as unchecked.
     */
    private fun jobSelected(holder: ViewHolder, position: Int) {
        holder.selectedJob.isChecked = true
        selectedPosition?.let { prevPos -> notifyItemChanged(prevPos) }
        selectedPosition = position
        onItemClickListener.onItemClick(null, holder.itemView, position, 0L)
    }

    private val onItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Looks up the job by position in the current list and sends null if the list is null.
            mListener?.onListFragmentInteraction(jobs?.let { it[position] })
        }
    }

    override fun getItemCount(): Int = jobs?.size ?: 0

    /**
     * The position field is looked up by an id from the sgcore resources, and the other views by
     * ids from this app's resources.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_job_selection, parent, false)) {
        val container: LinearLayout = itemView.findViewById(R.id.container)
        val position: SGTextView = itemView.findViewById(com.evsara.sgcore.R.id.position)
        val workDate: SGTextView = itemView.findViewById(R.id.work_date)
        val company: SGTextView = itemView.findViewById(R.id.company)
        val location: SGTextView = itemView.findViewById(R.id.location)
        val schedule: SGTextView = itemView.findViewById(R.id.schedule)
        val tenant: SGTextView = itemView.findViewById(R.id.tenant_name)
        val selectedJob: RadioButton = itemView.findViewById(R.id.select_job)
    }
}
