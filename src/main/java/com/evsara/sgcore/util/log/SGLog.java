/*
 * Error-logging helpers over Timber. The e overloads prefix each message with the caller's class
 * name and hand it to whichever Timber tree is planted. createMessage and getUserFromContext are
 * package-level helpers used by DebugTree and ReleaseTree. logOrThrow raises a RuntimeException in
 * debug mode and logs the problem otherwise.
 */
package com.evsara.sgcore.util.log;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evsara.sgcore.app.AppConfig;
import com.evsara.sgcorex.model.identity.User;

import java.util.IllegalFormatException;

import timber.log.Timber;

public class SGLog {

    static String createMessage(String message, Object... args) {
        if (0 == args.length) {
            // always return base message if no substitutions are passed
            return message;
        } else {
            try {
                // Example: createMessage("id %d", 5) gives "id 5". With the arg "x", String.format
                // throws an IllegalFormatConversionException, and the method returns "Could not
                // format error message id %d".
                return String.format(message, args);
            } catch (IllegalFormatException fe) {
                return "Could not format error message " + message;
            }
        }
    }

    static User getUserFromContext(Context context) {
        return AppConfig.get().getIdentityManager(context).getUser();
    }


    private static String makeMessageFrom(Object o) {
        // Uses the runtime class, so a subclass reports its own fully qualified name rather than
        // the declared type.
        return "Error from " + o.getClass().getName();
    }

    private static String makeMessageFrom(Object o, String message, Object... args) {
        String appendMessage = makeMessageFrom(o);
        if (message != null) {
            // Example: a message "load %s" with the arg "a" yields "Error from " plus the class
            // name, then " :: load a". A null message leaves only the prefix.
            appendMessage += " :: " + createMessage(message, args);
        }

        return appendMessage;
    }

    public static void e(@NonNull Context c, Throwable t) {
        Timber.e(t, makeMessageFrom(c));
    }

    public static void e(@NonNull Context c, Throwable t, String message, Object... args) {
        Timber.e(t, makeMessageFrom(c, message, args));
    }

    public static void e(@NonNull Context c, String message, Object... args) {
        Timber.e(makeMessageFrom(c, message, args));
    }

    public static void e(@NonNull Fragment f, Throwable t) {
        Timber.e(t, makeMessageFrom(f));
    }

    public static void e(@NonNull Fragment f, Throwable t, String message, Object... args) {
        Timber.e(t, makeMessageFrom(f, message, args));
    }

    public static void e(@NonNull Fragment f, String message, Object... args) {
        Timber.e(makeMessageFrom(f, message, args));
    }

    public static void logOrThrow(String message, Object... args) {
        if (AppConfig.get().isDebugMode()) {
            // If the format does not match its args, String.format throws its own exception here,
            // before the RuntimeException is built.
            String msg = String.format(message, args);
            throw new RuntimeException(msg);
        } else {
            // The raw format and args are passed through, and DebugTree and ReleaseTree format
            // them with createMessage for the err logger.
            Timber.e(message, args);
        }
    }

    public static void logOrThrow(Throwable t, String message, Object... args) {
        if (AppConfig.get().isDebugMode()) {
            String msg = String.format(message, args);
            throw new RuntimeException(msg, t);
        } else {
            Timber.e(t, message, args);
        }
    }
}
