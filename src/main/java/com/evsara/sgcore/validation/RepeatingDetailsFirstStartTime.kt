/*
 * Unbound reference reading the first start time of a RepeatingDetails instance.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsFirstStartTime = GroupDetails.RepeatingDetails::getFirstStartTime
