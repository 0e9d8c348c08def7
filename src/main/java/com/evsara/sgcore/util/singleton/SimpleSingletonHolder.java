/*
 * Adapts a no-argument factory to SingletonHolder by ignoring the Void parameter, so callers can
 * pass null to get.
 */
package com.evsara.sgcore.util.singleton;

public class SimpleSingletonHolder<SingletonType> extends SingletonHolder<SingletonType, Void> {

    public SimpleSingletonHolder(Mode mode, NoargConstructor<SingletonType> construct) {
        super(mode, v -> construct.call());
    }

    public interface NoargConstructor<Q> {
        Q call();
    }
}
