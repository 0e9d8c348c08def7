package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * Postal code selector; one of four fields passed to notNull below.
 */
val LocationPostalCode = Location::getPostalCode
