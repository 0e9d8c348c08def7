/*
 * Unbound reference to RepeatingDetails.isLastMinute, invoked with the instance as argument.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsLastMinute = GroupDetails.RepeatingDetails::isLastMinute
