package com.evsara.sgcore.validation

import kotlin.reflect.KCallable
import kotlin.reflect.jvm.javaType
import timber.log.Timber

class SrcGetter<ThisT : Any, GetterT>(val getter: (ThisT) -> GetterT?,
                                      validator: Validator<GetterT>
) : ValidatorRunner<ThisT, GetterT>(validator) {

    override fun run(thisObj: ThisT, log: ValidationLog): Boolean {
        val getterResult = getter(thisObj)
        // A null getter result goes to onNullValueReceived, and its verdict is returned without a
        // pass/fail line from this runner.
        val didPass = getterResult?.let {
            //Value is notNull
            log.figureOutPassOrFail(validator.validate(it, log),
                    validator, thisObj, this, it)
        } ?: run {
            //Value is null
            validator.onNullValueReceived(thisObj, this, log)
        }
        Timber.v("$this returning $didPass")
        return didPass
    }

    override fun toString() = getterName(getter)
}

/**
 * A getter reference is named with its return type, a getter object by its class.
 */
internal fun getterName(getter: Any) =
    (getter as? KCallable<*>)?.let { it.name + ":(" + it.returnType.javaType + ")" } ?: getter.javaClass.simpleName
