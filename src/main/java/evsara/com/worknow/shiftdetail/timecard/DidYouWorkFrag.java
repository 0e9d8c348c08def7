/*
 * Shows the first timecard question for the shift the host currently needs an outcome for, and
 * routes the answer to the next screen. In onCreate the fragment looks up its host as a
 * ShiftOutcomeListener, so the hosting activity must implement that interface. The host must also
 * already hold a current shift when the view is built. Each button records an analytics event and
 * then asks the host to slide in a follow-up fragment that is added to the back stack.
 */
package evsara.com.worknow.shiftdetail.timecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsara.sgcore.app.SGFragment;
import com.evsara.sgcore.view.util.Views;
import com.evsara.sgcorex.model.Shift;
import com.evsara.sgcorex.util.SGDateUtils;

import evsara.com.worknow.R;
import evsara.com.worknow.presenter.GroupPresenter;
import evsara.com.worknow.shiftdetail.ShiftDetailsActivity;
import evsara.com.worknow.util.Analytics;
import evsara.com.worknow.util.SGViewUtils;

public class DidYouWorkFrag extends SGFragment {

    /**
     * Host that owns the shift queue and the fragment container. It is set in onCreate, so every
     * later callback relies on onCreate having run first.
     */
    private ShiftOutcomeListener mTimecardHost;

    public static DidYouWorkFrag newInstance() {
        return new DidYouWorkFrag();
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        mTimecardHost = getHostAs(ShiftOutcomeListener.class);
        mTimecardHost.setActionBarTitle(getString(R.string.timecard));
    }

    @Override
    public void onResume() {
        super.onResume();
        mTimecardHost.setActionBarTitle(getString(R.string.timecard));
        // Runs again when the user pops back here from a follow-up screen, which turns back
        // navigation off again on this first question.
        mTimecardHost.setIsBackNavAllowed(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_timecard_did_you_work, container, false);

        // The host sets this in promptForNextMissingOutcome before sliding this fragment in. A
        // null here would fail on the next line.
        final Shift shiftRequiringOutcome = mTimecardHost.getShiftRequiringOutcome();
        GroupPresenter presenter = new GroupPresenter(shiftRequiringOutcome.getGroup());

        Views.findFormatAndSet(v, R.id.timecarddidyouwork_shift_details,
                R.string.timecard_did_you_work_shift_details,
                new Object[]{
                        presenter.getStartTime(),
                        presenter.getVenueName(),
                        presenter.getGroupTitle()
                });

        // The shift-details link is made visible only when the flow was opened for a single shift
        // or the group's end time has already passed. Otherwise its visibility is left as the
        // layout sets it.
        if (mTimecardHost.startedForSingleOutcomeCollection() || SGDateUtils.isTimeInPast(shiftRequiringOutcome.getGroup().getEndTime())) {
            final TextView shiftDetailsLink = Views.find(v, R.id.timecarddidyouwork_shift_details_link);
            shiftDetailsLink.setVisibility(View.VISIBLE);
            shiftDetailsLink.setOnClickListener(v1 -> {
                // Analytics reads the host's current shift at tap time, while the navigation below
                // uses the shift captured when the view was built.
                Analytics.trackShiftOutcomeView(getActivity(), mTimecardHost.getShiftRequiringOutcome());
                ShiftDetailsActivity.startFromTimecardLinkTap(getActivity(), shiftRequiringOutcome.getGroup().getId());
            });
        }

        final View sentHomeBtn = Views.find(v, R.id.sent_home_btn);
        final View dontKnowBtn = Views.find(v, R.id.not_worked_btn);

        sentHomeBtn.setOnClickListener(v12 -> {
            // Both answer buttons record false for workedShift.
            trackDidYouWorkEvent(false);
            DidYouWorkFrag.this.transitionToFragment(SentHomeOutcomeFrag.newInstance());
        });
        dontKnowBtn.setOnClickListener(v13 -> {
            trackDidYouWorkEvent(false);

            // Repeating groups go on to the approval question; every other group goes to
            // NoCallNoShowFrag.
            if (mTimecardHost.getShiftRequiringOutcome().getGroup().isRepeating()) {
                final DidYouGetApprovalFrag frag = DidYouGetApprovalFrag.newInstance();
                DidYouWorkFrag.this.transitionToFragment(frag);

            } else {
                final NoCallNoShowFrag frag = NoCallNoShowFrag.newInstance();
                DidYouWorkFrag.this.transitionToFragment(frag);
            }
        });

        return v;
    }


    private void trackDidYouWorkEvent(boolean workedShift) {
        Analytics.trackShiftOutcomeDidYouWork(
                getActivity(),
                mTimecardHost.getShiftRequiringOutcome(),
                mTimecardHost.getTotalShiftsMissingOutcomes(),
                workedShift
        );
    }


    private void transitionToFragment(SGFragment frag) {
        // Every transition from this screen is added to the back stack, which makes the host
        // re-enable back navigation for the follow-up screen.
        mTimecardHost.transitionToFragment(frag, true, SGViewUtils.SlideDirection.RIGHT_TO_LEFT);
    }


}
