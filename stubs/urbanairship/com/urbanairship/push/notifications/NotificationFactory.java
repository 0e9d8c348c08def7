// Stand-in for the Urban Airship SDK (not served here): only the members WorkNow calls.
package com.urbanairship.push.notifications;

import android.content.Context;

/** How notifications for Airship pushes look. */
public abstract class NotificationFactory {
    protected final Context context;
    protected int smallIconId;
    protected int largeIcon;
    protected int color;
    protected int notificationDefaultOptions;
    protected String notificationChannel;

    protected NotificationFactory(Context context) {
        this.context = context;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setNotificationDefaultOptions(int defaults) {
        this.notificationDefaultOptions = defaults;
    }

    public void setNotificationChannel(String channelId) {
        this.notificationChannel = channelId;
    }
}
