/*
 * Timber tree for release builds. The two overridden e methods handle errors themselves, and the
 * empty log method receives everything else Timber dispatches, so it is dropped.
 */
package com.evsara.sgcore.util.log;

import android.content.Context;
import android.util.Log;

import com.evsara.sgcorex.model.identity.User;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import timber.log.Timber;

/**
 * release logging tree: only errors are handled, they are written to logcat and sent
 * to the "err" logger. All other log levels are dropped.
 */
public class ReleaseTree extends Timber.Tree {
    private static final String TAG = "WorkNow";

    private WeakReference<Context> mContextRef;
    private Logger mErrorLogger;

    public ReleaseTree(Context context) {
        mContextRef = new WeakReference<>(context);
        mErrorLogger = LoggerFactory.getLogger("err");
    }

    @Override
    public void e(String message, Object... args) {
        // The message is formatted twice with the same args. The logcat line carries only the
        // text, while any stack trace goes to standard error separately.
        Log.e(TAG, SGLog.createMessage(message, args));
        message = SGLog.createMessage(message, args);
        User user = SGLog.getUserFromContext(mContextRef.get());
        new LoggedError(null, message, user).sendToCloud(mErrorLogger);
    }

    @Override
    public void e(Throwable t, String message, Object... args) {
        Log.e(TAG, SGLog.createMessage(message, args));
        if (t != null) {
            t.printStackTrace();
        }
        message = SGLog.createMessage(message, args);
        User user = SGLog.getUserFromContext(mContextRef.get());
        // The Throwable may be null here; LoggedError then records no stack trace and no throwable
        // message.
        new LoggedError(t, message, user).sendToCloud(mErrorLogger);
    }

    /**
     * Left empty, so any call that reaches Timber's normal dispatch instead of the two e overrides
     * is discarded.
     */
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
    }

}
