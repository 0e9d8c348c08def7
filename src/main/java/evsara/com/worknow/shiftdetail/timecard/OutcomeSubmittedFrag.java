/*
 * Confirms that an outcome was submitted and hands control back to the host when the user taps the
 * button. The fragment that launched this one is registered as its target fragment, and that
 * target's options menu is switched off on each resume. The button's label and background change
 * when the host reports that more shifts are still waiting.
 */
package evsara.com.worknow.shiftdetail.timecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.evsara.sgcore.app.SGFragment;
import com.evsara.sgcore.view.util.Views;

import evsara.com.worknow.R;
import evsara.com.worknow.util.SGViewUtils;

public class OutcomeSubmittedFrag extends SGFragment {

    /**
     * Request code attached when registering the target fragment in newInstance.
     */
    private static final int FRAG_INSTANTIATOR_REQ_CODE = 9191;
    private ShiftOutcomeListener mTimecardHost;

    public static OutcomeSubmittedFrag newInstance(Fragment targetFrag) {
        final OutcomeSubmittedFrag frag = new OutcomeSubmittedFrag();
        frag.setTargetFragment(targetFrag, FRAG_INSTANTIATOR_REQ_CODE);
        return frag;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        mTimecardHost = getHostAs(ShiftOutcomeListener.class);
        mTimecardHost.setActionBarTitle(getString(R.string.timecard_confirmation_ab_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        mTimecardHost.setActionBarTitle(getString(R.string.timecard_confirmation_ab_title));
        mTimecardHost.setIsBackNavAllowed(false);
        // The target is null only when newInstance was given a null fragment.
        if (getTargetFragment() != null) {
            getTargetFragment().setHasOptionsMenu(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_outcome_submitted, container, false);

        final Button doneBtn = Views.find(v, R.id.outcomesubmitted_done_btn);

        if (mTimecardHost.isThereAnotherOutcomeToCollect()) {
            doneBtn.setText(getString(R.string.timecard_outcome_submitted_next_shift));
            SGViewUtils.setViewBackground(getActivity(), doneBtn, R.drawable.btn_square_green);
        }

        // Whatever the label says, a tap always goes to promptNextOutcomeOrFinish, and the host
        // decides what happens next.
        doneBtn.setOnClickListener(view -> OutcomeSubmittedFrag.this.mTimecardHost.promptNextOutcomeOrFinish());

        return v;
    }


}
