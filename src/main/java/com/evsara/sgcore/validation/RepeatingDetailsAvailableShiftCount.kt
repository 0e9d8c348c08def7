/*
 * Unbound reference to the RepeatingDetails getter for available shift count.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsAvailableShiftCount = GroupDetails.RepeatingDetails::getAvailableShiftCount
