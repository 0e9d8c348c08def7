package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * The city is a non-null String, with no trimming or normalisation here.
 */
internal object LocationCity : (Location) -> String {

    override fun invoke(location: Location) = location.city
}
