/*
 * Shows the screen used after a drop fails in a way that needs a phone call. It asks the worker to
 * call support and offers a button that opens the dialer with the support number. newInstance
 * stores the group details as a serializable argument, and onCreate reads them back, so
 * onCreateView relies on onCreate having run with arguments from newInstance.
 */
package evsara.com.worknow.shiftdetail;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evsara.sgcore.app.SGFragment;
import com.evsara.sgcore.util.AboutInfoHelper;
import com.evsara.sgcore.util.LinkifyUtil;
import com.evsara.sgcore.util.SysUtils;
import com.evsara.sgcore.view.util.Views;
import com.evsara.sgcorex.model.rimsky.GroupDetails;

import evsara.com.worknow.R;

public class ShiftDropErrorCallUsFragment extends SGFragment {

    /**
     * Bundle key under which newInstance stores the group details and onCreate reads them.
     */
    private static final String EXT_GROUP_DETAIL = "group_detail";

    private GroupDetails mGroupDetails;

    public static ShiftDropErrorCallUsFragment newInstance(GroupDetails groupDetails) {
        ShiftDropErrorCallUsFragment frag = new ShiftDropErrorCallUsFragment();
        Bundle extras = new Bundle();
        extras.putSerializable(EXT_GROUP_DETAIL, groupDetails);
        frag.setArguments(extras);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly; instances built through newInstance always have
        // arguments set.
        mGroupDetails = (GroupDetails) getArguments().getSerializable(EXT_GROUP_DETAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_shift_drop_error_call_us, container, false);

        // The number is looked up through AboutInfoHelper under the about_info_worker_phone key,
        // with the worker support phone resource as the second argument. The same value is used in
        // the message text and by the call button.
        final String supportPhoneNumber =
                new AboutInfoHelper(getActivity())
                        .getAboutInfoValue("about_info_worker_phone", R.string.worker_support_contact_us_phone);
        TextView errorMessage = Views.find(root, R.id.fragshiftdroperror_text);

        // Repeating groups get the series wording; single shifts get the plain message.
        errorMessage.setText(mGroupDetails.isRepeating() ?
                getString(R.string.shift_drop_error_call_us_msg_rep, supportPhoneNumber) :
                getString(R.string.shift_drop_error_call_us_msg, supportPhoneNumber));
        // Turns the number inside the message into a tappable phone link, in addition to the
        // button.
        LinkifyUtil.linkifyTexts(Linkify.PHONE_NUMBERS, errorMessage);

        Button callButton = Views.find(root, R.id.fragshiftdroperror_callus_button);
        callButton.setOnClickListener(v -> SysUtils.launchDialer(getActivity(), supportPhoneNumber));

        getActivity().setTitle(R.string.shift_detail_title_drop_error);

        return root;
    }
}
