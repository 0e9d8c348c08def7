/*
 * Every launcher except launchBrowserFromStringURL, which only builds its intent, hands its intent
 * to start. start adds the new-task flag for contexts that are not an Activity and returns whether
 * an app took the intent. Only getAppOnPlayStore uses that result, to fall back from the store app
 * to the web page.
 */
package com.evsara.sgcore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import timber.log.Timber;

/**
 * Keyboard, package and intent helpers. Every launcher does nothing but log when no app can
 * handle the intent, and a null context or activity does nothing.
 */
public class SysUtils {

    private SysUtils() {}

    public static void dismissKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With nothing focused, the decor view's window token still lets the keyboard be
            // hidden.
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state, so this shows the keyboard only if it is
            // currently hidden.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /** The Activity the context is or wraps, or null. */
    public static Activity getActivityFromContext(Context context) {
        // Unwraps wrappers such as a ContextThemeWrapper around an Activity. An application
        // context or null ends the loop with no Activity found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Opens the package's Play Store page, in the store app if there is one, else in a browser. */
    public static void getAppOnPlayStore(Context context, String pkg) {
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)))) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static void launchApp(Context context, String pkg) {
        if (context == null) {
            return;
        }
        // This is null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            start(context, intent);
        }
    }

    public static boolean pkgIsInstalled(Context context, String pkg) {
        try {
            // Flags of 0 ask for no extra info; only whether NameNotFoundException is thrown
            // matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA_ANY counts any camera, whether front, back or external.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Whether GPS or network location is switched on. */
    public static boolean isGeoEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void launchBrowser(Context context, Uri uri) {
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void launchBrowserFromURLString(Activity activity, String url) {
        // A null activity goes on to start, which returns without starting anything.
        start(activity, launchBrowserFromStringURL(url));
    }

    /** The intent that opens the URL; the caller starts it. */
    public static Intent launchBrowserFromStringURL(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void launchDialer(Context context, String phoneNumber) {
        // ACTION_DIAL only fills in the dialer with the number and the user places the call, so no
        // call permission is needed.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /** Opens a maps app on the place. */
    public static void launchDirections(Context context, double latitude, double longitude) {
        // Latitude 40.5 and longitude -74.2 give geo:0,0?q=40.5,-74.2, a query that maps apps show
        // as a marker.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latitude + "," + longitude)));
    }

    /** Opens an email app on a new message; with a chooser title, the user picks the app. */
    public static void launchEmail(Context context, String[] to, String subject, String body, String chooserTitle) {
        // SENDTO with a bare mailto: URI narrows the handlers to email apps; the recipients go in
        // EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        // A null chooser title starts the email intent directly, without a chooser.
        start(context, chooserTitle == null ? intent : Intent.createChooser(intent, chooserTitle));
    }

    private static boolean start(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No app for %s", intent);
            return false;
        }
    }
}
