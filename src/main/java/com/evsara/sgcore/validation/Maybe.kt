/*
 * Validator for optional values: it never fails, whether the value is null or not.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcore.validation.ValidationLogLevel.ERROR

class Maybe<T : Any>(val warnIfNull: Boolean = false) : Validator<T> {
    override val name: String = "MaybeValidator"

    override fun <HostT : Any>onNullValueReceived(objectHostingValidation: HostT,
                                            runner: ValidatorRunner<HostT, T>,
                                            log: ValidationLog) : Boolean {
        // With warnIfNull set, the null is still logged at ERROR level, but the result stays true,
        // so validation continues.
        if(warnIfNull) {
            log.append("$name got a null value! But still passing" , ERROR)
        }

        return true
    }

    // in other words, nothing in this objects validate will fail...
    override fun validate(obj: T , log: ValidationLog) : Boolean {
        return true
    }
}
