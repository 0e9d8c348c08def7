/*
 * Turns each incoming GCM message into at most one system notification. onMessageReceived parses
 * the extras into a PushNotification. dispatchMessage then picks a tap target and a notification
 * id from the shift id, group id or push type, checked in that order, and showAlert builds and
 * posts the notification. The notification id decides replacement: a later push with the same id
 * replaces the one shown, so ids are packed to keep shifts, groups and fixed types apart.
 */
package evsara.com.worknow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.evsara.sgcore.util.Bundles;

import evsara.com.worknow.R;
import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.fragment.SoundPrefsFragment;
import evsara.com.worknow.notification.PushNotification;
import evsara.com.worknow.shiftdetail.ShiftDetailsActivity;
import evsara.com.worknow.util.NotificationUtils;
import evsara.com.worknow.util.TenantUtils;

import timber.log.Timber;

/**
 * This service will handle incoming push notifications as they come in from the backend.
 *
 * We're currently using gcm as a transport layer. Each push notification is also tagged with
 * an action, and parameters to that action.
 */
public class PushDispatchService extends GcmListenerService {

    /**
     * Bit 30 tags shift notifications, and the group tag is bit 31, which makes group ids
     * negative. ID_BODY_MASK keeps the low 30 bits of the id. So shift 123 becomes 0x4000007B
     * (1073741947), and group 123 becomes 0x8000007B (-2147483525).
     */
    private static final int SHIFT_MASK = 0x40000000;
    private static final int GROUP_MASK = 0x80000000;
    private static final int ID_BODY_MASK = 0x3FFFFFFF;

    /**
     * These small negatives lie outside both tagged ranges, so they never clash with a shift or
     * group id. ID_UNKNOWN_NOTIFICATION marks a push that gets no notification.
     */
    private static final int ID_UNKNOWN_NOTIFICATION= -10;
    private static final int ID_SKILL_ADDED = -2;
    private static final int ID_ZENDESK_TICKET = -3;

    public static final String NOTIFICATION_CHANNEL_ID = "10004";


    @Override
    public void onMessageReceived(String from, Bundle extras) {
        // Payloads with no extras are dropped before parsing.
        if (Bundles.empty(extras)){
            Timber.d("onHandleIntent called with no extras");
            return;
        }
        // A non-numeric "s", "g" or "t" value makes this constructor throw NumberFormatException,
        // which is not caught here.
        PushNotification notification = new PushNotification(extras);
        dispatchMessage(notification);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Timber.i("onDeletedMessages()");
    }

