// Stand-in for the Urban Airship SDK (not served here): only the members WorkNow calls.
package com.urbanairship.push;

import android.os.Bundle;

/** One push: its payload as a Bundle of strings. */
public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";

    private final Bundle payload;

    public PushMessage(Bundle payload) {
        this.payload = payload;
    }

    public String getAlert() {
        return payload.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return payload.getString(EXTRA_TITLE);
    }

    public String getExtra(String key, String defaultValue) {
        return payload.getString(key, defaultValue);
    }
}
