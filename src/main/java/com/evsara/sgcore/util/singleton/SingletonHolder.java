/*
 * Lazily builds one instance from a construction function and caches it in a volatile field, using
 * double-checked locking so that racing first calls construct it only once. In USER_SCOPED mode
 * the holder registers itself as a login-state listener right after each construction, and every
 * login or logout clears the cache so that the next get builds a fresh instance. In NEVER_CLEAR
 * mode the instance lives as long as the holder.
 */
package com.evsara.sgcore.util.singleton;

import com.evsara.sgcore.api.LoginStateChangeListener;
import com.evsara.sgcore.api.LoginStateListeners;
import com.evsara.sgcore.util.SGFunction;

/**
 * Abstracts the pattern of having a heavy object that should only be constructed once.
 * This particular implementation ensures thread safety and allows reset to occur automatically at the end of a session.
 */
public class SingletonHolder<SingletonType, SingletonConstructorParam> implements LoginStateChangeListener {
    public enum Mode {
        USER_SCOPED, NEVER_CLEAR
    }

    protected final SGFunction<SingletonConstructorParam, SingletonType> mConstructor;
    private volatile SingletonType mInstance;
    private final Mode mMode;

    public SingletonHolder(Mode mode, SGFunction<SingletonConstructorParam, SingletonType> constructor) {
        mConstructor = constructor;
        mMode = mode;
    }

    protected SingletonType constructSingleton(SingletonConstructorParam param) {
        return mConstructor.apply(param);
    }

    /**
     * The param is used only when an instance has to be built; while one is cached, the value
     * passed is ignored.
     */
    public final SingletonType get(SingletonConstructorParam param) {
        // The volatile field is read once into a local, so the fast path skips the lock and
        // returns the same value it tested.
        SingletonType result = mInstance;
        if (result == null) {
            synchronized (this) {
                // This second read happens under the lock because another thread may have built
                // the instance while this one waited.
                result = mInstance;
                if (result == null) {
                    mInstance = result = constructSingleton(param);
                    if (mMode == Mode.USER_SCOPED) {
                        registerForLogout();
                    }
                }
            }
        }

        return result;
    }

    public void registerForLogout() {
        LoginStateListeners.INSTANCE.addListener(this);
    }

    @Override
    public void onLogin(int personId) {
        // The clear is done without the lock, so a get that has already read the old instance may
        // still return it.
        mInstance = null;
    }

    @Override
    public void onLogout() {
        mInstance = null;
    }
}
