/*
 * Lets fragments ask their host activity to replace the fragment being shown.
 */
package evsara.com.worknow.jobdetails

import androidx.fragment.app.Fragment

import evsara.com.worknow.util.SGViewUtils

interface JobDetailsListener {
    fun transitionToFragment(fragment: Fragment, addToBackStack: Boolean, direction: SGViewUtils.SlideDirection)
}
