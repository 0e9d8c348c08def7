/*
 * Pairs each validation error kind with an Android string resource id; NONE carries 0 instead.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcore.R

enum class ValidationError(
        val errorTextRes: Int
) {
    NONE(0),
    PHONE_NUMBER(R.string.register_form_error_phone_number),
    ZIP_CODE(R.string.register_form_error_zip_code)
}
