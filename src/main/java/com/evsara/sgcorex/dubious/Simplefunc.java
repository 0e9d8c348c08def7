package com.evsara.sgcorex.dubious;

/**
 * An interface for a function that takes no arguments and returns an object
 *
 */
public interface Simplefunc<T> {
	/**
	 * Either calls this lazily, and only when the wrapped value is null.
	 */
	T call();
}
