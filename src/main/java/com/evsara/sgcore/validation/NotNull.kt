/*
 * Accepts every value it gets, and unlike Maybe, does not override onNullValueReceived.
 */
package com.evsara.sgcore.validation

class NotNull<T : Any>(override val name: String = "NotNull"): Validator<T> {
    override fun validate(obj: T , log: ValidationLog) = true
}
