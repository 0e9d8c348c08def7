/*
 * Runs the validator on the host object itself and logs the verdict, naming that object when it
 * fails.
 */
package com.evsara.sgcore.validation

class SrcSelf<ThisT : Any>(validator: Validator<ThisT>) : ValidatorRunner<ThisT, ThisT>(validator) {

    override fun run(thisObj: ThisT, log: ValidationLog): Boolean {
        return log.figureOutPassOrFail(validator.validate(thisObj, log), validator, thisObj, this, thisObj)
    }

    override fun toString(): String {
        return "SrcSelf"
    }
}
