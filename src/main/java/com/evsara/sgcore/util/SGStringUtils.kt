package com.evsara.sgcore.util

import android.content.Context

object SGStringUtils {

    /**
     * Passes in a [condition] to evaluate, if true returns the [trueStringResId] string, otherwise the [falseStringResId] string
     */
    fun getTernary(context: Context, condition: Boolean, trueStringResId: Int, falseStringResId: Int): String {
        return context.getString(if (condition) trueStringResId else falseStringResId)
    }

    /**
     * Returns the number of occurrences of the character [c] in the input [string]
     */
    fun countNumCharInString(string: String, c: Char): Int {
        var count = 0
        repeat(string.length) {
            if (string[it] == c) {
                count++
            }
        }
        return count
    }

    /**
     * A null item becomes a null list, which yields "".
     */
    fun getBulletedStringFromOneString(oneItem: String?) = getBulletedString(oneItem?.let{ listOf(it)})

    fun getBulletedString(list: List<String?>?) =
        list?.let {
            var bullettedStr = ""
            // Null and empty items are skipped.
            for (i in list.indices) {
                if (!list[i].isNullOrEmpty()) {
                    bullettedStr += "\u2022 ${list[i]}"

                    // The newline depends on the index, not on later items. ["a", "b", ""] gives
                    // "• a\n• b\n".
                    if (i != list.size - 1) {
                        bullettedStr += "\n"
                    }
                }
            }
            bullettedStr
        } ?: ""
}
