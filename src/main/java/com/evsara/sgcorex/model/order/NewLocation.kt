/*
 * Holds the name and postal address fields for a newly entered location.
 */
package com.evsara.sgcorex.model.order

data class NewLocation(
	val name: String,
	val street: String,
	val city: String,
	val state: String,
	val zip: String
)
