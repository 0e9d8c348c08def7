/*
 * Shows a short-notice drop screen: the user must enter the hours left before the shift, or the
 * first shift of a droppable series, before the drop button appears. Group details come from the
 * arguments and the host must implement ShiftDetailListener. ModelExtensionsKt.canDropSeries picks
 * the path. A series drop goes to the host's onShiftSeriesDrop. A single drop raises the busy
 * indicator and runs a ShiftDropper built with this fragment as its callbacks, and the fragment
 * supplies the group, the host and clearBusy.
 */
package evsara.com.worknow.shiftdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.evsara.sgcore.app.SGFragment;
import com.evsara.sgcore.util.log.SGLog;
import com.evsara.sgcore.view.BusyLayout;
import com.evsara.sgcore.view.util.Views;
import com.evsara.sgcorex.model.extensions.ModelExtensionsKt;
import com.evsara.sgcorex.model.rimsky.GroupDetails;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.Date;
import java.util.Locale;

import evsara.com.worknow.R;
import evsara.com.worknow.interfaces.ShiftDetailListener;
import evsara.com.worknow.util.Analytics;

public class ShortNoticeShiftDropChallengeFragment extends SGFragment implements ShiftDropper.Callbacks {

    private static final String EXT_GROUP_DETAIL = "group_detail";

    private ShiftDetailListener mHost;
    private ShiftDropper mShiftDropHelper;
    private GroupDetails mGroupDetails;
    private BusyLayout mBusyButton;

    public ShortNoticeShiftDropChallengeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ShortNoticeShiftDropChallengeFragment.
     */
    public static ShortNoticeShiftDropChallengeFragment newInstance(GroupDetails groupDetails) {
        Bundle b = new Bundle();
        b.putSerializable(EXT_GROUP_DETAIL, groupDetails);
        ShortNoticeShiftDropChallengeFragment fragment = new ShortNoticeShiftDropChallengeFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mGroupDetails is assigned inside the null test, so it is set before the host check and
        // before onCreateView uses it.
        if (null == (mGroupDetails = (GroupDetails) getArguments().getSerializable(EXT_GROUP_DETAIL))) {
            SGLog.logOrThrow("group is null and shouldn't be");
        }
        FragmentActivity host = getActivity();
        // An activity without ShiftDetailListener stops creation here, because the click path and
        // the back-press event both call mHost.
        if (host instanceof ShiftDetailListener) {
            mHost = (ShiftDetailListener) host;
        } else {
            throw new RuntimeException(host.toString() + " must implement ShiftDetailListener");
        }
        mShiftDropHelper = new ShiftDropper(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_short_notice_shift_drop_challenge, container, false);
        mBusyButton = Views.find(view, R.id.busy_button);

        // Computed once and captured by the click listener, so the label count, the start time
        // used for the challenge and the drop path all follow the same answer.
        final boolean canDropSeries = ModelExtensionsKt.canDropSeries(mGroupDetails);
        // With 5 remaining shifts in a droppable series the button uses the late_drop_shifts
        // plural for 5; otherwise it counts 1.
        final int shiftsToDrop = canDropSeries ?
                mGroupDetails.getRepeatingDetails().getRemainingShiftCount() :
                1;

        Button confirmDropBtn = Views.find(view, R.id.fragdropshiftchallenge_confirm_btn);
        confirmDropBtn.setText(getResources().getQuantityString(R.plurals.late_drop_shifts,
                shiftsToDrop, shiftsToDrop));
        confirmDropBtn.setOnClickListener(v -> {
            // Series drops skip the busy indicator and ShiftDropper, so clearBusy has no countUp
            // to balance on this path.
            if (canDropSeries) {
                mHost.onShiftSeriesDrop();
            } else {
                mBusyButton.countUp();
                mShiftDropHelper.performDropShift();
            }
        });

        ChallengeEntryView challenge = Views.find(view, R.id.fragdropshiftchallenge_numberentry);

        Date firstStart = canDropSeries ?
                mGroupDetails.getRepeatingDetails().getFirstStartTime() :
                mGroupDetails.getStartTime();
        // Both values come from the same call on the same start time, so the expected entry and
        // the number in the warning agree.
        String challengeCode = SGDateUtils.shiftStartsInLessThan(firstStart);
        String shortStartTime = SGDateUtils.shiftStartsInLessThan(firstStart);
        challenge.setUpChallenge(shortStartTime,
                getString(R.string.shortnotice_drop_challenge, challengeCode),
                null,
                getString(R.string.hours).toUpperCase(Locale.getDefault()), getActivity(),
                isNowValid -> Views.setVisibleOrInvisible(confirmDropBtn, isNowValid));

        // Hands the host the event to track if the user backs out instead of confirming.
        mHost.setAnalyticsEventToTrackOnBackPressed(Analytics.AnalyticEvent.SHIFT_DROP_EXIT);

        getActivity().setTitle(getString(R.string.late_drop));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mShiftDropHelper = null;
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
        // Balances the countUp made before a single drop.
        mBusyButton.countDown();
    }

    @Override
    public void onShiftDropped() {
    }
}
