/*
 * Captures an error snapshot when it is constructed: build version code, user id, throwable text,
 * stack trace and, for a RetrofitException, the request URL. sendToCloud later writes it as a
 * single key=value line at error level to the given slf4j logger. Every field is resolved in the
 * constructor, so sendToCloud only formats strings that are already stored.
 */
package com.evsara.sgcore.util.log;

import androidx.annotation.Nullable;

import com.evsara.sgcore.api.retrofit.RetrofitException;
import com.evsara.sgcore.app.AppConfig;
import com.evsara.sgcorex.model.identity.User;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.Logger;

public class LoggedError {
    private static final String FIELD_ATTEMPTED_URL = "attempted_url";
    private static final String FIELD_BUILD = "build";
    private static final String FIELD_DEVICE_OS = "device_os";
    private static final String FIELD_STACK_TRACE = "stack_trace";
    private static final String FIELD_CUSTOM_MESSAGE = "custom_message";
    private static final String FIELD_THROWABLE_MESSAGE = "throwable_message";
    private static final String FIELD_WORKER_ID = "user_id";

    //constants that should never need to change
    private static final String DEVICE_OS = "android";

    @Nullable
    private final String mAttemptedUrl; //attempted URL that triggered error
    private final String mBuild;  //build ID
    @Nullable
    private final String mStackTrace;  //stack trace of error if one exists
    @Nullable
    private final String mMessage;  //custom message
    @Nullable
    private final String mThrowableMessage;  //getMessage for throwable
    private final String mUserId; //user ID
    @Nullable
    private final Throwable mThrowable;  //throwable that was thrown if one exists

    public LoggedError(@Nullable final Throwable throwable, @Nullable final String message, @Nullable final User user) {
        mThrowable = throwable;
        mMessage = message;

        // Read at construction, so the build recorded is the one running when the error object was
        // created.
        mBuild = String.valueOf(AppConfig.get().getVersionCode());

        if (user == null) {
            // A missing user is written as the literal text NULL, the same text append writes for
            // null required values.
            mUserId = "NULL";
        } else {
            mUserId = String.valueOf(user.getId());
        }

        //attempted url may be passed or nulled out if not available
        String attemptedUrl = null;
        //check throwable for a passed error
        String passedThrowableMessage = null;
        if (throwable != null) {
            mStackTrace = stackTraceToString(throwable);
            // Stays null when the throwable has no message, and sendToCloud then leaves the
            // throwable_message field out.
            passedThrowableMessage = throwable.getMessage() != null ? throwable.getMessage() : null;

            //if the throwable was a RetrofitException then log attempted url
            if (throwable instanceof RetrofitException) {
                RetrofitException rError = (RetrofitException) throwable;
                // Any other throwable type leaves the URL null, so the attempted_url field is
                // omitted from the output.
                attemptedUrl = rError.getUrl();
            }
        } else {
            mStackTrace = null;
        }

        mThrowableMessage = passedThrowableMessage;
        mAttemptedUrl = attemptedUrl;
    }

    /**
     * Example: with build code 42, no user and message boom, the line starts "device_os=android,
     * build=42,  user_id=NULL,  custom_message=boom,  ". Every entry, including the last, ends
     * with a comma and two spaces.
     */
    public void sendToCloud(Logger errorLogger) {
        StringBuilder sb = new StringBuilder();
        // The three required fields come first and always appear. The optional fields after them
        // are skipped when null.
        append(sb, FIELD_DEVICE_OS, DEVICE_OS);
        append(sb, FIELD_BUILD, mBuild);
        append(sb, FIELD_WORKER_ID, mUserId);
        maybeAppend(sb, FIELD_CUSTOM_MESSAGE, mMessage);
        maybeAppend(sb, FIELD_THROWABLE_MESSAGE, mThrowableMessage);
        maybeAppend(sb, FIELD_ATTEMPTED_URL, mAttemptedUrl);
        maybeAppend(sb, FIELD_STACK_TRACE, mStackTrace);
        errorLogger.error(sb.toString());
    }

    private void maybeAppend(StringBuilder sb, String field, String value) {
        append(sb, field, value, true);
    }

    private void append(StringBuilder sb, String field, String value) {
        append(sb, field, value, false);
    }

    /**
     * When nullable is true, a null value drops the whole entry. When it is false, the entry is
     * written with NULL, so required keys are always present.
     */
    private void append(StringBuilder sb, String field, @Nullable String value, boolean nullable) {
        if (value == null && nullable) {
            return;
        }

        String v;

        //null values are written as NULL
        if (value == null) {
            v = "NULL";
        } else {
            v = value;
        }

        sb.append(field).append("=").append(v).append(",  ");
    }

    private String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        // printStackTrace writes the full trace, including chained causes, into the StringWriter,
        // so it can be stored as one string.
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
