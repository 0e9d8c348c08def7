/*
 * Declares String and CharSequence extension functions in kotlin.text. Each one forwards in a
 * single line to a same-named static on a StringsKt__ class, with the receiver as the first
 * argument. No state is kept and nothing is checked here, so results, exceptions and empty-input
 * handling all come from the target. Defaults declared here are filled in before forwarding, so
 * every target call gets explicit arguments: startIndex 0, ignoreCase false, radix 10, and
 * missingDelimiterValue set to the receiver.
 */
package kotlin.text

import kotlin.ranges.IntRange

public fun CharSequence.getIndices(): IntRange { return StringsKt__StringsKt.getIndices(this) }

public fun CharSequence.getLastIndex(): Int { return StringsKt__StringsKt.getLastIndex(this) }

/**
 * True for "" and for whitespace-only text such as "  \t".
 */
public fun CharSequence.isBlank(): Boolean { return StringsKt__StringsJVMKt.isBlank(this) }

/**
 * Throws NoSuchElementException on an empty sequence.
 */
public fun CharSequence.last(): Char { return StringsKt___StringsKt.last(this) }

/**
 * Returns -1 when there is no match, for example "abcabc".indexOf("c", 3) gives 5 and
 * "abc".indexOf("x") gives -1.
 */
public fun CharSequence.indexOf(string: String, startIndex: Int = 0, ignoreCase: Boolean = false): Int { return StringsKt__StringsKt.indexOf(this, string, startIndex, ignoreCase) }

public fun CharSequence.indexOf(char: Char, startIndex: Int = 0, ignoreCase: Boolean = false): Int { return StringsKt__StringsKt.indexOf(this, char, startIndex, ignoreCase) }

/**
 * Null both for "" and for any length above one, so "ab" gives null.
 */
public fun CharSequence.singleOrNull(): Char? { return StringsKt___StringsKt.singleOrNull(this) }

public fun CharSequence.trim(): CharSequence { return StringsKt__StringsKt.trim(this) }

/**
 * Only the first character changes, so "kotlin" becomes "Kotlin" and "" stays "".
 */
public fun String.capitalize(): String { return StringsKt__StringsJVMKt.capitalize(this) }

public fun CharSequence.contains(char: Char, ignoreCase: Boolean = false): Boolean { return StringsKt__StringsKt.contains(this, char, ignoreCase) }

public fun CharSequence.contains(other: CharSequence, ignoreCase: Boolean = false): Boolean { return StringsKt__StringsKt.contains(this, other, ignoreCase) }

public fun String.decapitalize(): String { return StringsKt__StringsJVMKt.decapitalize(this) }

public fun CharSequence.endsWith(char: Char, ignoreCase: Boolean = false): Boolean { return StringsKt__StringsKt.endsWith(this, char, ignoreCase) }

public fun String.endsWith(suffix: String, ignoreCase: Boolean = false): Boolean { return StringsKt__StringsJVMKt.endsWith(this, suffix, ignoreCase) }

/**
 * With a non-null receiver, a null other gives false.
 */
public fun String.equals(other: String?, ignoreCase: Boolean): Boolean { return StringsKt__StringsJVMKt.equals(this, other, ignoreCase) }

/**
 * The text is returned unchanged when it does not start with prefix.
 */
public fun String.removePrefix(prefix: CharSequence): String { return StringsKt__StringsKt.removePrefix(this, prefix) }

/**
 * "ab".repeat(3) gives "ababab", n = 0 gives "", and a negative n throws IllegalArgumentException.
 */
public fun CharSequence.repeat(n: Int): String { return StringsKt__StringsJVMKt.repeat(this, n) }

public fun String.replace(oldValue: String, newValue: String, ignoreCase: Boolean = false): String { return StringsKt__StringsJVMKt.replace(this, oldValue, newValue, ignoreCase) }

