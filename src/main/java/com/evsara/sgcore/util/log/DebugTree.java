/*
 * Timber tree for debug builds. Each error goes through the standard tree first, then is formatted
 * again, tagged with the current user looked up through the weakly held context, and wrapped in a
 * LoggedError for the err logger.
 */
package com.evsara.sgcore.util.log;

import android.content.Context;

import com.evsara.sgcorex.model.identity.User;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import timber.log.Timber;

/**
 * a debug tree for log debugging, logs like the standard debug tree but also sends errors
 * to the "err" logger
 */
public class DebugTree extends Timber.DebugTree {
    private WeakReference<Context> mContextRef;
    private Logger mErrorLogger;

    public DebugTree(Context context) {
        mContextRef = new WeakReference<>(context);
        mErrorLogger = LoggerFactory.getLogger("err");
    }

    @Override
    public void e(String message, Object... args) {
        super.e(message, args);
        // The args are applied again here because super.e does its own formatting; a bad format
        // string yields the fallback text from createMessage rather than an exception.
        message = SGLog.createMessage(message, args);
        // Once the context has been collected, get() returns null, and that null is passed on as
        // is.
        User user = SGLog.getUserFromContext(mContextRef.get());
        new LoggedError(null, message, user).sendToCloud(mErrorLogger);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        super.e(throwable, message, args);
        message = SGLog.createMessage(message, args);
        User user = SGLog.getUserFromContext(mContextRef.get());
        new LoggedError(throwable, message, user).sendToCloud(mErrorLogger);
    }

}
