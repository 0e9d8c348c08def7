package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Location

/**
 * Street selector; one of four fields passed to notNull below.
 */
val LocationStreet = Location::getStreet
