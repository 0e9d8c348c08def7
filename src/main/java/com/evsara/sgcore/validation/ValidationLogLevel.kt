/*
 * ValidationLog compares ordinals, so later constants are more verbose levels.
 */
package com.evsara.sgcore.validation

enum class ValidationLogLevel {
    NONE,
    ERROR,
    INFO,
    DEBUG
}
