/*
 * A named check on one object type that writes its findings into a ValidationLog. The default null
 * handler records a failure against the host object and runner, then returns FAIL.
 */
package com.evsara.sgcore.validation

interface Validator<ObjectValidationIsCalledOn> : Named {

    fun validate(obj: ObjectValidationIsCalledOn, log: ValidationLog): Boolean

    fun <HostT : Any> onNullValueReceived(objectHostingValidation: HostT, runner: ValidatorRunner<HostT, ObjectValidationIsCalledOn>, log: ValidationLog): Boolean {
        log.fail(this, objectHostingValidation, runner, msg = "validtion failed because getter returned null")
        return FAIL
    }

}
