/*
 * Claims, waitlists or declines a reservation for the shift group that a host fragment shows,
 * using ShiftsAndGroupsClient. It turns each Completable's outcome into analytics, broadcasts and
 * dialogs. The host is both an SGFragment and a Callbacks, and it supplies the GroupDetails, the
 * busy-state reset and the activity-level listener; the class keeps no other state. Each public
 * action subscribes through RxUtils.sub with the host and sends success and failure to private
 * handlers. A claim that fails because the group is full shows a dialog whose positive button
 * calls waitlistShift, which links the claim flow to the waitlist flow.
 */
package evsara.com.worknow.shiftdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.evsara.sgcore.api.ApiUtils;
import com.evsara.sgcore.api.RimskyErrorKt;
import com.evsara.sgcore.app.SGFragment;
import com.evsara.sgcore.rx.MessageEvent;
import com.evsara.sgcore.rx.RxBus;
import com.evsara.sgcore.rx.RxUtils;
import com.evsara.sgcore.util.SGDialogUtils;
import com.evsara.sgcore.util.log.SGLog;
import com.evsara.sgcorex.model.extensions.ModelExtensionsKt;
import com.evsara.sgcorex.model.identity.User;
import com.evsara.sgcorex.model.identity.Worker;
import com.evsara.sgcorex.model.rimsky.GroupDetails;

import io.reactivex.Completable;

import evsara.com.worknow.R;
import evsara.com.worknow.api.ShiftsAndGroupsClient;
import evsara.com.worknow.api.WNIdentityManager;
import evsara.com.worknow.broadcast.WorkNowBroadcasts;
import evsara.com.worknow.interfaces.ShiftDetailListener;
import evsara.com.worknow.microservices.FrenchFryHelper;
import evsara.com.worknow.util.Analytics;

import timber.log.Timber;

/**
 * The intersection bound lets one reference act as a fragment (context, activity, strings,
 * subscription owner) and as the Callbacks contract.
 */
public class ShiftClaimer<T extends SGFragment & ShiftClaimer.Callbacks> {
    private final T mHost;

    public ShiftClaimer(T host) {
        this.mHost = host;
    }

    /**
     * The activity, worker and group are read once before subscribing, so both lambdas use the
     * values from the moment of the call rather than reading the host again.
     */
    public void claimShift() {
        final Activity activity = mHost.getActivity();
        ShiftsAndGroupsClient client = ShiftsAndGroupsClient.getInstance(activity);
        final Worker worker = WNIdentityManager.getInstance(activity).getUser();
        final GroupDetails groupDetails = mHost.getGroupDetails();
        final Completable claimCompletable = client.claimShift(worker.getId(), groupDetails.getId());

        // On success it tracks SHIFT_CLAIMED. Only if the activity captured earlier is non-null
        // does it broadcast the change and trigger recommended shifts for this worker. It then
        // shows the claim confirmation and publishes SUGGESTED_SHIFTS_UPDATE on RxBus.
        RxUtils.sub(mHost, claimCompletable,
                // NEXT
                () -> {
                    Analytics.trackShift(
                            // Context
                            mHost.getContext(),
                            // Shift
                            groupDetails,
                            // Event
                            Analytics.AnalyticEvent.SHIFT_CLAIMED
                    );
                    if (activity != null) {
                        WorkNowBroadcasts.sendShiftChangedNotification(activity);
                        FrenchFryHelper.Companion.triggerRecommendedShifts(activity, worker.getId());
                    }
                    ShiftClaimer.this.mHost.getActivityCallbacks().showClaimConfirmed();
                    // Dismiss detail screen on shift claim.
                    RxBus.INSTANCE.publish(new MessageEvent(MessageEvent.SUGGESTED_SHIFTS_UPDATE));
                },
                // ERROR
                e -> {
                    // The captured activity is passed as the Context used for logging and for
                    // building the dialogs.
                    ShiftClaimer.this.onShiftClaimError(e, groupDetails, worker, activity);
                }
        );
    }

    /**
     * This is also reached from the full-group dialog in onShiftClaimError, and it reads the user
     * and group from the host again at that point. On success it clears the busy state before the
     * confirmation handler runs; on failure onWaitlistAddFailure clears it.
     */
    public void waitlistShift() {
        final User worker = WNIdentityManager.getInstance(mHost.getActivity()).getUser();
        final GroupDetails groupDetails = mHost.getGroupDetails();

        Completable waitlistCompletable = ShiftsAndGroupsClient
                .getInstance(mHost.getContext())
                .addToWaitlist(worker.getId(), groupDetails.getId());

        RxUtils.sub(mHost, waitlistCompletable,
                // NEXT
                () -> {
                    mHost.clearBusy();
                    onWaitlistAddSuccess();
                },
                // ERROR
                this::onWaitlistAddFailure
        );
    }

