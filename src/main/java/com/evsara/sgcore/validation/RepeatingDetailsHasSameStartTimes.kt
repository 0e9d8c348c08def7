/*
 * Unbound reference to RepeatingDetails.hasSameStartTimes, invoked with the instance as argument.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsHasSameStartTimes = GroupDetails.RepeatingDetails::hasSameStartTimes
