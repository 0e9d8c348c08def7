package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * The province is a non-null String, returned exactly as stored on the location.
 */
internal object LocationProvince : (Location) -> String {

    override fun invoke(location: Location) = location.province
}
