/*
 * Pairs a company service reference with its groups, which start as an empty list.
 */
package com.evsara.sgcorex.model.order

import com.evsara.sgcorex.model.IdObject
import com.evsara.sgcorex.model.rimsky.CompanyService

class MDOPosition {
	var service: IdObject<CompanyService>? = null
	var groups: MutableList<MDOGroup>? = ArrayList()
}
