// Stand-in for the Urban Airship SDK (not served here): only the members WorkNow calls.
// Turns the Airship broadcasts (the actions below, sent to the app's package) into callbacks.
// Here only the channel broadcast is sent by the stand-in; push broadcasts come from tests.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {
    public static final String ACTION_CHANNEL_CREATED = "com.urbanairship.CHANNEL_CREATED";
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.CHANNEL_UPDATED";
    public static final String ACTION_CHANNEL_REGISTRATION_FAILED = "com.urbanairship.CHANNEL_REGISTRATION_FAILED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.PUSH_RECEIVED";
    public static final String ACTION_NOTIFICATION_POSTED = "com.urbanairship.NOTIFICATION_POSTED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.NOTIFICATION_DISMISSED";
    /** String. */
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.CHANNEL_ID";
    /** Bundle: the push payload (see PushMessage). */
    public static final String EXTRA_PUSH_MESSAGE = "com.urbanairship.PUSH_MESSAGE";
    /** boolean: whether a notification was posted for the push. */
    public static final String EXTRA_NOTIFICATION_POSTED = "com.urbanairship.NOTIFICATION_POSTED";
    /** int. */
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.NOTIFICATION_ID";
    /** String: set when an action button opened the notification. */
    public static final String EXTRA_BUTTON_ID = "com.urbanairship.BUTTON_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        Bundle payload = intent.getBundleExtra(EXTRA_PUSH_MESSAGE);
        PushMessage message = new PushMessage(payload == null ? new Bundle() : payload);
        NotificationInfo info = new NotificationInfo(message, intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
        String buttonId = intent.getStringExtra(EXTRA_BUTTON_ID);
        switch (action) {
            case ACTION_CHANNEL_CREATED:
                onChannelCreated(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
                break;
            case ACTION_CHANNEL_UPDATED:
                onChannelUpdated(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
                break;
            case ACTION_CHANNEL_REGISTRATION_FAILED:
                onChannelRegistrationFailed(context);
                break;
            case ACTION_PUSH_RECEIVED:
                onPushReceived(context, message, intent.getBooleanExtra(EXTRA_NOTIFICATION_POSTED, false));
                break;
            case ACTION_NOTIFICATION_POSTED:
                onNotificationPosted(context, info);
                break;
            case ACTION_NOTIFICATION_OPENED:
                if (buttonId != null) onNotificationOpened(context, info, new ActionButtonInfo(buttonId));
                else onNotificationOpened(context, info);
                break;
            case ACTION_NOTIFICATION_DISMISSED:
                onNotificationDismissed(context, info);
                break;
        }
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelUpdated(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    /** @return true when the app handled the open itself. */
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
    }

    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        public NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    public static class ActionButtonInfo {
        private final String buttonId;

        public ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonId() {
            return buttonId;
        }
    }
}
