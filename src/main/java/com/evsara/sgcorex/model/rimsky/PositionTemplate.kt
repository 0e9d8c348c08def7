/*
 * Describes a reusable shift position template: name defaults to Untitled and the other text
 * fields to empty strings, while id, quantity and service default to null.
 */
package com.evsara.sgcorex.model.rimsky

data class PositionTemplate(
        val id: Int? = null,
        val name: String? = "Untitled",
        val start_time: String? = "",
        val duration: String? = "",
        val quantity: Int? = null,
        val description: String? = "",
        val uniform: String? = "",
        val equipment: String? = "",
        val meeting_area: String? = "",
        val onsite_contact: String? = "",
        val service: ServiceStub? = null) {
    val serviceName: String?
        get() = service?.name
}
