// Stand-in for the Urban Airship SDK (not served here): only the members WorkNow calls.
package com.urbanairship.push;

import android.content.SharedPreferences;

/** The id that ties this device's channel to a user; null for none. */
public class NamedUser {
    private static final String KEY_ID = "named_user_id";

    private final SharedPreferences prefs;

    public NamedUser(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getId() {
        return prefs.getString(KEY_ID, null);
    }

    public void setId(String id) {
        prefs.edit().putString(KEY_ID, id).apply();
    }
}
