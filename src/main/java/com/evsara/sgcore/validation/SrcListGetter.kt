/*
 * Validates a property that yields a list by applying one validator to each element and logging a
 * single verdict for the host object. A null list is handed to validator.onNullValueReceived, and
 * an empty list passes only when allowEmptyLists is set. Otherwise elements are checked in order
 * until the first null or failing one. The log's single indent counter is raised around the whole
 * list and around each element, so every path must undo exactly what it raised.
 */
package com.evsara.sgcore.validation


class SrcListGetter<ThisT : Any, GetterT>(val getter: (ThisT) -> List<GetterT?>?,
                                          validator: Validator<GetterT>,
                                          val allowEmptyLists: Boolean
) : ValidatorRunner<ThisT, GetterT>(validator) {

    override fun run(thisObj: ThisT, log: ValidationLog): Boolean {
        val getterResult = getter(thisObj)
        val didPass = getterResult?.let { getterResultNotNull ->
            if (getterResultNotNull.isEmpty()) {
                log.figureOutPassOrFail(
                        didPass = allowEmptyLists,
                        validator = validator,
                        objectHostingValidation = thisObj,
                        runner = this,
                        objectValidatorRanOn = null,
                        passMessage = "No validation ran on an empty list, but that's ok!",
                        failMessage = "Validation failed because the getter returned an empty list")
            } else {
                // List is not empty
                log.indent("+List " + validator.name
                        + " checking " + getterName(getter))
                // Example: for [a, null, b], a is validated and gets a verdict line, then the null
                // ends the loop with allPassed false and b is never checked.
                val isPassing = getterResultNotNull.isNotEmpty() && run {
                    // Stops at the first item that fails
                    var allPassed = true
                    for ((index, item) in getterResultNotNull.withIndex()) {
                        // Separator lines are written only when the validator is a DSLValidator.
                        val isDSL = validator is DSLValidator<*>
                        if (isDSL) {
                            log.append("------")
                        }
                        log.indent()

                        // A null item fails the list: its indent is undone and the loop stops
                        // without the verdict logging below.
                        if (item == null) {
                            log.unindent()
                            allPassed = false
                            break
                        }

                        val passOrFail = validator.validate(item, log)
                        log.unindent()
                        // The verdict is written after unindenting, so it sits one level above the
                        // element's own validation output.
                        log.append("[" + index + "] }VERDICT: " + item + " -- " + if (passOrFail) "PASS" else "FAIL")

                        if (isDSL) {
                            log.append("------")
                        }
                        if (!passOrFail) {
                            allPassed = false
                            break
                        }
                    }
                    allPassed
                }
                // When INFO messages are kept, newline=false makes the verdict below continue on
                // this same line without indentation.
                log.unindent("Finished Validating list ^^^", false)
                // objectValidatorRanOn is null, so a failure line names no particular element.
                log.figureOutPassOrFail(
                        didPass = isPassing,
                        validator = validator,
                        objectHostingValidation = thisObj,
                        runner = this,
                        objectValidatorRanOn = null,
                        passMessage = "all items in the list passed",
                        failMessage = "one or more items in the list failed")
            }
        } ?: run {
            // We got a null value for the list source
            log.figureOutPassOrFail(
                    didPass = validator.onNullValueReceived(thisObj, this, log),
                    validator = validator,
                    objectHostingValidation = thisObj,
                    runner = this,
                    objectValidatorRanOn = null,
                    passMessage = "We got a null value, but thats ok",
                    failMessage = "validation failed because getter returned null")
        }

        return didPass
    }

    /**
     * The angle brackets mark a list getter in log lines.
     */
    override fun toString() = "<" + getterName(getter) + ">"

}
