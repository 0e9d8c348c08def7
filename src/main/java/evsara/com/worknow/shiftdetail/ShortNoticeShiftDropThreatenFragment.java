/*
 * Shows a random image plus a thanks line and a warning line, each built with a phrase for one
 * shift or several. Group details come from the arguments, and onCreate derives from them how many
 * shifts the text refers to. The host must implement ShiftDetailListener. The same analytics event
 * is set for back navigation and tracked on the done button, which then passes control to the
 * host's onDoneButtonClicked.
 */
package evsara.com.worknow.shiftdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.evsara.sgcore.app.SGFragment;
import com.evsara.sgcore.util.SGStringUtils;
import com.evsara.sgcore.util.log.SGLog;
import com.evsara.sgcore.view.util.Views;
import com.evsara.sgcorex.model.extensions.ModelExtensionsKt;
import com.evsara.sgcorex.model.rimsky.GroupDetails;

import evsara.com.worknow.R;
import evsara.com.worknow.interfaces.ShiftDetailListener;
import evsara.com.worknow.util.Analytics;

/**
 * An inner fragment to {@link ShiftDetailActivity} that thanks the user for keeping the shift and warns them about
 * dropping shifts on short notice.
 *
 */
public class ShortNoticeShiftDropThreatenFragment extends SGFragment {

    /**
     * Number of shifts the text refers to: the claimed count of a repeating group, otherwise 1; it
     * is only compared against 1.
     */
    private int mShiftsKept;
    private static final String EXT_GROUP_DETAIL = "group_detail";
    private ShiftDetailListener mHost;
    private GroupDetails mGroupDetails;

    public ShortNoticeShiftDropThreatenFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ShortNoticeShiftDropThreatenFragment.
     */
    public static ShortNoticeShiftDropThreatenFragment newInstance(GroupDetails groupDetails) {
        Bundle b = new Bundle();
        b.putSerializable(EXT_GROUP_DETAIL, groupDetails);
        ShortNoticeShiftDropThreatenFragment fragment = new ShortNoticeShiftDropThreatenFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mGroupDetails is assigned inside the null test, and the shift count below reads it
        // straight away.
        if (null == (mGroupDetails = (GroupDetails) this.getArguments().getSerializable(EXT_GROUP_DETAIL))) {
            SGLog.logOrThrow("group is null and shouldn't be");
        }

        // With 3 claimed shifts in a series this is 3; a one-off shift gives 1.
        mShiftsKept = mGroupDetails.isRepeating() ?
                mGroupDetails.getRepeatingDetails().getClaimedShiftCount() :
                1;

        FragmentActivity host = getActivity();
        if (host instanceof ShiftDetailListener) {
            mHost = (ShiftDetailListener) host;
        } else {
            throw new RuntimeException(host.toString() + " must implement ShiftDetailListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_short_notice_shift_drop_threaten, container, false);
        ImageView image = Views.find(view, R.id.fragshortnoticethreaten_image);

        Views.setRandomImageOnView(getActivity(), R.array.shift_drop_shortnotice_abort_image_ids, image);

        // The phrase is chosen by whether mShiftsKept exceeds 1, so 3 gives these_shifts and 1
        // gives this_shift.
        String shift = SGStringUtils.INSTANCE.getTernary(
                getActivity(),
                mShiftsKept > 1,
                R.string.these_shifts,
                R.string.this_shift);

        // The same phrase fills both texts, so they agree on singular or plural.
        Views.findFormatAndSet(view, R.id.fragshortnoticethreaten_thanks_text, R.string.shortnotice_drop_keep_thanks, shift);
        Views.findFormatAndSet(view, R.id.fragshortnoticethreaten_letgo_text, R.string.shortnotice_drop_keep_threat, shift);

        // Back navigation and the done button carry the same event, so both exits report it.
        mHost.setAnalyticsEventToTrackOnBackPressed(Analytics.AnalyticEvent.SHIFT_NCNS_REMINDER);
        Button doneButton = Views.find(view, R.id.fragshortnoticethreaten_button);
        doneButton.setOnClickListener(v -> {
                    // trackShift gets a stub made from the group by toGroupStub with a null second
                    // argument, and tracking happens before the host is told the user is done.
                    Analytics.trackShift(getActivity(),
                            ModelExtensionsKt.toGroupStub(mGroupDetails, null),
                            Analytics.AnalyticEvent.SHIFT_NCNS_REMINDER);
                    mHost.onDoneButtonClicked();
                }
        );
        return view;
    }
}
