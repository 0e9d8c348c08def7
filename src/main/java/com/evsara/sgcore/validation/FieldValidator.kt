package com.evsara.sgcore.validation

/**
 * Static helper class to provide validation routine for a single String item
 */
class FieldValidator {
    companion object {
        // Validation Strings. Not sure which language this should be in, pre-translated, etc. Code coupling.
        val validPhoneNumber = "valid_phone_number"
        /**
         * These are keys, not display text.
         */
        val validZipCode = "valid_postal_code"

        /**
         * Matches an optional leading +1, then 3, 3 and 4 digits separated by spaces, dashes, dots
         * or parentheses, then an optional " x" extension. For example "+1 (555) 123-4567 x89"
         * matches.
         */
        private val REG_EX_PHONE_NUMBER = "^\\s*(?:\\+?([1]))?[-. (]*(\\d{3})[-. )]*(\\d{3})[-. ]*(\\d{4})(?: *x(\\d+))?\\s*$"

        /**
         * Returns true if a given string (zip) is a valid postal code. Does not account for international
         * postal codes and function equally with countries that do not have such notion.
         *
         * @param input assumed to be a zip code, or null
         * @return true if string is a zip code. False if not or if input was null
         */
        fun isZipCodeValid(input: String?) = input?.let { it.length == 5 && it.all { c -> c in '0'..'9' } } ?: false

        /**
         * Checks for US formatted phone number
         *
         * @param input assumed to be a phone number, or null
         * @return true if string is a phone number. False if not or if input was null
         */
        fun isPhoneNumberValid(input: String?) = input?.matches(REG_EX_PHONE_NUMBER.toRegex()) ?: false

    }

}
