/*
 * Unbound reference reading a RepeatingDetails' day summary via its getter.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsDaySummary2 = GroupDetails.RepeatingDetails::getDaySummary
