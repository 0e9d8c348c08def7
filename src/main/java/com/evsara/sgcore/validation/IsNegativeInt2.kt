/*
 * Predicate true only for strictly negative integers, with zero giving false.
 */
package com.evsara.sgcore.validation

val IsNegativeInt2: (Int) -> Boolean = {
    it < 0
}
