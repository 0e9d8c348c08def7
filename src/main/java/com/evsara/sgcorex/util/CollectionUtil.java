/*
 * Treats null like an empty collection, so both checks accept null input without throwing.
 */
package com.evsara.sgcorex.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections.
 */
public class CollectionUtil {

    private CollectionUtil() {}

    public static boolean isEmptyOrNull(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNonEmpty(Collection<?> collection) {
        // True only for a non-null collection that holds elements.
        return !isEmptyOrNull(collection);
    }
}
