/*
 * Validator DSL block passing the four Location address selectors (city, postal code, province,
 * street) to notNull.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

val LocationNotNullValidator: DSLValidator<Location>.() -> Unit = {
    notNull(
        LocationCity,
        LocationPostalCode,
        LocationProvince,
        LocationStreet
    )
}
