package com.evsara.sgcore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.evsara.sgcorex.api.AboutInfo;

import timber.log.Timber;

/**
 * Keeps the support contacts and links of the about response in SharedPreferences, under keys
 * such as "about_info_worker_phone", and reads them back with a fallback.
 */
public class AboutInfoHelper {

    private static final String PREFS_NAME = "AboutInfo";

    private final Context mContext;

    public AboutInfoHelper(Context context) {
        mContext = context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Writes every value the response has; a missing value removes its key. */
    public static void writeToSharedPrefs(Context context, AboutInfo info) {
        AboutInfo.WorkerSupport worker = null;
        AboutInfo.ClientSupport client = null;
        if (info.contactType != null && info.contactType.supportType != null) {
            worker = info.contactType.supportType.workerSupport;
            client = info.contactType.supportType.clientSupport;
        }
        AboutInfo.AboutApp app = workerApp(info);
        prefs(context).edit()
                .putString("about_info_worker_phone", worker == null ? null : worker.phone)
                .putString("about_info_client_phone", client == null ? null : client.phone)
                .putString("about_info_client_email", client == null ? null : client.email)
                .putString("about_info_worker_agency_url", app == null ? null : app.applyURL)
                .putBoolean("about_info_a2a_active", app != null && app.a2aActive)
                .apply();
    }

    private static AboutInfo.AboutApp workerApp(AboutInfo info) {
        if (info == null || info.apiClientType == null || info.apiClientType.appPlatform == null) {
            return null;
        }
        return info.apiClientType.appPlatform.aboutAppWorker;
    }

    /** Version codes at or below this must not run; 0 when absent. */
    public static int getKillSwitchVersion(AboutInfo info) {
        AboutInfo.AboutApp app = workerApp(info);
        return app == null ? 0 : app.killVersion;
    }

    /** Version codes at or below this are asked to update; 0 when absent. */
    public static int getMinimumVersion(AboutInfo info) {
        AboutInfo.AboutApp app = workerApp(info);
        return app == null ? 0 : app.minimumVersion;
    }

    /** The stored value, or the fallback string when none is stored. */
    public String getAboutInfoValue(String prefKey, @StringRes int fallback) {
        String value = prefs(mContext).getString(prefKey, null);
        return TextUtils.isEmpty(value) ? mContext.getString(fallback) : value;
    }

    /** Whether the about response turns on the in-app applicant flow (a2a_active). */
    public boolean isA2aActive() {
        return prefs(mContext).getBoolean("about_info_a2a_active", false);
    }

    public String getAboutInfoAgencyUrlStringValue(String prefKey, String defaultValue) {
        String value = prefs(mContext).getString(prefKey, defaultValue);
        _lambda$getAboutInfoAgencyUrlStringValue$5(value);
        return value;
    }

    /** Logs the agency URL read; also called by AboutInfoAgencyUrlCallable. */
    static void _lambda$getAboutInfoAgencyUrlStringValue$5(String agencyUrl) {
        Timber.d("Agency url: %s", agencyUrl);
    }
}
