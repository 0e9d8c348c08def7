/*
 * Factory methods build RxJava Throwable consumers that send each error to logging. The Context
 * and Fragment variants go through SGLog.e, which prefixes the caller's class name. The
 * message-only variant calls Timber.e directly, so its output has no class prefix.
 */
package com.evsara.sgcore.util.log;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public abstract class ErrorAction implements Consumer<Throwable> {

    public static ErrorAction actionFrom(@NonNull final Context c) {
        return new ErrorAction() {
            @Override
            public void accept(Throwable errorThrown) {
                SGLog.e(c, errorThrown);
            }
        };
    }

    public static ErrorAction actionFrom(@NonNull final Context c, @NonNull final String message) {
        return new ErrorAction() {
            @Override
            public void accept(Throwable errorThrown) {
                // No format args are passed, so SGLog's createMessage returns the message
                // unchanged, and any percent signs in it are kept literally.
                SGLog.e(c, errorThrown, message);
            }
        };
    }

    public static ErrorAction actionFrom(@NonNull final Fragment f) {
        return new ErrorAction() {
            @Override
            public void accept(Throwable errorThrown) {
                SGLog.e(f, errorThrown);
            }
        };
    }

    public static ErrorAction actionFrom(@NonNull final Fragment f, @NonNull final String message) {
        return new ErrorAction() {
            @Override
            public void accept(Throwable errorThrown) {
                SGLog.e(f, errorThrown, message);
            }
        };
    }

    public static ErrorAction actionFrom(@NonNull final String message) {
        return new ErrorAction() {
            @Override
            public void accept(Throwable errorThrown) {
                // The message is forwarded as the Timber message with no format arguments.
                Timber.e(errorThrown, message);
            }
        };
    }
}
