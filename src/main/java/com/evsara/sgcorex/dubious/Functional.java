package com.evsara.sgcorex.dubious;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers over Guava Function. Results are new ArrayLists, except filterMutable, which
 * returns the list it was given.
 */
public class Functional {
	
	/**
	 * Maps an iterable. Ultimately returns an ArrayList.
	 *
	 * @param iterable the types to map
	 * @param function the function to apply
	 * @return the new values
	 * @see com.evsara.sgcorex.dubious.Functional#filter(java.util.List, com.google.common.base.Function)
	 */
	public static <In, Out> ArrayList<Out> map(Iterable<In> iterable, Function<In, Out> function) {
		return map(iterable, new ArrayList<Out>(), function);
	}
	
	/**
	 * Maps a list. Ultimately returns an ArrayList.
	 *
	 * @param list     the types to map
	 * @param function the function to apply
	 * @return the new list of values
	 * @see com.evsara.sgcorex.dubious.Functional#filter(java.util.List, com.google.common.base.Function)
	 */
	public static <In, Out> ArrayList<Out> map(List<In> list, Function<In, Out> function) {
		return map(list, new ArrayList<Out>(list.size()), function);
	}
	
	/**
	 * Builds a fresh list in iteration order. An empty input gives an empty list, never null.
	 */
	private static <In, Out> ArrayList<Out> map(Iterable<In> iterable, ArrayList<Out> outs, Function<In, Out> function) {
		ArrayList<Out> list = new ArrayList<Out>();
		for (In a : iterable) {
			list.add(function.apply(a));
		}
		return list;
	}
	
	/**
	 * Maps an array. Ultimately returns an ArrayList.
	 *
	 * @param arr      the array of types to map
	 * @param function the function to apply
	 * @return the new list of values
	 * @see com.evsara.sgcorex.dubious.Functional#filter(java.util.List, com.google.common.base.Function)
	 */
	public static <In, Out> ArrayList<Out> map(In[] arr, Function<In, Out> function) {
		// Copies the array into a list first, so a null array throws NullPointerException.
		return map(Lists.newArrayList(arr), new ArrayList<Out>(arr.length), function);
	}
	
	/**
	 * Returns a filtered copy of a List. A new copy will always be returned, even if all values are included.
	 *
	 * @param list     the types to filter
	 * @param function the function to apply
	 * @return the filtered values
	 * @see com.evsara.sgcorex.dubious.Functional#filterMutable(java.util.List, com.google.common.base.Function)
	 */
	public static <T> List<T> filter(List<T> list, Function<T, Boolean> function) {
		// Filters a copy, so the caller's list is never modified, even when every item passes.
		return filterMutable(Lists.newArrayList(list), function);
	}
	
	/**
	 * Mutable version of filter. Returns the same instance that was passed, will remove
	 * items that should not be included.
	 *
	 * @param list     the list types to filter
	 * @param function the function to apply
	 * @return the filtered values
	 * @see com.evsara.sgcorex.dubious.Functional#filter(java.util.List, com.google.common.base.Function)
	 */
	public static <T> List<T> filterMutable(List<T> list, Function<T, Boolean> function) {
		// Returns the same instance whether or not the list is empty.
		if (list.isEmpty()) {
			return list;
		}
		
		// Removing through the iterator avoids ConcurrentModificationException. The list must
		// support remove, so an immutable list throws UnsupportedOperationException.
		Iterator<T> iterator = list.listIterator();
		while (iterator.hasNext()) {
			T next = iterator.next();
			// The Boolean result is unboxed, so a function that returns null throws
			// NullPointerException.
			if (!function.apply(next)) {
				iterator.remove();
			}
		}
		
		return list;
	}
}
