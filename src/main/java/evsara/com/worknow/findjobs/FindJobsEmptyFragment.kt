package evsara.com.worknow.findjobs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import evsara.com.worknow.R

/**
 * The empty state of the jobs list: no current job and no job to pick.
 */
class FindJobsEmptyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.frag_find_jobs_empty, container, false)

    companion object {
        fun newInstance() = FindJobsEmptyFragment()
    }
}
