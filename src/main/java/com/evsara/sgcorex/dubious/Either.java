package com.evsara.sgcorex.dubious;

/**
 * Default value helper
 * For functionally setting fall back values for null variables
 * <p/>
 * Example use:
 * <p/>
 * You have a getContext method in a Fragment, which could return null if it has not yet been attached.
 * You need a Context object so you can do something with it, otherwise it will be an NPE
 * In Kotlin you could do
 * context ?: otherContextOwner.context // Elvis operator
 * In Java you could do:
 * Context context = getContext();
 * if (context == null) {
 * context = someOtherClass.getContext();
 * }
 * // Use context
 * <p/>
 * Or you could use this:
 * Context context = Either.either(getContext(), someOtherClass::getContext);
 * // Use context
 *
 */
public class Either<T> {
	
	/**
	 * Kept as given and may be null; a null value is what selects the fallback.
	 */
	private final T val;
	
	/**
	 * Starts the chain
	 *
	 * @param val an object which if null will be replaced by fallback
	 * @param <T> The type of val
	 * @return A either instance to receive the fallback
	 */
	public static <T> Either<T> either(T val) {
		// Starts a chain: follow with one of the or(...) methods to supply the fallback.
		return new Either<>(val);
	}
	
	/**
	 * For when the Simplefunc is a lambda and not expensive to build
	 *
	 * @param val          an object which if null will be replaced by fallback
	 * @param simplefunc   a function which will be called if val is null
	 * @param <T>          The type of val
	 * @return val, or the result of simplefunc if val is null
	 */
	public static <T> T either(T val, Simplefunc<T> simplefunc) {
		// The supplier runs only when val is null, so its cost is paid only then. Its result is
		// returned as is, even if that is null.
		return val == null ? simplefunc.call() : val;
	}
	
	private Either(T val) {
		this.val = val;
	}
	
	/**
	 * Eager fallback: the caller builds it even when val is non-null.
	 */
	public T or(T fallback) {
		return val == null ? fallback : val;
	}
	
	/**
	 * Real implementation using lambdas
	 *
	 * @param simplefunc a function which will be called if the wrapped value is null
	 * @return the wrapped value, or the result of simplefunc if it is null
	 */
	public T or(Simplefunc<T> simplefunc) {
		return val == null ? simplefunc.call() : val;
	}
	
	/**
	 * Eager form of either(val, simplefunc). The fallback is evaluated before the call whether or
	 * not it gets used.
	 */
	public static <T> T either(T val, T fallback) {
		return val == null ? fallback : val;
	}
}
