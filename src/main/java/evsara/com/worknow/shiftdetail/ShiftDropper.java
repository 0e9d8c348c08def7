/*
 * Drops the host's shift, or whole series, through ShiftsAndGroupsClient and acts on the result.
 * On success it broadcasts the change, notifies the host, can move to a short-notice confirmation
 * screen, and tracks the drop. On failure it clears busy and either shows only a dialog or
 * replaces the screen with a call-support fragment and also shows a dialog. The host supplies
 * group details, the activity-level listener and the busy reset; the dropper holds only that
 * reference.
 */
package evsara.com.worknow.shiftdetail;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.evsara.sgcore.api.ApiUtils;
import com.evsara.sgcore.api.RimskyErrorKt;
import com.evsara.sgcore.app.SGFragment;
import com.evsara.sgcore.rx.RxUtils;
import com.evsara.sgcore.util.SGDialogUtils;
import com.evsara.sgcorex.model.extensions.ModelExtensionsKt;
import com.evsara.sgcorex.model.identity.User;
import com.evsara.sgcorex.model.rimsky.GroupDetails;

import io.reactivex.Completable;

import evsara.com.worknow.R;
import evsara.com.worknow.api.ShiftsAndGroupsClient;
import evsara.com.worknow.api.WNIdentityManager;
import evsara.com.worknow.broadcast.WorkNowBroadcasts;
import evsara.com.worknow.interfaces.ShiftDetailListener;
import evsara.com.worknow.util.Analytics;
import evsara.com.worknow.util.SGViewUtils;

public class ShiftDropper<T extends SGFragment & ShiftDropper.Callbacks> {

    private final T mHost;

    public ShiftDropper(T host) {
        this.mHost = host;
    }

    public void performDropShift() {
        final GroupDetails groupDetails = mHost.getGroupDetails();
        User worker = WNIdentityManager.getInstance(mHost.getContext()).getUser();
        // canDropSeries decides whether the request drops the whole series. It also sets the count
        // shown on confirmation: a series with 4 claimed shifts yields 4, and a single shift
        // yields 1.
        boolean isSeries = ModelExtensionsKt.canDropSeries(groupDetails);

        final int numShortNoticeShifts = isSeries ? mHost
                .getGroupDetails()
                .getRepeatingDetails()
                .getClaimedShiftCount() : 1;
        Completable dropCompletable = ShiftsAndGroupsClient
                .getInstance(mHost.getContext())
                .dropShift(worker.getId(), groupDetails.getId(), isSeries);
        // The broadcast runs only when an activity is attached, but onShiftDropSuccess runs either
        // way, with a null context when the host is detached.
        RxUtils.sub(mHost, dropCompletable,
                () -> {
                    final FragmentActivity host = mHost.getActivity();
                    if (host != null) {
                        WorkNowBroadcasts.sendShiftChangedNotification(host);
                    }
                    onShiftDropSuccess(host, groupDetails, numShortNoticeShifts);
                },
                // ERROR
                e -> onShiftDropError(mHost.getActivity(), e)
        );
    }

    private void onShiftDropSuccess(Context context, GroupDetails groupDetails, int numShortNoticeShiftsDropped) {
        // The host is notified before any screen change. The confirmation fragment replaces the
        // screen without a back-stack entry, and only for last-minute shifts or droppable series.
        mHost.onShiftDropped();

        if (groupDetails.isLastMinute() || ModelExtensionsKt.canDropSeries(groupDetails)) {
            mHost.getActivityCallbacks().transitionToFragment(
                    // Short notice shift drop confirmed
                    ShortNoticeShiftDropConfirmedFragment.newInstance(numShortNoticeShiftsDropped),
                    // Back Stack
                    false,
                    // Animation
                    SGViewUtils.SlideDirection.LEFT_TO_RIGHT);
        }

        // Last-minute drops are tracked as SHIFT_DROP_LAST_MINUTE and all others as SHIFT_DROPPED.
        final Analytics.AnalyticEvent event = groupDetails.isLastMinute()
                ? Analytics.AnalyticEvent.SHIFT_DROP_LAST_MINUTE
                : Analytics.AnalyticEvent.SHIFT_DROPPED;
        Analytics.trackShiftDropped(
                // Context
                context,
                // Group Stub
                ModelExtensionsKt.toGroupStub(groupDetails, null),
                // Event
                event
        );
    }

    private void onShiftDropError(Context context, Throwable e) {
        ApiUtils.CommonError commonError = ApiUtils.commonErrorFrom(e);

        // With no Rimsky error, only a generic dialog is shown, with no analytics and no screen
        // change.
        if (commonError.getRimskyError() == null) {
            mHost.clearBusy();
            SGDialogUtils.showAlertDialog(context,
                    R.string.shift_drop_generic_error_title,
                    R.string.shift_drop_generic_error_msg);
            return;
        }

        // A late-drop restriction shows the server's description and leaves the user on the detail
        // screen.
        if (commonError.getRimskyError().getTitle()
                .equals(RimskyErrorKt.getLATE_DROP_RESTRICTION_ERROR())) {
            mHost.clearBusy();
            SGDialogUtils.showAlertDialog(context,
                    R.string.shift_drop_generic_error_title,
                    commonError.getRimskyError().getDescription());
        } else {
            // Any other Rimsky error is tracked as SHIFT_DROP_REQUIRES_CALL when the title marks
            // an in-progress shift or series, and as SHIFT_DROP_FAILED otherwise. The screen then
            // switches to the call-support fragment.
            mHost.clearBusy();

            final String errorTitle = commonError.getRimskyError().getTitle();

            Analytics.AnalyticEvent analyticEvent =
                    (
                            errorTitle.equals(RimskyErrorKt.getSHIFT_IN_PROGRESS_DROP_RESTRICTION_ERROR()) ||
                                    errorTitle.equals(RimskyErrorKt.getSERIES_IN_PROGRESS_DROP_RESTRICTION_ERROR())
                    ) ?
                            /* Happens on Drop when shift / series is in progress. */
                            Analytics.AnalyticEvent.SHIFT_DROP_REQUIRES_CALL :
                            /* Else */
                            Analytics.AnalyticEvent.SHIFT_DROP_FAILED;

            Analytics.trackShift(
                    // Context
                    mHost.getActivity(),
                    // Group Stub
                    ModelExtensionsKt.toGroupStub(mHost
                            .getGroupDetails(), null),
                    // Event
                    analyticEvent
            );

            mHost.getActivityCallbacks().transitionToFragment(
                    ShiftDropErrorCallUsFragment.newInstance(mHost.getGroupDetails()),
                    false,
                    SGViewUtils.SlideDirection.LEFT_TO_RIGHT);

            // The description is shown for a 400 and the generic message for anything else. The
            // generic text comes from context.getString, so this branch needs a non-null context.
            SGDialogUtils.showAlertDialog(context,
                    R.string.shift_drop_generic_error_title,
                    commonError.isErrorType(ApiUtils.CommonError.ERROR_400_BAD_REQUEST) ? commonError
                            .getRimskyError()
                            .getDescription() : context.getString(R.string.shift_drop_generic_error_msg));
        }
    }

    public interface Callbacks {
        GroupDetails getGroupDetails();

        /**
         * Called first on a successful drop, before any transition or analytics.
         */
        void onShiftDropped();

        ShiftDetailListener getActivityCallbacks();

        void clearBusy();
    }
}
