/*
 * Specializes SingletonHolder so the lazily built instance is constructed from an Android Context
 * that is passed to get.
 */
package com.evsara.sgcore.util.singleton;

import android.content.Context;

import com.evsara.sgcore.util.SGFunction;

public class ContextSingletonHolder<SingletonType> extends SingletonHolder<SingletonType, Context> {

    public ContextSingletonHolder(Mode mode, SGFunction<Context, SingletonType> constructor) {
        super(mode, constructor);
    }
}
