// Stand-in for the Urban Airship SDK (not served here): only the members WorkNow calls.
// Turns the Airship broadcasts (the actions below, sent to the app's package) into callbacks.
// The stand-in sends the channel broadcast; a tapped push's broadcast comes from tests.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {
    public static final String ACTION_CHANNEL_CREATED = "com.urbanairship.CHANNEL_CREATED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.NOTIFICATION_OPENED";
    /** String. */
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.CHANNEL_ID";
    /** Bundle: the push payload (see PushMessage). */
    public static final String EXTRA_PUSH_MESSAGE = "com.urbanairship.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CHANNEL_CREATED.equals(action)) {
            onChannelCreated(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            Bundle payload = intent.getBundleExtra(EXTRA_PUSH_MESSAGE);
            onNotificationOpened(context, new NotificationInfo(new PushMessage(payload == null ? new Bundle() : payload), -1));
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
