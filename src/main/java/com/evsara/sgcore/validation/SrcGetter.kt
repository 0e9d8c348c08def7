package com.evsara.sgcore.validation

import kotlin.reflect.KFunction
import kotlin.reflect.jvm.javaType
import timber.log.Timber

class SrcGetter<ThisT : Any, GetterT>(val getter: KFunction<GetterT>,
                                      validator: Validator<GetterT>
) : ValidatorRunner<ThisT, GetterT>(validator) {

    override fun run(thisObj: ThisT, log: ValidationLog): Boolean {
        // The getter is called reflectively with thisObj as its only argument, so it must be a
        // member or extension of ThisT with no other parameters.
        val getterResult = getter.call(thisObj)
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

    override fun toString(): String {
        return getter.name + ":(" + getter.returnType.javaType + ")"
    }
}
