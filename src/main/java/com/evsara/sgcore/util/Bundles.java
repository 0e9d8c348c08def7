package com.evsara.sgcore.util;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Short forms for one-entry argument bundles.
 */
public class Bundles {

    private Bundles() {}

    /** True for null or a bundle without entries. */
    public static boolean empty(Bundle bundle) {
        return bundle == null || bundle.isEmpty();
    }

    public static Bundle from(String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        return bundle;
    }

    public static Bundle from(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
