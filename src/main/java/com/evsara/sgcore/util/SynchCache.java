package com.evsara.sgcore.util;

/**
 * A simple base cache that handles synchronization and abstracts interaction with the stored object
 */
public abstract class SynchCache<StoredType> {
    private volatile StoredType mVal;


    /**
     * A lazy loading getter, that allows for a stored value to be loaded on first access
     */
    public final StoredType get() {
        // Double-checked load: a volatile read is the fast path, then a recheck under the lock so
        // storeGet runs once per load. A null result is not kept, so the next get loads again.
        StoredType value = mVal;

        if (value == null) {
            synchronized (this) {
                value = mVal;

                if (value == null) {
                    value = storeGet();

                    mVal = value;
                }
            }
        }

        return value;
    }

    /**
     * This takes the same lock as the load in get(): it updates the in-memory value first, then the store.
     */
    public final void set(StoredType value) {
        synchronized (this) {
            mVal = value;
            storeSet(value);
        }
    }

    public final void reset() {
        synchronized (this) {
            // The next get() calls storeGet again.
            mVal = null;
            onReset();
        }
    }

    protected abstract StoredType storeGet();

    protected abstract void storeSet(StoredType value);

    protected abstract void onReset();

}
