package com.evsara.sgcore.util;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import timber.log.Timber;

/**
 * Helper class to simplify toasts and logging toasts
 */
public class Toaster {
    /**
     * shows a short toast that displays the passed in text
     */
    public static void s(Context c, String text) {
        Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
        // Every toast's text is also logged at info level.
        Timber.i("Toast: " + text);
    }

    /**
     * shows a short toast that displays the passed in text if the showAnyway flag is set
     */
    public static void s(Context c, String text, boolean showAnyway) {
        if (showAnyway) {
            // Only this Context variant adds the "dbg: " prefix; the Fragment variant below shows
            // the text unchanged.
            s(c, "dbg: " + text);
        }
    }

    /**
     * shows a short toast that displays the passed in text
     */
    public static void s(Fragment f, String text) {
        s(f.getActivity(), text);
    }

    /**
     * shows a short toast that displays the passed in text if the showAnyway flag is set
     */
    public static void s(Fragment f, String text, boolean showAnyway) {
        if (showAnyway) {
            s(f, text);
        }
    }

    /**
     * shows a long toast that displays the passed in text
     */
    public static void l(Context c, String text) {
        Toast.makeText(c, text, Toast.LENGTH_LONG).show();
        Timber.i("Toast: " + text);
    }

    /**
     * shows a long toast that displays the passed in text if the showAnyway flag is set
     */
    public static void l(Context c, String text, boolean showAnyway) {
        if (showAnyway) {
            l(c, text);
        }
    }

    /**
     * shows a long toast that displays the passed in text
     */
    public static void l(Fragment f, String text) {
        l(f.getActivity(), text);
    }

    /**
     * The class holds static helpers only, so no instances are made.
     */
    private Toaster() {
    }

}
