/*
 * Holds one group's quantity, its shared details and its start and end times, which the
 * three-argument constructor stores as strings built with a shared formatter.
 */
package com.evsara.sgcorex.model.order

import org.joda.time.LocalDateTime

class MDOGroup {
	var mDuration = 0
	var details: MDOGroupDetails? = MDOGroupDetails()
	var quantity: Int? = null
	var start_time: String? = null
	var end_time: String? = null

	constructor()
	constructor(quantity: Int, start: LocalDateTime, end: LocalDateTime) : this() {
		this.quantity = quantity
		this.start_time = start.toString(Orders.LOCAL_DATETIME_FORMATTER)
		this.end_time = end.toString(Orders.LOCAL_DATETIME_FORMATTER)
	}
}
