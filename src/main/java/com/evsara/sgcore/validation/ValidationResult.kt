/*
 * Pairs a verdict with its log; from picks Pass or Fail, so callers can branch on the subtype or
 * on didPass.
 */
package com.evsara.sgcore.validation

sealed class ValidationResult(
        val log: com.evsara.sgcore.validation.ValidationLog,
        val didPass: Boolean
) {

    class Pass(log: ValidationLog) :
            ValidationResult(log, true) {

    }

    class Fail(log: ValidationLog) :
            ValidationResult(log, false) {

    }

    companion object {

        fun from(pass: Boolean, log: ValidationLog): ValidationResult {
            if (pass) return Pass(log)
            return Fail(log)
        }
    }
}
