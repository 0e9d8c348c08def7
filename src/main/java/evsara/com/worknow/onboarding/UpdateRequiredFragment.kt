/*
 * Shows a screen saying the app must be updated, with an upgrade button that opens this app's own
 * store listing, found through the activity's package name. New instances come from newInstance in
 * the companion object.
 */
package evsara.com.worknow.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.util.kotlin.makeBetter
import com.evsara.sgcore.view.SGButton

import evsara.com.worknow.R

class UpdateRequiredFragment : SGFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is first passed through makeBetter, and the layout is inflated against
        // container. The view returned here is the one requireView gives back in onViewCreated.
        return inflater.makeBetter()
            .inflate(R.layout.frag_update_required, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SGButton>(R.id.upgrade_btn).setOnClickListener {
            // activity can be null once the fragment is detached, so a late click does
            // nothing instead of crashing.
            val activity = activity
            if (activity != null) {
                SysUtils.getAppOnPlayStore(activity, activity.packageName)
            }
        }
    }

    companion object {

        fun newInstance(): UpdateRequiredFragment {
            return UpdateRequiredFragment()
        }
    }
}
