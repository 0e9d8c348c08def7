/*
 * Unbound reference to the RepeatingDetails getter for remaining shift count.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsRemainingShiftCount = GroupDetails.RepeatingDetails::getRemainingShiftCount
