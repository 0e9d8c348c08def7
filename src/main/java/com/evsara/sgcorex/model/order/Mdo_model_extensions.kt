/*
 * Adds extension properties and functions to the order model so callers can read and write nested
 * fields without handling nulls themselves, and derive totals from an order's positions and
 * groups. Writes to venue and parking go through ensureTempData and ensureGroupDetails before
 * assigning, while positionList installs an empty list when positions is null. The cost and
 * specialist totals fold over positions and their groups, and they throw if positions is null.
 */
package com.evsara.sgcorex.model.order

import com.evsara.sgcorex.model.IdObject
import com.evsara.sgcorex.model.rimsky.CompanyService
import java.math.BigDecimal
import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * Lets callers assume that the position list exists. It will be lazily initialized.
 */
var MDOrder.positionList: List<MDOPosition>
	get() = positions ?: mutableListOf<MDOPosition>().apply { positions = this }
	set(value) {
		// Stores a new mutable copy, so the caller's list and the stored list stay separate
		// objects.
		positions = value.toMutableList()
	}

var MDOrder.venue: OrderVenue?
	get() = temp_data?.group_details?.venue
	set(value) {
		this.ensureTempData().ensureGroupDetails().venue = value
	}

var MDOrder.parking: String
	get() = temp_data?.group_details?.parking ?: ""
	set(value) {
		this.ensureTempData().ensureGroupDetails().parking = value
	}

fun MDOrder.getEstimatedTotalHours(): String = (hours * quantity).toString()

// The setter only creates the exception and has no effect.
var MDOrder.company_id: Int?
	get() = company?.id
	set(value) {
		IllegalStateException("Don't call me")
	}

fun MDOrder.getProjectedCostDollars(servicesById: Map<Int, CompanyService>): BigDecimal =
	positions!!.fold(BigDecimal.ZERO) { totalPositionCost, position ->
		val service = servicesById[position.serviceId]
		// A position whose service id is missing from the map gets a zero rate and adds nothing to
		// the total.
		val billingRate = service?.billingRate ?: BigDecimal.ZERO
		val seriesCount = position.groups?.size?.toBigDecimal() ?: BigDecimal.ZERO
		val totalStaffedShifts = position.groups?.fold(0) { count, group -> count + quantity }?.toBigDecimal() ?: BigDecimal.ZERO
		val totalHours = position.groups?.fold(BigDecimal.ZERO) { totalShiftHours, group ->
			totalShiftHours.add(group.duration.toBigDecimal())
		} ?: BigDecimal.ZERO

		// The four factors are multiplied per position; for example a rate of 20, 8 hours, 3
		// staffed shifts and 2 series give 20*8*3*2 = 960.
		val historyCost = ((billingRate * totalHours) * totalStaffedShifts) * seriesCount
		totalPositionCost.add(historyCost)
	}

fun MDOrder.getTotalSpecialists(): Int =
	positions!!.fold(0) { numSpecialists, position ->
		val staffedShifts = position.groups?.fold(0) { acc, group ->
			acc + quantity
		} ?: 0

		numSpecialists + staffedShifts
	}

fun MDOGroup.getStartLocalTime(): LocalTime? = apiToLocalTime(start_time)
fun MDOGroup.getEndLocalTime(): LocalTime? = apiToLocalTime(end_time)

fun MDOGroup.getStartDate(): LocalDate? = apiToLocalDate(start_time)
fun MDOGroup.getEndDate(): LocalDate? = apiToLocalDate(end_time)

var MDOGroup.duration: Int
	get() = this.mDuration
	set(value) {
		this.mDuration = value
	}

var MDOPosition.serviceId: Int?
	get() = service?.id
	set(value) {
		// A null id clears the service; otherwise an IdObject built from the id is stored.
		this.service = value?.let { IdObject(it) }
	}
