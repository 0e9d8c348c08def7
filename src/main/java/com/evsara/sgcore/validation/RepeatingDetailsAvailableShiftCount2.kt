/*
 * Unbound reference reading a RepeatingDetails' available shift count via its getter.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsAvailableShiftCount2 = GroupDetails.RepeatingDetails::getAvailableShiftCount
