/*
 * Validates one model with the runners registered through the DSL. Because it is also a Validator,
 * it can check a nested child value.
 */
package com.evsara.sgcore.validation

// Validates a model by running each registered validation in order, stopping at the first failure.
class ModelValidator<T : Any>(override val name: String = "ModelValidator",
                        val passOnNull: Boolean = false) : DSLValidator<T>(), Validator<T> {

    override fun validate(obj: T , log: ValidationLog) : Boolean {
        // The indent and unindent bracket this model's log lines so that nested output stays
        // grouped. The break below exits the loop rather than returning, so unindent still runs.
        log.indent("+ Validating $obj")
        var innerReturn = true

        for (runner in validationRunners) {
            if (!runner.run(obj, log)) {
                innerReturn = false
                break
            }
        }

        log.unindent()
        return innerReturn
    }

    internal override fun addValidation(runner : ValidatorRunner<T, *>) {
        // Runners are appended, so the order of registration is the order in which they run.
        validationRunners.add(runner)
    }

    override fun <HostT : Any> onNullValueReceived(objectHostingValidation: HostT,
                                                   runner: ValidatorRunner<HostT, T>,
                                                   log: ValidationLog) : Boolean {
        // When a getter yields null for this nested model, passOnNull decides whether that passes
        // or fails.
        return log.figureOutPassOrFail(passOnNull, this, objectHostingValidation, runner, null, "got a null value but its ok", "failing because we got a null value")
    }
}
