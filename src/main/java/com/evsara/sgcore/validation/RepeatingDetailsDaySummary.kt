/*
 * Unbound reference to the RepeatingDetails getter for its day summary.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsDaySummary = GroupDetails.RepeatingDetails::getDaySummary
