package evsara.com.worknow.shiftdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.evsara.sgcore.app.SGFragment;
import com.evsara.sgcore.util.Bundles;
import com.evsara.sgcore.view.util.Views;

import evsara.com.worknow.R;

/**
 * Fragment shown once the user has dropped a shift on short notice.
 *
 */
public class ShortNoticeShiftDropConfirmedFragment extends SGFragment {

    /**
     * Argument key for the dropped count, shared by newInstance and onCreate.
     */
    private static final String NUM_SHIFTS_DROPPED = "number of shifts dropped";
    private int mShiftsDropped;

    public ShortNoticeShiftDropConfirmedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ShortNoticeShiftDropConfirmedFragment.
     */
    public static ShortNoticeShiftDropConfirmedFragment newInstance(final int numShiftsDropped) {
        ShortNoticeShiftDropConfirmedFragment fragment = new ShortNoticeShiftDropConfirmedFragment();
        Bundle args = Bundles.from(NUM_SHIFTS_DROPPED, numShiftsDropped);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            throw new IllegalStateException("Need args");
        }
        // A missing count falls back to 1, which takes the single-shift path below.
        mShiftsDropped = getArguments().getInt(NUM_SHIFTS_DROPPED, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_short_notice_shift_drop_confirmed, container, false);
        ImageView image = Views.find(view, R.id.fragshortnoticedropconfirm_image);
        Views.setRandomImageOnView(getActivity(), R.array.shift_drop_shortnotice_image_ids, image);

        final int numShiftsDropped = mShiftsDropped;
        // Only counts above 1 count as a series. With 3, the text is formatted with 3 and the
        // series title is used. With 0, 1 or a negative count, the title is shift_dropped and the
        // layout's own text stays.
        if (numShiftsDropped > 1) {
            // Did they drop multiple shifts? Show that in the text and the title.
            Views.findFormatAndSet(view, R.id.fragshortnoticedropconfirm_text, R.string.shortnotice_drop_confirm_rep, numShiftsDropped);
            getActivity().setTitle(R.string.shift_detail_title_series_dropped);
        } else {
            getActivity().setTitle(R.string.shift_dropped);
        }
        Button doneBtn = Views.find(view, R.id.fragshortnoticedropconfirm_button);
        // Done finishes the whole host activity, not just this fragment.
        doneBtn.setOnClickListener(v -> getActivity().finish());
        return view;
    }
}
