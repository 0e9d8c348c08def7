/*
 * Predicate true for any Int below zero, so zero yields false.
 */
package com.evsara.sgcore.validation

val IsNegativeInt: (Int) -> Boolean = {
    it < 0
}
