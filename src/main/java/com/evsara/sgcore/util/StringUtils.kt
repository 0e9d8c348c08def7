/*
 * Formats a numeric string as currency and drops a trailing ".00" so whole amounts show no
 * decimals.
 */
package com.evsara.sgcore.util

import java.text.NumberFormat

class StringUtils {
    companion object {
        fun getSmartFormattedCurrency(value: String, currencyFormat: NumberFormat): String {
            val formattedCurrency = currencyFormat.format(value.toDouble())
            // For example, "$1,234.00" becomes "$1,234", while "$1,234.50" is left unchanged.
            return when (formattedCurrency.substring(formattedCurrency.length - 3)) {
                // if there are cents/decimals, include, else remove the decimals
                ".00" -> formattedCurrency.substring(0, formattedCurrency.length - 3)
                else -> formattedCurrency
            }
        }
    }
}
