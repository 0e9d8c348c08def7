/*
 * Collects validation messages into one text buffer, applying indentation and a level filter.
 * Every message goes through append, which first records whether an ERROR message was sent, even
 * one the filter drops, then writes the indent, the text and a newline. begin with end or endList
 * brackets a run, and indent/unindent nest sections; callers must pair these calls because they
 * share one counter. figureOutPassOrFail logs passes at DEBUG and failures at ERROR and returns
 * the verdict unchanged, so it can serve as a runner's result.
 */
package com.evsara.sgcore.validation

import kotlin.reflect.KClass
import org.apache.commons.lang3.StringUtils

/**
 * Log used for validation to keep track of all the messages during the validation process
 *
 */
class ValidationLog(val minLevel: ValidationLogLevel = ValidationLogLevel.ERROR) {

    private val builder = StringBuilder()

    private val INDENT_STR = "    " //4 spaces

    /**
     * Can go negative after unbalanced unindents; append then writes no indent.
     */
    private var indentAmt = 0

    /**
     * Set when a message ends without a newline, so the next kept message continues that line
     * unindented.
     */
    private var dontIndentNext = false

    /**
     * Counts ERROR messages even when minLevel filters them out.
     */
    var hasError = false
        private set

    /**
     * Counts only messages actually written to the buffer.
     */
    var numMessages = 0
        private set

    fun append(msg: String, level: ValidationLogLevel = ValidationLogLevel.INFO, newline:Boolean = true) {
        hasError = hasError || level == ValidationLogLevel.ERROR
        // Example: with minLevel ERROR (ordinal 1), ERROR and NONE messages are kept while INFO
        // (2) and DEBUG (3) are dropped.
        if (level.ordinal > minLevel.ordinal) {
            return
        }
        if (dontIndentNext){
            dontIndentNext = false
        } else {
            // Example: indentAmt 2 writes 8 spaces; zero or a negative count writes nothing.
            for (i in 0..indentAmt - 1) {
                builder.append(INDENT_STR)
            }
        }

        builder.append(msg)
        if (newline) {
            builder.append("\n")
        } else {
            dontIndentNext = true
        }
        numMessages += 1
    }

    fun resetIndent(){
        indentAmt = 0
    }

    fun begin(name: String, classBeingValidated: KClass<*>) {

        append("-----------")
        append("running validator $name <${classBeingValidated.simpleName}>")
        append("vvvvvvvvvvv")
        indent()
    }

    fun end(classBeingValidated: KClass<*>, didPass: Boolean) {
        unindent()
        append("^^^^^^^^^^^")
        append("END VALIDATION: ${classBeingValidated.simpleName} PASSes Validation? $didPass")
        append("-----------")
    }

    fun endList(classBeingValidated: KClass<*>, didPass: Boolean, startSize: Int, finalCount: Int, allowEmptyLists: Boolean)
    {
        unindent()
        append("^^^^^^^^^^^")
        append("END VALIDATION of List<${classBeingValidated.simpleName}>: PASSes=$didPass. Start_size=$startSize Final_Size=$finalCount AllowEmptyLists=$allowEmptyLists")
        append("-----------")
    }

    /**
     * Pass lines use DEBUG, so they appear only when minLevel is DEBUG.
     */
    fun <T: Any, R> figureOutPassOrFail(didPass: Boolean,
                                        validator: Validator<R>,
                                        objectHostingValidation: T,
                                        runner: ValidatorRunner<T, R>? = null,
                                        objectValidatorRanOn: R? = null,
                                        passMessage: String = "",
                                        failMessage: String = ""): Boolean {
        if (didPass) {
            pass(validator, objectHostingValidation, runner, passMessage)
        } else {
            fail(validator, objectHostingValidation, runner, objectValidatorRanOn, failMessage)
        }
        return didPass
    }

    fun <T: Any, R> pass(validator: Validator<R>,
                         objectHostingValidation: T,
                         runner: ValidatorRunner<T, R>? = null,
                         msg: String = ""
    ) {
        appendPassOrFail(validator, objectHostingValidation, runner, "PASS", msg, ValidationLogLevel.DEBUG)
    }

    fun <T: Any, R> fail(validator: Validator<R>,
                         objectHostingValidation: T,
                         runner: ValidatorRunner<T, R>? = null,
                         objectValidatorRanOn: R? = null,
                         msg: String
                         ) {
        appendPassOrFail(validator,
                objectHostingValidation,
                runner,
                "FAIL " + (if (objectValidatorRanOn == null) "" else "on ${objectValidatorRanOn.toString()}"),
                msg,
                ValidationLogLevel.ERROR)
    }

    private fun <T: Any, R> appendPassOrFail(validator: Validator<R>,
                                  objectBeingValidated: T,
                                  runner: ValidatorRunner<T, R>?,
                                  passOrFail: String,
                                  msg: String,
                                  level: ValidationLogLevel
    ) {
        // Produces lines such as "- name HostClass.runner PASS: msg", with the colon part omitted
        // for an empty message.
        append("- ${validator.name} ${objectBeingValidated.javaClass.simpleName}" +
                ".${runner?.toString()} $passOrFail${messageString(msg)}", level)
    }

    fun messageString(msg: String): String {
        return if (StringUtils.isNotEmpty(msg)) ": $msg" else ""
    }

    /**
     * The reason is written before incrementing, so it stays at the outer level.
     */
    fun indent(reason: String? = null) {
        reason?.let {
            append(it)
        }
        indentAmt++
    }

    fun unindent(message: String? = null, newline: Boolean = true) {
        // Decrementing first puts the closing message at the outer level.
        indentAmt--
        message?.let {
            append(it, ValidationLogLevel.INFO, newline)
        }
    }

    override fun toString(): String {
        return builder.toString()
    }
}