    private void dispatchMessage(PushNotification notification) {
        final String alert = notification.getAlert();
        if (alert == null) {
            // No alert? Nothing to do...
            Timber.d("Push received with no message.");
            return;
        }

        String title = notification.getTitle();
        if (title == null) {
            title = getResources().getString(R.string.app_name);
        }

        PushNotification.PushType pushType = notification.getPushType();
        int alertId;
        PendingIntent pi = null;
        if (notification.hasShiftId()) {
            // If we have shift id, create a PendingIntent and source it from there.
            Intent shiftDetailsIntent = ShiftDetailsActivity.intentWithShift(this, notification.getShiftId());
            // Intents that differ only in extras count as the same PendingIntent under request
            // code SHIFT_DETAIL_REQUEST_CODE. A per-id action keeps each notification opening its own shift.
            shiftDetailsIntent.setAction(String.valueOf(notification.getShiftId()));
            pi = NotificationUtils.singleTaskIntent(this, NotificationUtils.SHIFT_DETAIL_REQUEST_CODE, shiftDetailsIntent);
            // Ids wider than 30 bits lose their high bits, so shift 1 and shift 0x40000001 would
            // share a notification id.
            alertId = (notification.getShiftId() & ID_BODY_MASK) | SHIFT_MASK;
        }
        else if (notification.hasGroupId()) {
            // If we have a group id, route it to ShiftDetailsActivity.
            Intent shiftDetailsIntent = ShiftDetailsActivity.intentWithGroup(this, notification.getGroupId());
            // The per-id action serves the same PendingIntent-matching purpose as in the shift
            // branch.
            shiftDetailsIntent.setAction(String.valueOf(notification.getGroupId()));
            pi = NotificationUtils.singleTaskIntent(this, NotificationUtils.SHIFT_DETAIL_REQUEST_CODE, shiftDetailsIntent);
            alertId = (notification.getGroupId() & ID_BODY_MASK) | GROUP_MASK;
        }
        else if (PushNotification.PushType.JOBS.equals(pushType) || PushNotification.PushType.JOB_OPPORTUNITY.equals(pushType)) {
            // Job notifications get no alert here.
            alertId = ID_UNKNOWN_NOTIFICATION;
        }
        else if (PushNotification.PushType.SKILL_ADDED.equals(pushType)) {
            Intent mainIntent = MainActivity.makeIntent(this, MainActivity.MainTabIndex.MY_PROFILE, Boolean.FALSE);
            // The time-stamped action keeps each new intent distinct from earlier ones under
            // PROFILE_VIEW_CODE. Because ID_SKILL_ADDED is fixed, a newer skill push replaces the
            // one shown.
            mainIntent.setAction(String.format("Skill added %s", SystemClock.elapsedRealtime()));
            pi = NotificationUtils.singleTaskIntent(this, NotificationUtils.PROFILE_VIEW_CODE, mainIntent);
            alertId = ID_SKILL_ADDED;
        }
        else if (PushNotification.PushType.GOTO_ZENDESK.equals(pushType)) {
            // FLAG_UPDATE_CURRENT lets a later Zendesk push reuse a matching PendingIntent under
            // request code 0 and refresh its extras.
            PendingIntent bounce = PendingIntent.getActivity(this, 0, TenantUtils.Companion.getZendeskBrowserIntentForPushNotification(notification.getZendeskPath()), PendingIntent.FLAG_UPDATE_CURRENT);
            pi = bounce;
            alertId = ID_ZENDESK_TICKET;
        }
        else {
            // Build generic intent if neither group id or shift id found, we dropped a shift.
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setAction(String.format("Shift dropped %s", SystemClock.elapsedRealtime()));
            // CLEAR_TASK combined with NEW_TASK discards the existing task, so MainActivity opens
            // as a fresh root.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pi  = PendingIntent.getActivity(this, NotificationUtils.MAIN_ACTIVITY_CODE, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Milliseconds since boot, cast to int, give a time-based id, so a later generic push
            // normally does not replace an earlier one.
            alertId = (int) SystemClock.elapsedRealtime();
            Timber.e("dispatchMessage() called with no extra shift id/group id/pushType, probably dropping shift");
        }
        // The job branch leaves pi null and sets ID_UNKNOWN_NOTIFICATION, so job pushes always
        // reach the error log and show nothing.
        if (pi != null && alertId != ID_UNKNOWN_NOTIFICATION) {
            showAlert(title, alert, pi, alertId);
        }else {
            Timber.e("PendingIntent is null!");
        }
    }

    private void showAlert(String title, String message, PendingIntent pendingIntent, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later, the notification appears only if a channel with
        // NOTIFICATION_CHANNEL_ID exists. Auto-cancel removes it once tapped.
        NotificationCompat.Builder nbuilder = new NotificationCompat.Builder(PushDispatchService.this, NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        nbuilder.setColor(ContextCompat.getColor(PushDispatchService.this, R.color.brand_evsara_green));

        // Figure out if we should play a sound.
        try {
            if (SoundPrefsFragment.notificationSoundEnabled(PushDispatchService.this)) {
                nbuilder.setSound(SoundPrefsFragment.getNotificationSoundUri(PushDispatchService.this));
            }
        }catch (Exception ex) {
            Timber.e(ex, "Failed to parse ringtone, notification won't have sound");
        }


        Notification notification = nbuilder.build();

        if (notificationManager != null) {
            // Posting with an id that is already on screen replaces that notification.
            notificationManager.notify(notificationId, notification);
        }
        Timber.d("Showing alert: %s: %s  id: %d", title, message, notificationId);
    }
}
