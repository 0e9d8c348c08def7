// Stand-in for the Urban Airship SDK (not served here): only the members WorkNow calls.
package com.urbanairship.push.notifications;

import android.content.Context;

public class DefaultNotificationFactory extends NotificationFactory {
    public DefaultNotificationFactory(Context context) {
        super(context);
    }
}
