package com.evsara.sgcore.util;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A JSONObject whose puts chain and throw nothing; a failed put (a bad name or a non-finite
 * number) is left out and marks the object, see hasError().
 */
public class CustomProperties extends JSONObject {

    private boolean mHasError;

    public CustomProperties() {
        super();
    }

    @Override
    public CustomProperties put(String name, boolean value) {
        return putOrMark(name, value);
    }

    @Override
    public CustomProperties put(String name, double value) {
        return putOrMark(name, value);
    }

    @Override
    public CustomProperties put(String name, int value) {
        return putOrMark(name, value);
    }

    @Override
    public CustomProperties put(String name, long value) {
        return putOrMark(name, value);
    }

    @Override
    public CustomProperties put(String name, Object value) {
        return putOrMark(name, value);
    }

    private CustomProperties putOrMark(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            mHasError = true;
            Timber.e(e, "Bad property %s", name);
        }
        return this;
    }

    public boolean hasError() {
        return mHasError;
    }
}
