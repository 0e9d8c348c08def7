package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * City getter, one of four address fields LocationValidator passes to notNull; LocationNotNullValidator
 * selects it too.
 */
internal object LocationCity : Function1<Location, String?> {
    override fun invoke(value: Location) = value.city
}
