/*
 * Unbound reference reading the last start time of a RepeatingDetails instance.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsLastStartTime = GroupDetails.RepeatingDetails::getLastStartTime
