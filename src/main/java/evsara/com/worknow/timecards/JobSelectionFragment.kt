/*
 * Lists the signed-in user's jobs that collect time so the user can pick one, and hands the choice
 * to the hosting context. The host must implement OnListFragmentInteractionListener, because
 * onAttach stores it, builds the API client and starts the request before any view exists.
 * onCreateView builds an empty adapter and shows a progress view; the response then fills the
 * adapter and switches to the list, the empty state or an error view. The binding is nulled in
 * onDestroyView, so every later view access uses safe calls.
 */
package evsara.com.worknow.timecards

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import com.evsara.sgcore.api.microservices.jobs.AssignmentsRequest
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.jobs.JobStatus
import com.evsara.sgcore.api.retrofit.AWSMicroservices
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import evsara.com.worknow.R
import evsara.com.worknow.api.WorkNowApiProvider
import evsara.com.worknow.databinding.FragmentJobSelectionListBinding

class JobSelectionFragment : Fragment() {
    private lateinit var evsaraServices: AWSMicroservices
    private var _binding: FragmentJobSelectionListBinding? = null
    /**
     * Nullable getter, so callbacks that arrive after the view is destroyed do nothing.
     */
    private val binding get() = _binding
    private var listener: OnListFragmentInteractionListener? = null
    private var adapter: JobRecyclerViewAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onOptionsItemSelected to receive the Up/Home item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentJobSelectionListBinding.inflate(layoutInflater)
        val view = binding?.root
        // onAttach runs before this, so the listener passed in here is already set.
        val decorationAdapter = JobRecyclerViewAdapter(requireContext(), ArrayList(), listener)
        adapter = decorationAdapter
        binding?.jobSelectionList?.adapter = adapter

        setupRecyclerViewDivider()
        // Stays visible until the fetch callback switches to the main or error view.
        binding?.busyLayout?.showProgressView()

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
        evsaraServices = WorkNowApiProvider(requireContext()).awsMicroservices
        // Runs on every attach; its results reach the UI only through the nullable adapter and
        // binding.
        fetchAssignments()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        // Clearing the binding here lets pending callbacks skip views that no longer exist.
        _binding = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) { // Respond to the action bar's Up/Home button
            // A null job tells the host that the user left without choosing.
            listener?.onListFragmentInteraction(null)
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun setupRecyclerViewDivider() {
        val recyclerDivider = DividerItemDecoration(binding?.jobSelectionList?.context, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.divider, null)
        // Without the drawable, the default divider of DividerItemDecoration is kept.
        dividerDrawable?.let { recyclerDivider.setDrawable(it) }
        binding?.jobSelectionList?.addItemDecoration(recyclerDivider)
    }

    private fun fetchAssignments() {
        // Asks for at most 30 assignments.
        val getAssignmentsRequest = AssignmentsRequest(resultsToGet = 30)
        evsaraServices.getAssignments(getAssignmentsRequest).thread() each  {
            // Drops ASSIGNED and CLAIMED jobs, keeps those whose template has timeCollection set
            // to true, and orders by newest start date; for example, starts of 1 May, 3 May and 2
            // May are shown as 3 May, 2 May, 1 May.
            val selectableJobs = it.assignments.filterNot { it.status == JobStatus.ASSIGNED || it.status == JobStatus.CLAIMED }
                    .filter { it.jobTemplate?.timeCollection == true }.sortedByDescending { it.startDate }

            adapter?.jobs = selectableJobs
            adapter?.notifyDataSetChanged()
            binding?.jobSelectionList?.invalidate()
            binding?.busyLayout?.showMainView()
            // An empty filtered list shows the empty-state layout instead of the list.
            showNoJobsRequireTimeCollection(selectableJobs.isEmpty())
        } error {
            // Hides the empty state so only the error view is shown.
            showNoJobsRequireTimeCollection(false)
            binding?.busyLayout?.showErrorView()
        } bind this
    }

    private fun showNoJobsRequireTimeCollection(noJobRequireTimeCollection: Boolean) {
        if (noJobRequireTimeCollection) {
            binding?.jobSelectionEmptyRl?.visibility = View.VISIBLE
            binding?.jobSelectionList?.visibility = View.GONE
            // In the empty state the busy layout is stretched to fill its parent.
            val layoutParams = binding?.busyLayout?.layoutParams
            layoutParams?.let {
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                binding?.busyLayout?.layoutParams = it
            }
        } else {
            binding?.jobSelectionEmptyRl?.visibility = View.GONE
            binding?.jobSelectionList?.visibility = View.VISIBLE
        }
    }

    /**
     * Receives the chosen job, or null when none was chosen.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(selectedJob: Job?)
    }
}
