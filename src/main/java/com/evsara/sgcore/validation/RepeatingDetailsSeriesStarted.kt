/*
 * Unbound reference to the RepeatingDetails getter for series started.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.rimsky.GroupDetails

val RepeatingDetailsSeriesStarted = GroupDetails.RepeatingDetails::getSeriesStarted
