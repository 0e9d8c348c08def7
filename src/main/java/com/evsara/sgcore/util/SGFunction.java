package com.evsara.sgcore.util;

/**
 * It has a single abstract method, so lambdas and method references can implement it.
 */
public interface SGFunction<T, R> {

    /**
     * normal functional interface for a function that takes an object and maps it to another
     */
    R apply(T t);
}
