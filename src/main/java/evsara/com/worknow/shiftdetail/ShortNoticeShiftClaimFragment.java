/*
 * Shows a short-notice claim screen: the user must enter the number of hours until the shift, or
 * the first shift of a series, starts before the confirm button appears. Group details come from
 * the arguments written by newInstance, and the host activity must implement ShiftDetailListener.
 * Tapping confirm tracks an analytics event, raises the busy indicator and asks a ShiftClaimer,
 * built with this fragment as its callbacks, to claim. The fragment answers those callbacks with
 * its group and host, lowers the busy indicator in clearBusy and asks the host to show the
 * confirmed stage in onShiftClaimed.
 */
package evsara.com.worknow.shiftdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evsara.sgcore.app.SGFragment;
import com.evsara.sgcore.util.log.SGLog;
import com.evsara.sgcore.view.BusyLayout;
import com.evsara.sgcore.view.util.Views;
import com.evsara.sgcorex.model.rimsky.GroupDetails;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.Date;
import java.util.Locale;

import evsara.com.worknow.R;
import evsara.com.worknow.interfaces.ShiftDetailListener;
import evsara.com.worknow.util.Analytics;

/**
 * An inner fragment to {@link ShiftDetailActivity} that presents the user with a challenge to verify them before allowing them to claim a shift.
 *
 * @see ShiftClaimer
 */
public class ShortNoticeShiftClaimFragment extends SGFragment implements ShiftClaimer.Callbacks {

    /**
     * Argument key for the serialized GroupDetails; newInstance writes it and onCreate reads it
     * back, so both must use the same key.
     */
    private static final String EXT_GROUP_DETAIL = "group_detail";
    private ShiftDetailListener mHost;
    private ShiftClaimer mShiftClaimHelper;
    private GroupDetails mGroupDetails;
    private BusyLayout mBusyButton;
    private Button mConfirmButton;

    public ShortNoticeShiftClaimFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ShortNoticeShiftClaimFragment.
     */
    public static ShortNoticeShiftClaimFragment newInstance(GroupDetails groupDetails) {
        Bundle b = new Bundle();
        b.putSerializable(EXT_GROUP_DETAIL, groupDetails);
        ShortNoticeShiftClaimFragment fragment = new ShortNoticeShiftClaimFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity host = getActivity();
        // The assignment sits inside the null test, so mGroupDetails is set before the check;
        // onCreateView then reads it with no further check.
        if (null == (mGroupDetails = (GroupDetails) getArguments().getSerializable(EXT_GROUP_DETAIL))) {
            SGLog.logOrThrow("group is null and shouldn't be");
        }

        // mHost is kept because getActivityCallbacks hands it out and onShiftClaimed calls it; an
        // activity without ShiftDetailListener stops creation with a RuntimeException.
        if (host instanceof ShiftDetailListener) {
            mHost = (ShiftDetailListener) host;
        } else {
            throw new RuntimeException(host.toString() + " must implement OnFragmentInteractionListener2");
        }

        mShiftClaimHelper = new ShiftClaimer(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_short_notice_shift_claim, container, false);
        mBusyButton = Views.find(view, R.id.busy_button);

        final boolean isRepeating = mGroupDetails.isRepeating();

        TextView header = Views.find(view, R.id.fragshortnoticeshift_claim_header);
        header.setText(isRepeating ?
                R.string.shortnotice_starts_in_claim_header_rep :
                R.string.shortnotice_drop_challenge_starts_in);

        // For a series the countdown runs to its first start, otherwise to the single shift's
        // start.
        Date firstStart = isRepeating ?
                mGroupDetails.getRepeatingDetails().getFirstStartTime() :
                mGroupDetails.getStartTime();
        // The two-argument result must be a plain whole number or parseInt throws
        // NumberFormatException; for "3", hours is 3, the Hours plural is picked for 3 and the
        // text is formatted with it and "3".
        String hourCount = SGDateUtils.shiftStartsInLessThan(firstStart, false);
        int hours = Integer.parseInt(hourCount);
        String hoursString = getResources().getQuantityString(R.plurals.Hours, hours, hours);
        Views.findFormatAndSet(view, R.id.fragshortnotice_timehours, hoursString, hourCount);

        // The one-argument result is both the entry the challenge expects and the number quoted in
        // the warning.
        String challengeCode = SGDateUtils.shiftStartsInLessThan(firstStart);
        ChallengeEntryView challenge = Views.find(view, R.id.fragshortnotice_numberentry);
        Views.setVisibleOrGone(view.findViewById(R.id.repeating_warning), isRepeating);
        // The validity listener reads mConfirmButton when it fires, not when it is created, so it
        // relies on the field assigned just below; the button is shown on valid input and hidden,
        // keeping its space, otherwise.
        challenge.setUpChallenge(challengeCode,
                getString(R.string.shortnotice_claim_warning, challengeCode),
                null,
                getString(R.string.hours).toUpperCase(Locale.getDefault()),
                getActivity(),
                isNowValid -> Views.setVisibleOrInvisible(mConfirmButton, isNowValid));

        mConfirmButton = Views.find(view, R.id.fragshortnoticeshift_confirm_btn);
        // A series offers all its available shifts, so with 4 available the label uses the
        // claim_shifts plural for 4; a single shift uses 1.
        int numShifts = isRepeating ? mGroupDetails.getRepeatingDetails().getAvailableShiftCount() : 1;
        String confirmText = getResources().getQuantityString(R.plurals.claim_shifts, numShifts, numShifts);
        mConfirmButton.setText(confirmText);
        mConfirmButton.setOnClickListener(v -> {
            Analytics.trackShift(getContext(),
                    mGroupDetails,
                    Analytics.AnalyticEvent.SHIFT_CLAIM_LAST_MINUTE);
            // The busy count raised here is lowered again in clearBusy.
            mBusyButton.countUp();
            mShiftClaimHelper.claimShift();
        });

        getActivity().setTitle(R.string.shift_detail_title_late_claim);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mShiftClaimHelper = null;
    }

    @Override
    public GroupDetails getGroupDetails() {
        return mGroupDetails;
    }

    @Override
    public ShiftDetailListener getActivityCallbacks() {
        return mHost;
    }

    @Override
    public void clearBusy() {
        mBusyButton.countDown();
    }

    @Override
    public void onShiftClaimed() {
        // Start the confirmed stage
        mHost.showClaimConfirmed();
    }
}
