// Stand-in for the Urban Airship SDK (not served here): only the members WorkNow calls.
// The app names its Autopilot subclass in the manifest: <meta-data android:name="com.urbanairship.autopilot"
// android:value="..."/> inside <application>. UAirship takes off with it the first time it is used.
package com.urbanairship;

import android.content.Context;

public class Autopilot {
    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    /** The options to take off with; null for none. */
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }

    /** Called once UAirship has taken off. */
    public void onAirshipReady(UAirship airship) {
    }
}
