/*
 * The find-work tab swaps one child fragment at a time in work_base_container. The selection
 * screen and the shift and job lists call back here through their listener interfaces, and each
 * callback replaces the child. On first creation, the activity's browse-jobs extra opens the job
 * list directly; otherwise the selection screen is shown.
 */
package evsara.com.worknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import evsara.com.worknow.R
import evsara.com.worknow.activity.MainActivity
import evsara.com.worknow.findjobs.FindJobsFragment
import evsara.com.worknow.findshifts.FindShiftsFragment

/**
 * The find work tab: the choice between shifts and jobs, and the list the worker chose.
 */
class WorkBaseFragment : Fragment(), FindWorkSelectionFragment.WorkSelectionListener,
        FindShiftsFragment.ParentChildInteractionListener, FindJobsFragment.FindJobsParentChildInteractionListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_work_base, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child fragment manager restores the shown child itself, and adding
        // a new child here would replace it.
        if (savedInstanceState != null) return
        if (activity?.intent?.getBooleanExtra(MainActivity.EXTRA_BROWSE_JOBS, false) == true) browseJobsPressed()
        else show(FindWorkSelectionFragment())
    }

    private fun show(child: Fragment) {
        // replace is committed without a back stack, so the lists return to the selection screen
        // only through their back-button callbacks.
        childFragmentManager.beginTransaction().replace(R.id.work_base_container, child).commit()
    }

    override fun browseJobsPressed() = show(FindJobsFragment())

    override fun browseShiftsPressed() = show(FindShiftsFragment())

    override fun findShiftsBackButtonPressed() = show(FindWorkSelectionFragment())

    override fun findJobsBackButtonPressed() = show(FindWorkSelectionFragment())
}
