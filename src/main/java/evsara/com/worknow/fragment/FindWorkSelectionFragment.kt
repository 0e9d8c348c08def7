/*
 * Shows two cards, one to browse jobs and one to browse shifts, plus a settings icon, and passes
 * card taps to a parent fragment that must implement WorkSelectionListener. On each resume it
 * requests today's assignments. If there are none, it falls back to a search for job
 * opportunities. The jobs card stays visible only when one of these calls returns something, and
 * any error hides it. Both requests share one progress dialog, which onViewCreated creates before
 * onResume starts the first request.
 */
package evsara.com.worknow.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.evsara.sgcore.api.microservices.jobs.AssignmentsRequest
import com.evsara.sgcore.api.microservices.jobs.OpportunitiesSearchRequest
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.SGProgressDialog
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.util.SGDateUtils

import evsara.com.worknow.R
import evsara.com.worknow.activity.SettingsActivity
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.util.Analytics

import timber.log.Timber

class FindWorkSelectionFragment : Fragment() {

    /**
     * Set in onAttach and cleared in onDetach, so a tap that arrives after detach is ignored
     * through the safe call.
     */
    private var workSelectionListener: WorkSelectionListener? = null

    /**
     * Assigned by setUpLoadingPD during onViewCreated; the requests started from onResume rely on
     * it already being set.
     */
    private lateinit var loadingPD: SGProgressDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_find_work_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each tap records an analytics event first and then tells the parent which option was
        // chosen.
        requireView().findViewById<CardView>(R.id.find_work_tab_browse_jobs_cv).apply {
            setOnClickListener {
                Analytics.trackBrowseJobs(activity)
                workSelectionListener?.browseJobsPressed()
            }
        }

        requireView().findViewById<CardView>(R.id.find_work_tab_browse_shifts_cv).apply {
            setOnClickListener {
                Analytics.trackBrowseShifts(activity)
                workSelectionListener?.browseShiftsPressed()
            }
        }

        setUpLoadingPD()
        setNotification()
    }

    private fun setNotification() {
        requireView().findViewById<ImageView>(R.id.settings_iv).apply {
            setOnClickListener {
                Intent(activity,SettingsActivity::class.java).apply {
                    startActivity(this)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        displayLongTermWork()
    }

    /**
     * UI for Long term jobs is only shown when a worker has jobs available for them, or there are currently long
     * term jobs available in their zone.
     */
    private fun showJobsVisibility(show: Boolean) {
        // Uses the nullable view because a network callback can arrive after the view is
        // destroyed; in that case nothing happens.
        view?.findViewById<CardView>(R.id.find_work_tab_browse_jobs_cv)?.apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosting this fragment directly in an activity, or under a parent that lacks the
        // interface, fails here at attach time.
        if (parentFragment is WorkSelectionListener) {
            workSelectionListener = parentFragment as WorkSelectionListener
        } else {
            throw RuntimeException("The parent fragment must implement WorkSelectionListener.")
        }
    }

    override fun onDetach() {
        super.onDetach()
        workSelectionListener = null
    }

    //check assignments
    private fun displayLongTermWork() {
        // The assignments request is scoped to today's date, formatted as year-month-day.
        AssignmentsRequest(SGDateUtils.yearMonthDayForToday()).let {
            WorkNowApiProvider(activity).awsMicroservices.getAssignments(it)
        }.thread()
            .doOnSubscribe { Views.showOrDismiss(activity, loadingPD, true) }
            .each {
                Views.showOrDismiss(activity, loadingPD, false)
                // Only an empty result triggers the second request; a non-empty result shows the
                // card without searching opportunities.
                if (it.assignments.isEmpty()) {
                    checkWorkerHasJobOpportunities()
                } else showJobsVisibility(true)
            }
            .error {
                Timber.e(it, "Error fetching assignments in ${FindWorkSelectionFragment::class}")
                showJobsVisibility(false)
                Views.showOrDismiss(activity, loadingPD, false)
            }
    }


    private fun checkWorkerHasJobOpportunities() {
        // Only whether any opportunity exists matters, so one page of JOBS_PAGE_SIZE results is
        // enough.
        OpportunitiesSearchRequest(JOBS_PAGE_SIZE, null)
            .let { WorkNowApiProvider(activity).awsMicroservices.searchJobOpportunities(it) }
            .thread()
            .doOnSubscribe { Views.showOrDismiss(activity, loadingPD, true) }
            .each {
                Views.showOrDismiss(activity, loadingPD, false)
                // A null or empty opportunities list hides the card, and any entry shows it.
                showJobsVisibility(!it.opportunities.isNullOrEmpty())
            }
            .error {
                Timber.e(it, "Error fetching jobs list in find work screen.")
                Views.showOrDismiss(activity, loadingPD, false)
                showJobsVisibility(false)
            }
    }

    private fun setUpLoadingPD() = SGProgressDialog(requireContext()).apply {
        loadingPD = this
        // The loading message is set once here and reused each time the dialog is shown.
        loadingPD.setMessage(getString(R.string.loading_please_wait))
    }

    companion object {
        /**
         * Page size for the opportunities search, which only checks for presence.
         */
        val JOBS_PAGE_SIZE = 20
    }

    interface WorkSelectionListener {
        fun browseJobsPressed()
        fun browseShiftsPressed()
    }
}
