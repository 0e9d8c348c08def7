/*
 * Requires a Location's city, postal code, street and province to be non-null, via the given
 * DSLValidator.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

internal object ShiftDaySummaryLocationRules: (DSLValidator<Location>) -> Unit {

    override fun invoke(validator: DSLValidator<Location>) = validator.run {
        notNull(Location::getCity, Location::getPostalCode, Location::getStreet, Location::getProvince)
    }
}
