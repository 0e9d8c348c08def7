/*
 * Unbound reference to the RepeatingDetails getter for claimed shift count.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsClaimedShiftCount = GroupDetails.RepeatingDetails::getClaimedShiftCount
