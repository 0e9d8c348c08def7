/*
 * Copies a nullable list into a new ArrayList, passing null through.
 */
package com.evsara.sgcorex.util

fun <T> List<T>?.toArrayList(): ArrayList<T>? {
    return if (this == null) {
        null
    } else ArrayList(this)
}
