/*
 * Singleton selector returning a Location's nullable province, used by LocationNotNullValidator.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

internal object LocationProvince : Function1<Location, String?> {
    override fun invoke(value: Location) = value.province
}
