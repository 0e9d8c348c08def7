package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * Province selector; one of four fields passed to notNull below.
 */
val LocationProvince = Location::getProvince
