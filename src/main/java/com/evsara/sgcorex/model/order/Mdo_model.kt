package com.evsara.sgcorex.model.order

/**
 * Every group of the first position gets the same temp details instance, so editing one group's
 * details changes them all.
 */
fun MDOrder.convertTempDataIntoRealData() {
	MDOrderConstants.assertOnlyOnePositionAllowed()
	val position = ensurePositionList().first()
	// With a null group list, no group is updated and nothing is assigned back.
	val groups = position.groups ?: mutableListOf()

	// Throws when no temp group details were set, even if there are no groups.
	val tempDatails = ensureTempData().group_details
					  ?: throw IllegalStateException("tempDatails cannot be null")

	for (group in groups) {
		group.details = tempDatails
	}
}

fun scrubPositionGroupDetails(order: MDOrder) {
	order.positions?.let {
		for (position in it) {
			position.groups?.let {
				for (group in it) {
					// Groups whose details are null are left as they are.
					group.details?.description = group.details?.description ?: ""
					group.details?.equipment = group.details?.equipment ?: ""
					group.details?.meeting_location = group.details?.meeting_location ?: ""
					group.details?.notes = group.details?.notes ?: ""
					group.details?.onsite_contact = group.details?.onsite_contact ?: ""
					group.details?.parking = group.details?.parking ?: ""
					group.details?.uniform = group.details?.uniform ?: ""
					group.details?.venue = group.details?.venue ?: OrderVenue()
				}
			}
		}
	}
}

/** @return true if 2 groups have same attributes, except for identity attributes like ID, name, descriptors, venue id */
fun compareGroups(g1: MDOGroup?, g2: MDOGroup?): Boolean {
	// A null on either side counts as not equal.
	if (g1 == null || g2 == null) return false

	// All comparisons must pass; stops at the first mismatch
	return (g1.getStartLocalTime() == g2.getStartLocalTime())
		&& (g1.getEndLocalTime() == g2.getEndLocalTime())
		&& (g1.quantity == g2.quantity)
		&& (g1.duration == g2.duration)
}

/** Given a list of groups in a position subdivides them into smaller lists, such that all groups in the same sublist
 * possess attributes for comparisons as specified by the compareGroups() function
 * <p>
 * i.e. Given a list of groups in a position, group them such that all groups in each sublist have same quantity, start
 * and end time.
 */
fun clusterGroupsIntoSeries(position: MDOPosition): List<List<MDOGroup>> {
	var groups = position.groups
	if (groups != null) {
		val outerList = mutableListOf<MutableList<MDOGroup>>()
		// Order of first occurrence is kept: groups A, B, A' (A' matching A) give [[A, A'], [B]].
		for (g in groups) {
			var groupAddedToAnExistingInnerList = false
			for (innerList in outerList) {
				// Each sublist is matched only through its first member; sublists start with one
				// group, so first() cannot fail.
				val first = innerList.first()
				if (compareGroups(g, first)) {
					groupAddedToAnExistingInnerList = true
					innerList.add(g)
					break
				}
			}

			// If NO suitable innerList found, then make this element into a new subdivision/ sublist of its own
			if (!groupAddedToAnExistingInnerList) {
				outerList.add(mutableListOf(g))
			}
		}
		return outerList // Subdivision completed

	} else {
		return emptyList()
	}
}
