/*
 * Unbound function reference reading a GroupDetails' repeating details through its getter.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val GroupDetailsRepeatingDetails = GroupDetails::getRepeatingDetails
