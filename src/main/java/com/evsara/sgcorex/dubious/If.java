/*
 * Deprecated conditional helpers built on RxJava's functional interfaces. thenElse evaluates a
 * condition and runs one of two actions, while notNull and notNullRef choose between a mapping
 * function and a fallback depending on whether a value, or a weak reference's referent, is null.
 */
package com.evsara.sgcorex.dubious;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

@Deprecated
public class If {
	
	public static void thenElse(Callable<Boolean> condition, Action then, Action els) {
		// Any exception from the condition or from either action is printed and swallowed, so
		// callers never see the failure.
		try {
			if (condition.call()) {
				then.run();
			}
			else {
				els.run();
			}
		}
		catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}
	
	public static <T, R> R notNullRef(WeakReference<T> ref, Function<T, R> dependingOn, Callable<R> elseFn) throws Exception {
		return notNull(ref.get(), dependingOn, elseFn);
	}
	
	public static <T, R> R notNull(T obj, Function<T, R> dependingOn, Callable<R> elseFn) throws Exception {
		if (obj != null) {
			return dependingOn.apply(obj);
		}
		else {
			return elseFn.call();
		}
	}
}
