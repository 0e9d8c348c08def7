/*
 * Binds a validator to a host type, and subclasses supply the run logic and a string description.
 */
package com.evsara.sgcore.validation

abstract class ValidatorRunner<ThisT, ObjectValidationIsCalledOn>(val validator: Validator<ObjectValidationIsCalledOn>) {

    abstract fun run(thisObj: ThisT, log: ValidationLog): Boolean

    abstract override fun toString(): String
}
