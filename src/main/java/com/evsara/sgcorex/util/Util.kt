/*
 * Returns true only if every argument is non-null; callers still get no smart cast.
 */
package com.evsara.sgcorex.util

fun nonNull(first: Any?, second: Any?): Boolean {
    return first != null && second != null
}

fun nonNull(first: Any?, second: Any?, third: Any?): Boolean {
    return first != null && second != null && third != null
}
