/*
 * Holds descriptive text for a group plus its venue; the text fields start empty rather than null.
 */
package com.evsara.sgcorex.model.order

class MDOGroupDetails {
	var venue: OrderVenue? = null
	var parking: String = ""
	var description: String? = ""
	var onsite_contact: String? = ""
	var uniform: String? = ""
	var equipment: String? = ""
	var meeting_location: String? = ""
	var notes: String? = ""
}
