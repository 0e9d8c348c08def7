// Stand-in for the Urban Airship SDK (not served here): only the members WorkNow calls.
// No Airship service is reachable here. UAirship takes off the first time it is used (on a device
// the SDK does so at app start), with the Autopilot the manifest names; push state (channel, tags,
// named user, notifications on/off) is kept in SharedPreferences.
package com.urbanairship;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sharedAirship;

    private final Application application;
    private final PushManager pushManager;
    private final NamedUser namedUser;

    private UAirship(Application application) {
        this.application = application;
        SharedPreferences prefs = application.getSharedPreferences("com.urbanairship.standin", Context.MODE_PRIVATE);
        pushManager = new PushManager(application, prefs);
        namedUser = new NamedUser(prefs);
    }

    /** The application context, or null when there is no application to take off in. */
    public static Context getApplicationContext() {
        UAirship airship = takeOffIfNeeded();
        return airship == null ? null : airship.application;
    }

    public static UAirship shared() {
        UAirship airship = takeOffIfNeeded();
        if (airship == null) throw new IllegalStateException("No application to take off in");
        return airship;
    }

    /** Takes off in the current application, again when it has changed (a new test's application). */
    private static synchronized UAirship takeOffIfNeeded() {
        Application application = ActivityThread.currentApplication();
        if (application == null) return sharedAirship;
        if (sharedAirship != null && sharedAirship.application == application) return sharedAirship;

        Autopilot autopilot = new Autopilot();
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = metaData == null ? null : metaData.getString(Autopilot.AUTOPILOT_MANIFEST_KEY);
            if (name != null) autopilot = (Autopilot) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the manifest's Autopilot", e);
        }
        autopilot.createAirshipConfigOptions(application);
        sharedAirship = new UAirship(application);
        sharedAirship.pushManager.registerChannel();
        autopilot.onAirshipReady(sharedAirship);
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }
}
