/*
 * Confirms a short-notice shift claim. newInstance stores the claimed count in the arguments, and
 * onCreate reads it back. onViewCreated uses the count to choose the title, shows a random image
 * and makes the close button finish the host activity.
 */
package evsara.com.worknow.shiftdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.util.kotlin.makeBetter
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGTextView
import com.evsara.sgcore.view.util.Views
import evsara.com.worknow.R

private const val NUM_SHIFTS_CLAIMED = "number of shifts claimed"

class ShortNoticeShiftClaimConfirmationFragment : SGFragment() {

    /**
     * Stays 0 when the arguments lack the key, which is the case when newInstance was given null.
     */
    private var mShiftsClaimed: Int = 0 // Default value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            if (args.containsKey(NUM_SHIFTS_CLAIMED)) {
                mShiftsClaimed = args.getInt(NUM_SHIFTS_CLAIMED)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.makeBetter().inflate(R.layout.frag_last_minute_claim_confirmation, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With 0 or 1 the layout's own title stays; only two or more claims, say 3, swap in the
        // series text formatted with 3.
        if (mShiftsClaimed > 1) {
            val title = requireView().findViewById<SGTextView>(R.id.last_minute_claim_title)
            title.text = getString(R.string.shortnotice_claim_confirm_series, mShiftsClaimed)
        }
        Views.setRandomImageOnView(activity, R.array.shift_confirmed_woot_image_ids, requireView().findViewById<ImageView>(R.id.claim_succeeded_img))
        // Closing ends the whole host activity, not just this fragment.
        requireView().findViewById<SGButton>(R.id.close_button).setOnClickListener { activity?.finish() }
    }

    companion object {
        fun newInstance(numberShiftAvailable: Int?): ShortNoticeShiftClaimConfirmationFragment {
            val args = Bundle()
            // A null count leaves the key out instead of storing a value, so onCreate keeps its
            // default.
            numberShiftAvailable?.let {
                args.putInt(NUM_SHIFTS_CLAIMED, it)
            }

            val frag = ShortNoticeShiftClaimConfirmationFragment()
            frag.arguments = args
            return frag
        }
    }
}