    /**
     * The request carries the group's waitlist entry id, not the group id. Both outcomes end in a
     * dialog whose dismissal finishes the host activity.
     */
    public void declineReservation() {
        Integer declinedGroupId = mHost.getGroupDetails().getWaitlistEntryId();
        final Completable declineCompletable =
                ShiftsAndGroupsClient.getInstance(mHost.getContext()).declineWaitlistInvitation(declinedGroupId);

        RxUtils.sub(mHost, declineCompletable,
                // NEXT
                () -> {
                    onReservationDeclineSuccess();
                    mHost.clearBusy();
                },
                // ERROR
                e -> onReservationDeclineFailure(ApiUtils.commonErrorFrom(e))
        );
    }

    /* Privates */

    private void onShiftClaimError(Throwable e, GroupDetails groupDetails, Worker worker, Context context) {
        // The raw throwable is turned into a CommonError once, and every branch below reads that
        // object to choose its dialog and message.
        ApiUtils.CommonError commonError = ApiUtils.commonErrorFrom(e);

        SGLog.e(context, e, "Error while claiming shift %s for group %s : worker %s",
                commonError,
                groupDetails.getId(),
                worker.getId());
        // check if error was no available shifts in group to be claimed
        if (commonError.getRimskyError() != null &&
                commonError.getRimskyError().getTitle().equals(RimskyErrorKt.getNO_AVAILABLE_SHIFTS_IN_THE_GROUP_ERROR())) {
            // user attempted to claim a full last minute shift, ask if they'd like to add to the waitlist.
            final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            // Full-group case: the Rimsky error title matches the no-available-shifts constant, so
            // the user is asked to join the waitlist instead of seeing an error. The positive
            // button starts waitlistShift, which leaves busy set until that request ends; the
            // negative button clears busy and dismisses.
            dialog.setTitle(R.string.add_to_waitlist_dialog_title)
                    .setMessage(R.string.add_to_waitlist_dialog_message)
                    .setPositiveButton(R.string.notify_me, (dialogInterface, i) -> waitlistShift())
                    .setNegativeButton(R.string.add_to_waitlist_dialog_dont_add, (dialogInterface, i) -> {
                        mHost.clearBusy();
                        dialogInterface.dismiss();
                    })
                    .show();
        }
        // if shift was full we do not want to show the generic error dialog.
        else {
            // Any other failure, including one with no Rimsky error, clears busy, records
            // SHIFT_CLAIM_FAILED with the error's readable form, and shows an error dialog.
            mHost.clearBusy();

            Analytics.trackShiftWithError(
                    // Context
                    context,
                    // Group Stub
                    ModelExtensionsKt.toGroupStub(groupDetails, null),
                    // Event
                    Analytics.AnalyticEvent.SHIFT_CLAIM_FAILED,
                    // Error
                    commonError.readableErrorForAmazonFirehose());
            // The server's description is shown only for a 400 that carries a Rimsky error. A 500,
            // or a 400 without one, falls back to the generic claim-error string.
            String errorMessage = (commonError.isErrorType(ApiUtils.CommonError.ERROR_400_BAD_REQUEST) && commonError.getRimskyError() != null) ?
                    commonError.getRimskyError().getDescription() :
                    mHost.getString(R.string.shift_claim_error_generic_message);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.shift_claim_error_title)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.ok, (dialog, i) -> {
                        dialog.dismiss();
                        // On a 400, pressing OK also finishes the host activity if it is still
                        // attached; other errors leave the screen open.
                        if (commonError.isErrorType(ApiUtils.CommonError.ERROR_400_BAD_REQUEST)) {
                            Activity activity = mHost.getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Tracks SHIFT_WAITLISTED with a stub built from the host's current group details. It
     * broadcasts only when an activity is attached, then shows the waitlist confirmation.
     */
    private void onWaitlistAddSuccess() {
        final FragmentActivity activity = mHost.getActivity();
        Analytics.trackShift(
                // Context
                activity,
                // Shift
                ModelExtensionsKt.toGroupStub(mHost.getGroupDetails(), null),
                // Event
                Analytics.AnalyticEvent.SHIFT_WAITLISTED
        );

        if (activity != null) {
            WorkNowBroadcasts.sendShiftChangedNotification(activity);
        }
        mHost.getActivityCallbacks().showWaitlistConfirmed();
    }

    /**
     * Clears busy first, so the indicator stops whatever analytics or dialog follow.
     */
    private void onWaitlistAddFailure(Throwable throwable) {
        mHost.clearBusy();
        final FragmentActivity activity = mHost.getActivity();
        final GroupDetails groupDetails = mHost.getGroupDetails();

        ApiUtils.CommonError commonError = ApiUtils.commonErrorFrom(throwable);

        // The analytics title falls back to the literal "ACCESS RESTRICTION" when the error has no
        // Rimsky error.
        String errorTitle = (commonError.getRimskyError() == null) ?
                "ACCESS RESTRICTION" :
                commonError.getRimskyError().getTitle();

        Analytics.trackShiftWithError(
                // Context
                activity,
                // Shift
                ModelExtensionsKt.toGroupStub(groupDetails, null),
                // Event
                Analytics.AnalyticEvent.SHIFT_WAITLIST_FAILED,
                // Error
                errorTitle
        );

        // The server description is used only for a 400 whose Rimsky title is not the
        // group-ineligible-for-waitlists constant. An ineligible group, for example, gets the
        // generic waitlist message instead.
        String errorMessage =
                (commonError.isErrorType(ApiUtils.CommonError.ERROR_400_BAD_REQUEST) &&
                        commonError.getRimskyError() != null &&
                        !commonError.getRimskyError().getTitle()
                                .equals(RimskyErrorKt.getGROUP_INELIGIBLE_FOR_WAITLISTS())
                ) ? commonError.getRimskyError().getDescription() :
                        mHost.getString(R.string.shift_waitlist_error_generic_message);

        SGDialogUtils.showAlertDialog(activity,
                R.string.error_dialog_title,
                errorMessage);
    }

    /**
     * Resources are read only while an activity is attached. In that case the sub-message is
     * filled with the localized word for series or shift, based on isRepeating. When detached,
     * both the broadcast and the sub-message are skipped and null is passed.
     */
    private void onReservationDeclineSuccess() {
        final Context activity = mHost.getActivity();
        String groupTypeString = null;
        final Resources res = activity != null ? activity.getResources() : null;
        if (activity != null) {
            WorkNowBroadcasts.sendShiftChangedNotification(activity);
        }
        if (res != null) {
            groupTypeString = res.getString(
                    // Series vs Shift
                    mHost.getGroupDetails().isRepeating() ?
                            R.string.series :
                            R.string.shift
            );
        }
        // Dismissing the confirmation finishes the host activity if one is attached at dismissal
        // time, which closes the detail screen.
        SGDialogUtils.showAlertDialog(activity,
                R.string.shift_detail_confirm_reservation_declined_message,
                res != null ?
                        res.getString(R.string.shift_detail_confirm_reservation_declined_sub_message, groupTypeString) :
                        null)
                .setOnDismissListener(dialog -> {
                    final Activity hostActivity = mHost.getActivity();
                    if (hostActivity != null) {
                        hostActivity.finish();
                    }
                });

    }

    /**
     * Shows the server description for a 400 with a Rimsky error, or the generic decline message
     * otherwise. Dismissal finishes the activity just as on success, so the screen closes
     * whichever way the request ends.
     */
    private void onReservationDeclineFailure(ApiUtils.CommonError declineError) {
        Timber.e("Waitlist reservation decline failed");

        String errorMessage = (declineError.isErrorType(ApiUtils.CommonError.ERROR_400_BAD_REQUEST)
                && declineError.getRimskyError() != null) ? declineError
                .getRimskyError()
                .getDescription() :
                mHost.getString(R.string.waitlist_decline_error_dialog_msg);

        SGDialogUtils.showAlertDialog(mHost.getActivity(),
                R.string.waitlist_decline_error_dialog_title,
                errorMessage)
                .setOnDismissListener(dialog -> {
                    final Activity hostActivity = mHost.getActivity();
                    if (hostActivity != null) {
                        hostActivity.finish();
                    }
                });
    }

    /* Callbacks */

    public interface Callbacks {
        /**
         * Supplies the group whose id, or waitlist entry id, each request above uses.
         */
        GroupDetails getGroupDetails();

        void onShiftClaimed();

        /**
         * Listener used to show the claim and waitlist confirmations.
         */
        ShiftDetailListener getActivityCallbacks();

        void clearBusy();
    }
}
