/*
 * Shift ratings: newInstance stores the event ID in the arguments, and onCreate reads it back.
 * onViewCreated ties the send button's enabled state to the star count and sends the stars and
 * comment when it is pressed. submitFeedback turns these into reputation statements through
 * ShiftUtils and ReputationStatementFactory and posts them with ShiftClient. A success is reported
 * to the host activity through OnFragmentInteractionListener; a failure is logged, the busy layout
 * is released and a toast is shown.
 */
package evsara.com.worknow.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import androidx.fragment.app.Fragment
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.util.Toaster
import com.evsara.sgcore.util.kotlin.makeBetter
import com.evsara.sgcore.view.BusyLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcorex.model.rating.ReputationStatementFactory
import evsara.com.worknow.R
import evsara.com.worknow.api.ShiftClient
import evsara.com.worknow.util.ShiftUtils
import timber.log.Timber

/**
 * Rates a worked shift: one to five stars and an optional comment, posted to Bullpen as the
 * worker's reputation statements for the shift's event.
 */
class ShiftFeedbackFragment : Fragment() {
    /**
     * Set in onCreate from the arguments; stays 0 when no event ID was passed.
     */
    private var eventId = 0
    private var listener: OnFragmentInteractionListener? = null

    interface OnFragmentInteractionListener {
        fun onFeedbackSubmittedSuccessfully()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves listener null when the host does not implement the interface, and a
        // successful post then reports to nobody.
        listener = context as? OnFragmentInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a success arriving after detach does not reach the old host.
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventId = arguments?.getInt(ARG_EVENT_ID) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.makeBetter().inflate(R.layout.frag_shift_feedback, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ratingBar = view.findViewById<RatingBar>(R.id.shift_feedback_rating_bar)
        val sendButton = view.findViewById<SGButton>(R.id.shift_feedback_submit_btn)

        // Nothing can be sent until at least one star is picked.
        sendButton.isEnabled = ratingBar.rating >= 1
        // Moving the bar back below one star disables sending again.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ -> sendButton.isEnabled = rating >= 1 }
        sendButton.setOnClickListener {
            // toInt drops any fraction, e.g. a rating of 3.5 is sent as 3 stars.
            submitFeedback(ratingBar.rating.toInt(), view.findViewById<EditText>(R.id.shift_feedback_comment).text.toString())
        }
    }

    private fun submitFeedback(stars: Int, comment: String) {
        val busyLayout = requireView().findViewById<BusyLayout>(R.id.shift_feedback_busy_layout)
        // Marks the form busy; only the error path below counts back down, which frees the form
        // for another try.
        busyLayout.countUp()
        val statements = ReputationStatementFactory.makeWorkerFeedbackForShift(ShiftUtils.getWorkedShiftRatings(eventId, stars, comment))
        ShiftClient.getInstance(requireContext()).submitShiftFeedback(statements)
                .thread()
                .each { listener?.onFeedbackSubmittedSuccessfully() }
                .error { throwable ->
                    Timber.e(throwable, "Error posting shift rating")
                    busyLayout.countDown()
                    Toaster.s(this, getString(R.string.error_submitting_feedback))
                }
                .bind(this)
    }

    companion object {
        private const val ARG_EVENT_ID = "EVENT_ID"

        @JvmStatic
        fun newInstance(eventId: Int) = ShiftFeedbackFragment().apply {
            arguments = Bundle().apply { putInt(ARG_EVENT_ID, eventId) }
        }
    }
}
