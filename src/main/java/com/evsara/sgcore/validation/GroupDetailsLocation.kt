package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

/**
 * Unbound getter reference; call it with a GroupDetails to read its location.
 */
val GroupDetailsLocation = GroupDetails::getLocation
