/*
 * Holds draft group details, created on the first ensureGroupDetails call.
 */
package com.evsara.sgcorex.model.order

class MDOTempData {
	var group_details: MDOGroupDetails? = null

	fun ensureGroupDetails(): MDOGroupDetails {
		val gd = group_details
		return gd ?: MDOGroupDetails().also { group_details = it }
	}
}
