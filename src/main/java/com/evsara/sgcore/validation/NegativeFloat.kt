/*
 * True only for values below zero; 0f and NaN both give false.
 */
package com.evsara.sgcore.validation

internal object NegativeFloat : (Float) -> Boolean {
    override fun invoke(f: Float): Boolean = f < 0
}
