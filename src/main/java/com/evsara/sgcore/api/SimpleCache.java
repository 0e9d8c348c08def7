package com.evsara.sgcore.api;

import java.util.Date;

/**
 * Caches a single object until it expires. clear() can be called at any time to empty the cache.
 */
public class SimpleCache<T> {
    private T             mCacheObject = null;
    /**
     * This is the lifetime in seconds, applied each time set() or updateExpiration() runs.
     */
    private int           mExpirationSeconds = 0;
    private long          mExpirationTimestamp = 0;

    public SimpleCache(int expirationSeconds) {
        mExpirationSeconds = expirationSeconds;
    }

    public T get() {
        // The starting timestamp of 0 makes an unset or cleared cache return null. A value is
        // still served at exactly its expiry millisecond.
        if (new Date().getTime() > mExpirationTimestamp) {
            return null;
        }

        return mCacheObject;
    }

    /**
     * This returns the value even after it has expired.
     */
    public T getLast() {
        return mCacheObject;
    }

    public void set(T object) {
        mCacheObject = object;
        updateExpiration();
    }

    public void updateExpiration() {
        // With 10 seconds, the value expires 10,000 ms after this call. Seconds must stay at or
        // below 2,147,483 so the int product does not overflow.
        mExpirationTimestamp = (new Date().getTime() + (mExpirationSeconds * 1000));
    }

    public void clear() {
        mExpirationTimestamp = 0;
        mCacheObject = null;
    }
}
