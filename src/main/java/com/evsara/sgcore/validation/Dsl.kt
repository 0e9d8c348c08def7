package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Coordinates
import com.evsara.sgcorex.model.Identifiable
import timber.log.Timber

/**
 * ModelValidator DSL methods
 */

// ------------------------
// NotNull
// ------------------------
fun <ThisT : Any, GetterT : Any> DSLValidator<ThisT>.notNull(vararg getters: (ThisT) -> GetterT?) {
    // Each getter gets its own runner. NotNull passes every non-null value, so this check only
    // matters when a getter returns null.
    getters.forEach {
        addValidation(SrcGetter(it, NotNull()))
    }
}

// ------------------------
// Maybe
// ------------------------
fun <ThisT : Any, GetterT : Any> DSLValidator<ThisT>.maybe(vararg getters: (ThisT) -> GetterT?) {
    // Maybe passes both null and non-null values. With false it also adds nothing to the log.
    getters.forEach {
        addValidation(SrcGetter(it, Maybe(false)))
    }
}

// ------------------------
// CheckId
// ------------------------
fun <ThisT : Any> DSLValidator<ThisT>.checkId(getter: (ThisT) -> Identifiable?) {
    val validator = LambdaValidator<Identifiable>("CheckId") {
        // An id of 0 or below fails.
        it.id > 0
    }
    addValidation(SrcGetter(getter, validator))
}

// ------------------------
// LambdaValidator
// ------------------------

// runs the lambda against the value returned by the getter
fun <ThisT : Any, GetterT : Any> DSLValidator<ThisT>.ensure(getter: (ThisT) -> GetterT?, lambda: (a: GetterT) -> Boolean) {
    addValidation(SrcGetter(getter, LambdaValidator(lambda = lambda)))
}

// ensures equality of two items
fun <ThisT : Any, GetterT : Any> DSLValidator<ThisT>.ensureEq(getter: (ThisT) -> GetterT?, expected: GetterT) {
    addValidation(SrcGetter(getter, LambdaValidator("EnsureEq") {
        it == expected
    }))
}

// given a getter that returns a list
// this will iterate through each item in that list, and run the validator inside, causing failures
// as per usual
fun <ThisT : Any, GetterT : Any> DSLValidator<ThisT>.ensureForEach(getter: (ThisT) -> List<GetterT>?, allowEmptyLists: Boolean = false, lambda: (a: GetterT) -> Boolean) {
    // Empty lists are rejected by default. Pass allowEmptyLists = true to accept them.
    addValidation(SrcListGetter(getter, LambdaValidator(lambda = lambda), allowEmptyLists))
}

// logs a warning if lambda evaluates to true; never fails validation
fun <ThisT : Any, GetterT : Any> DSLValidator<ThisT>.warnIfCondition(getter: (ThisT) -> GetterT?, message: String, lambdaThatReturnsTrueIfThingsAreBad: (GetterT) -> Boolean) {
    val validator = LambdaValidator<GetterT>(lambda = { thingBeingValidated ->
        if (lambdaThatReturnsTrueIfThingsAreBad(thingBeingValidated)) {
            // This is logged at error level, but the lambda still returns true, so later
            // validations keep running.
            Timber.e("$name: warnIfCondition($thingBeingValidated): $message.")
        }
        true
    })

    addValidation(SrcGetter(getter, validator))
}

// ------------------------
// one offs, actually the lambda ones with fancy wrappers
// ------------------------
fun <ThisT : Any, GetterT : CharSequence> DSLValidator<ThisT>.notNullOrBlank(vararg getters: (ThisT) -> GetterT?) {
    val validator = LambdaValidator<GetterT>("CheckId") {
        !it.isBlank()
    }

    // All getters share one validator instance, which holds no state.
    for (getter in getters) {
        addValidation(SrcGetter(getter, validator))
    }
}

fun <T : Identifiable> DSLValidator<T>.checkId() {
    val validator = LambdaValidator<T>("CheckId") {
        it.id > 0
    }

    // This checks the object itself through SrcSelf, not the value returned by a getter.
    addValidation(SrcSelf(validator))
}

fun <ThisT : Any, GetterT : Any> DSLValidator<ThisT>.warnIfNull(vararg getters: (ThisT) -> GetterT?) {
    for (getter in getters) {
        // Maybe(true) writes an ERROR line to the log when the value is null, but still passes.
        addValidation(SrcGetter(getter, Maybe(true)))
    }
}

fun <ThisT : Any> DSLValidator<ThisT>.validateLatLon(getter: (ThisT) -> Coordinates?) {
    val validator = LambdaValidator<Coordinates>("Validate lat/lon") {
        // Exactly 0.0 on either axis fails. So a point on the equator or the prime meridian is
        // rejected, as well as an unset one.
        it.latitude != null && it.longitude != null && it.latitude != 0.0 && it.longitude != 0.0
    }

    addValidation(SrcGetter(getter, validator))
}
