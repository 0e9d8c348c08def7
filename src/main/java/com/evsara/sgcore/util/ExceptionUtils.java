package com.evsara.sgcore.util;

public class ExceptionUtils {

    private ExceptionUtils() {}

    /** Throws an IllegalStateException with the formatted message. */
    public static void throwISE(String format, Object... args) {
        throw new IllegalStateException(String.format(format, args));
    }
}
