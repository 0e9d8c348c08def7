/*
 * Unbound reference reading a RepeatingDetails' claimed shift count via its getter.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsClaimedShiftCount2 = GroupDetails.RepeatingDetails::getClaimedShiftCount
