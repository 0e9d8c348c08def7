/*
 * Single-method callback that receives one value of type T and returns nothing.
 */
package com.evsara.sgcorex.dubious;

public interface Callback<T> {
	void call(T t);
}
