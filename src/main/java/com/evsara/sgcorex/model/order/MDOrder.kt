/*
 * Models an order of positions owned by a company and a user, with draft details kept in temp
 * data. Assigning a non-null company also resets channels to one company-keyed name. The ensure
 * methods create positions and temp data on demand instead of returning null.
 */
package com.evsara.sgcorex.model.order

import com.evsara.sgcorex.model.Company
import com.evsara.sgcorex.model.IdObject
import com.evsara.sgcorex.model.identity.User

class MDOrder : IOrder {
	var order_id: String? = null
	var positions: MutableList<MDOPosition>? = null
	var company: IdObject<Company>? = null
		set(value) {
			field = value
			if (value != null) {
				channels = listOf("company_" + value.id)
			}
		}
	var user: IdObject<User>? = null
	var errors: List<MDOError>? = null
	var hours: Long = 0
	@SuppressWarnings("unused")
	var quantity = 0
	var reference_name: String? = ""
	var channels: List<String>? = null
	var contacts: List<IdObject<User>>? = emptyList()
	var temp_data: MDOTempData? = MDOTempData()
	private set

	constructor()

	constructor(orderUUID: String, companyId: Int, userId: Int) : this() {

		val user = IdObject<User>(userId)
		this.user = user
		this.company = IdObject(companyId)

		this.contacts = listOf(user)

		this.order_id = orderUUID
	}

	/**
	 * Guarantees at least one position, so a null or empty list becomes a list holding one blank
	 * position.
	 */
	fun ensurePositionList(): MutableList<MDOPosition> {
		val list = positions ?: ArrayList<MDOPosition>().also { positions = it }
		when (list.size) {
			0 -> list.add(MDOPosition())
			1 -> {
			}
		}
		return list
	}

	fun ensureTempData(): MDOTempData {
		val td = temp_data
		return td ?: MDOTempData().also { temp_data = it }
	}
}
