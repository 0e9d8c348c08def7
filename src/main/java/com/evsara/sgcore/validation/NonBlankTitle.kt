/*
 * Passes a title only when it holds a non-whitespace character.
 */
package com.evsara.sgcore.validation

internal object NonBlankTitle : (String) -> Boolean {
    override fun invoke(s: String): Boolean = s.isNotBlank()
}