/**
 * Every occurrence is replaced, so "a-b-c".replace('-', '+') gives "a+b+c".
 */
public fun String.replace(oldChar: Char, newChar: Char, ignoreCase: Boolean = false): String { return StringsKt__StringsJVMKt.replace(this, oldChar, newChar, ignoreCase) }

public fun CharSequence.startsWith(char: Char, ignoreCase: Boolean = false): Boolean { return StringsKt__StringsKt.startsWith(this, char, ignoreCase) }

public fun String.startsWith(prefix: String, ignoreCase: Boolean = false): Boolean { return StringsKt__StringsJVMKt.startsWith(this, prefix, ignoreCase) }

/**
 * "a=b=c".substringAfter("=") gives "b=c", and with no "=" the whole string is returned by
 * default.
 */
public fun String.substringAfter(delimiter: String, missingDelimiterValue: String = this): String { return StringsKt__StringsKt.substringAfter(this, delimiter, missingDelimiterValue) }

public fun String.substringAfter(delimiter: Char, missingDelimiterValue: String = this): String { return StringsKt__StringsKt.substringAfter(this, delimiter, missingDelimiterValue) }

/**
 * Splits at the last match, so "a.b.c" with '.' gives "c".
 */
public fun String.substringAfterLast(delimiter: Char, missingDelimiterValue: String = this): String { return StringsKt__StringsKt.substringAfterLast(this, delimiter, missingDelimiterValue) }

/**
 * Out-of-range text gives null rather than throwing, so "200" gives null because a Byte tops out
 * at 127.
 */
public fun String.toByteOrNull(radix: Int = 10): Byte? { return StringsKt__StringNumberConversionsKt.toByteOrNull(this, radix) }

public fun String.toDoubleOrNull(): Double? { return StringsKt__StringNumberConversionsJVMKt.toDoubleOrNull(this) }

public fun String.toFloatOrNull(): Float? { return StringsKt__StringNumberConversionsJVMKt.toFloatOrNull(this) }

/**
 * "12a" and "" both give null.
 */
public fun String.toIntOrNull(): Int? { return StringsKt__StringNumberConversionsKt.toIntOrNull(this) }

public fun String.toIntOrNull(radix: Int): Int? { return StringsKt__StringNumberConversionsKt.toIntOrNull(this, radix) }

public fun String.toLongOrNull(radix: Int): Long? { return StringsKt__StringNumberConversionsKt.toLongOrNull(this, radix) }

public fun String.toShortOrNull(radix: Int = 10): Short? { return StringsKt__StringNumberConversionsKt.toShortOrNull(this, radix) }

public fun String.substringBefore(delimiter: Char, missingDelimiterValue: String = this): String { return StringsKt__StringsKt.substringBefore(this, delimiter, missingDelimiterValue) }

public fun String.substringBefore(delimiter: String, missingDelimiterValue: String = this): String { return StringsKt__StringsKt.substringBefore(this, delimiter, missingDelimiterValue) }

/**
 * Unlike substringBefore, these overloads have no default, so callers must pass the fallback.
 */
public fun String.substringBeforeLast(delimiter: Char, missingDelimiterValue: String): String { return StringsKt__StringsKt.substringBeforeLast(this, delimiter, missingDelimiterValue) }

public fun String.substringBeforeLast(delimiter: String, missingDelimiterValue: String): String { return StringsKt__StringsKt.substringBeforeLast(this, delimiter, missingDelimiterValue) }

/**
 * Appends the platform line separator.
 */
public fun StringBuilder.appendln(): StringBuilder { return StringsKt__StringBuilderJVMKt.appendln(this) }

public fun StringBuilder.append(vararg value: String): StringBuilder { return StringsKt__StringBuilderKt.append(this, *value) }

/**
 * With a null transform, CharSequence elements are appended as they are, Char as one character,
 * and anything else through toString.
 */
public fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) { StringsKt__AppendableKt.appendElement(this, element, transform) }
