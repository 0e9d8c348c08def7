/*
 * Shows a job or a shift assignment as a timecard row by filling an inflated view binding from
 * whichever source is set. Each constructor inflates the layout into this ConstraintLayout, and
 * setting either property re-runs bindView to copy position, company, location and pay into the
 * views. Tenant details come from TenantUtils: the name goes straight into its text view, while
 * the logo loads asynchronously and its callback decides whether the logo or the name stays
 * visible.
 */
package evsara.com.worknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.timesheet.ShiftAssignment
import com.evsara.sgcore.view.util.Views
import com.squareup.picasso.Callback

import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.databinding.AssignmentTimecardViewBinding
import evsara.com.worknow.util.TenantUtils

class AssignmentTimecardView : ConstraintLayout {

    private var _binding: AssignmentTimecardViewBinding? = null
    private val binding get() = _binding

    /**
     * Assigning a job rebinds at once; the shiftAssignment setter does the same.
     */
    var job: Job? = null
        set(value) {
            field = value
            bindView()
        }

    var shiftAssignment: ShiftAssignment? = null
        set(value) {
            field = value
            bindView()
        }

    constructor(context: Context) : super(context) {
        inflateLayout(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(this)
    }

    private fun inflateLayout(view: AssignmentTimecardView) {
        // Passing true attaches the inflated views as children of this view, so no separate
        // addView call is needed.
        _binding = AssignmentTimecardViewBinding.inflate(LayoutInflater.from(context), view, true)
    }

    /**
     * Does nothing until the binding exists. When both job and shiftAssignment are set, both
     * blocks run and the assignment block writes last, so its values win. Fields are only ever
     * written, never cleared, so a source set to null leaves the old text in place.
     */
    private fun bindView() {
        binding?.run {
            job?.let { job ->
                position.text = job.jobTemplate?.positionName
                payPerWeek.text = context.getString(R.string.pay_per_hour, job.jobTemplate?.positionPayRate)
                company.text = job.jobTemplate?.companyName
                payPerHour.visibility = View.GONE
                location.text = job.jobTemplate?.companyLocationName
                schedule.visibility = View.GONE

                job.tenantID?.let {
                    setTenantName(it, binding!!)
                    setTenantLogo(it)
                }
            }

            shiftAssignment?.let { shiftAssignment ->
                position.text = shiftAssignment.position
                company.text = shiftAssignment.company
                location.text = shiftAssignment.location
                payPerWeek.text = context.getString(R.string.pay_per_hour, shiftAssignment.hourlyPayRate)
                payPerHour.visibility = View.GONE
                schedule.visibility = View.GONE

                setTenantName(shiftAssignment.tenantId, binding!!)
                setTenantLogo(shiftAssignment.tenantId)
            }

        }
    }

    private fun setTenantName(tenantId: String, view: AssignmentTimecardViewBinding) {
        val tenantName = TenantUtils.getTenantName(tenantId)
        // A null name keeps whatever text the view already shows.
        if (tenantName != null) {
            view.tenantName.text = tenantName
        }
    }

    /**
     * With no logo link, neither visibility changes. Otherwise the image is fitted into a 72 by 36
     * dp box, and the callbacks show either the logo or the tenant name, never both.
     */
    private fun setTenantLogo(tenantId: String) {
        TenantUtils.getLogoLinkForThisTenant(tenantId)?.let { logoLink ->
            WorkNowActivity.loadImageFromURL(context, logoLink)
                    .resize(Views.dpToPx(72, context).toInt(), Views.dpToPx(36, context).toInt())
                    .centerInside()
                    .error(R.drawable.ic_error_circle_black)
                    .into(binding?.tenantLogo, object : Callback {

                        override fun onSuccess() {
                            binding?.tenantLogo?.visibility = View.VISIBLE
                            binding?.tenantName?.visibility = View.GONE
                        }

                        override fun onError(e: Exception?) {
                            binding?.tenantLogo?.visibility = View.GONE
                            binding?.tenantName?.visibility = View.VISIBLE
                        }
                    })
        }
    }
}
