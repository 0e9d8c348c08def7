/*
 * Validates one root object, or each item of a list, with the registered validation runners,
 * records every step in a ValidationLog, and wraps the verdict in a ValidationResult. Both entry
 * points open the log with begin, close it with end or endList, and catch any Throwable from
 * runAllValidation so it counts as a failure instead of escaping. The list variant keeps passing
 * items in its own list and replaces the contents of the caller's output list only at the end.
 */
package com.evsara.sgcore.validation

import kotlin.reflect.KClass

/**
 * The top level [Validator].
 */
class RootValidator<ThisT : Any>(val klass: KClass<ThisT>, usrName: String) : DSLValidator<ThisT>() {

    override val name = "RootValidator: $usrName"

    fun start(rootObject: ThisT, logLevel: ValidationLogLevel = ValidationLogLevel.ERROR): ValidationResult {
        val log = ValidationLog(logLevel)
        log.begin(name, klass)

        val validationPassed= try {
            runAllValidation(rootObject, validationRunners, log)
        } catch (e: Throwable) {
            log.append(
                    "Validation failed with an uncaught exception $e",
                    ValidationLogLevel.ERROR)
            e.printStackTrace()
            // Indentation left open by runners that were interrupted is discarded so the closing
            // lines start at the left edge; end's unindent then drops the count below zero, which
            // append treats as no indent.
            log.resetIndent()
            false
        }

        log.end(klass, validationPassed)

        return ValidationResult.from(validationPassed, log)
    }

    /**
     * Validate all items in a list, and pass back a filtered list of validated stuff.
     */
    @JvmOverloads
    fun startAndFilterList(list: List<ThisT>,
                           output: MutableList<ThisT>,
                           logLevel: ValidationLogLevel = ValidationLogLevel.ERROR,
                           allowEmptyLists: Boolean = false
    ): ValidationResult {
        val log = ValidationLog(logLevel)
        log.begin(name, klass)

        // Logged at INFO, so with the default ERROR level this header is not kept.
        log.append("---- ROOT VALIDATOR: Filtering List<$klass> (size=${list.size})------\n")

        val finalValidatedList = ArrayList<ThisT>()

        // Items are judged independently, so a failing or throwing item does not stop the items
        // after it.
        for (item in list) {
            var validationPassed = false
            var currentItem: ThisT = item

            try {
                // Validate item
                currentItem = item
                validationPassed= runAllValidation(item, validationRunners, log)
                if (!validationPassed) {
                    log.append("$currentItem REMOVED from list because it failed")
                }
                log.append("---------end-list-item----------------", ValidationLogLevel.INFO)
            } catch (e: Throwable) {
                // an exception was thrown --
                // treat the item as a failure
                validationPassed = false
                // The finally block makes sure the removal and end lines are logged even if
                // logging the exception throws.
                try {
                    log.resetIndent()

                    log.append(
                            "Validation for item $currentItem failed with an uncaught exception: $e",
                            ValidationLogLevel.ERROR)
                    e.printStackTrace()
                }
                finally {
                    // Need to remove item from the list in any case
                    // Ensure evaluation of both statements
                    log.append("$currentItem REMOVED from list because it failed")
                    log.append("---------end-list-item----------------", ValidationLogLevel.INFO)
                }
            }

            if (validationPassed) {
                finalValidatedList.add(currentItem)
            }
        }

        // Example: three items that all fail leave 0 survivors, so the result fails unless
        // allowEmptyLists is true; an empty input list is judged the same way. If even one item
        // passes, the result passes.
        val didPass = !(finalValidatedList.size <= 0 && !allowEmptyLists)

        log.endList(klass, didPass, list.size, finalValidatedList.size, allowEmptyLists)

        val toReturn = ValidationResult.from(didPass, log)

        // The survivors are copied only after the loop has finished with the input, so the caller
        // may pass the same list as both input and output.
        output.clear()
        output.addAll(finalValidatedList)

        return toReturn
    }


    override fun addValidation(runner: ValidatorRunner<ThisT, *>) {
        validationRunners.add(runner)
    }
}
