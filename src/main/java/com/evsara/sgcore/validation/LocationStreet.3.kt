package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * The street is a non-null String, and an empty value is still returned unchanged.
 */
internal object LocationStreet : (Location) -> String {

    override fun invoke(location: Location) = location.street
}
