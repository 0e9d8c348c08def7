/*
 * Turns a predicate into a Validator whose verdict is the predicate's result.
 */
package com.evsara.sgcore.validation

class LambdaValidator<T : Any>(override val name: String = "LambdaValidator",
                         val lambda: (a: T) -> Boolean) : Validator<T> {

    override fun validate(obj: T , log: ValidationLog) : Boolean {
        return lambda(obj)
    }
}
