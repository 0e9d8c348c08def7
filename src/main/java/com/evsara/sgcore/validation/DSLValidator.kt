package com.evsara.sgcore.validation

import com.evsara.sgcore.util.log.SGLog

import kotlin.reflect.KFunction1

/**
 * Core class for encompassing the DSL. Can be inherited from to target specific models for validators in a concrete fassion.
 *
 * var thisValidator = ModelValidator() {
 *      nonEmpty.add()
 *      blankOnly.add()
 *
 *      validate (Moddel::member) {
 *          NonEmptyValidator().add()
 *          NonNilValidator.add()
 *
 *          validate (Moddel::childMember) {
 *              ...
 *          }
 *      }
 * }
 */
@Suppress("RemoveCurlyBracesFromTemplate")
abstract class DSLValidator<ThisT : Any> : Named {

    /**
     * Every runner built by the DSL's add() reaches storage through this hook.
     */
    internal abstract fun addValidation(runner: ValidatorRunner<ThisT, *>)

    protected val validationRunners = ArrayList<ValidatorRunner<ThisT, *>>()

    /**
     * Runs each validator against the target, stopping at the first failure.
     */
    fun runAllValidation(target: ThisT, validators: List<ValidatorRunner<ThisT, *>>, log: ValidationLog, @Suppress("UNUSED_PARAMETER") listMode: Boolean = false): Boolean {

        // An empty list is reported through logOrThrow and, if that returns, counts as passing.
        if (validators.isEmpty()) {
            SGLog.logOrThrow("${name}: should not have an empty validator for ${target::class.java.simpleName}")
            // continue on
        }

        // any() short-circuits, so runners after the first failure never run or log.
        return validators.isEmpty() || !validators.any { !it.run(target, log) }
    }

    fun ValidatorRunner<ThisT, *>.add() {
        addValidation(this)
    }

    fun <ChildModelT : Any> validateEach(getter: (ThisT) -> List<ChildModelT?>?, allowEmptyLists: Boolean = false, initLambda: DSLValidator<ChildModelT>.() -> Unit) {

        // Elements get their own child validator built by initLambda. allowEmptyLists is handed to
        // SrcListGetter, and lets a null list pass too.
        val subModel = ModelValidator<ChildModelT>(passOnNull = allowEmptyLists)
        subModel.initLambda()
        SrcListGetter(getter, subModel, allowEmptyLists).add()
    }

    /**
     * Receiver form, so Model::items.validateEach { } reads naturally inside the DSL block.
     */
    fun <ChildModelT : Any> KFunction1<ThisT, List<ChildModelT?>?>.validateEach(allowEmptyLists: Boolean = false, init: DSLValidator<ChildModelT>.() -> Unit) {
        this@DSLValidator.validateEach(this, allowEmptyLists, init)
    }

    fun <ChildModelT : Any> validate(getter: (ThisT) -> ChildModelT?, nullsOk: Boolean = false, initLambda: DSLValidator<ChildModelT>.() -> Unit) {
        // nullsOk goes to the child validator, which decides how a null getter result is treated.
        val subModel = ModelValidator<ChildModelT>(passOnNull = nullsOk)
        subModel.initLambda()
        SrcGetter(getter, subModel).add()
    }

    fun <ChildModelT : Any> KFunction1<ThisT, ChildModelT?>.validate(nullsOk: Boolean = false, init: DSLValidator<ChildModelT>.() -> Unit) {
        this@DSLValidator.validate(this, nullsOk, init)
    }
}
