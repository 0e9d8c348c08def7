package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * Unbound reference to the city getter, used as a selector in LocationNotNullValidator.
 */
val LocationCity = Location::getCity
