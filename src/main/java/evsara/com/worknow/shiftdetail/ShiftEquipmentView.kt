/*
 * Shows a shift's equipment text with a checkbox that, in some claim-flow states, the user must
 * tick to accept the equipment requirements. init inflates the layout and looks up the text and
 * checkbox views before configure can use them. configure sets the text and picks the checkbox's
 * visibility and starting checked value from the state. It pushes that value into the host's
 * equipmentRequirementsAccepted, then attaches a listener that keeps the host flag and the text
 * color in step with later taps.
 */
package evsara.com.worknow.shiftdetail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evsara.sgcore.view.util.BetterLayoutInflater
import com.evsara.sgcore.view.util.Views
import com.evsara.sgcorex.model.rimsky.GroupDetails

import org.apache.commons.lang3.StringUtils

import evsara.com.worknow.R

class ShiftEquipmentView(
		context: Context,
		attrs: AttributeSet?
) : RelativeLayout(context, attrs), GroupWidget {

	private val description: TextView
	private val checkbox: CheckBox

	/**
	 * These text colors are applied only inside the checked-change listener, and that listener is
	 * attached after the initial isChecked is assigned.
	 */
	private val colorDescriptionNormal = ContextCompat.getColor(context, R.color.brand_black_54)
	private val colorDescriptionGreen = ContextCompat.getColor(context, R.color.cerulean)

	init {
		BetterLayoutInflater.from(context).inflateAndAttach(R.layout.intern_equipmentview, this)

		description = Views.find(this, R.id.equipmentwidget_text)
		checkbox = Views.find(this, R.id.equipmentwidget_checkbox)

		val padding = context.resources.getDimensionPixelOffset(R.dimen.padding_small)
		setPadding(padding, padding, padding, padding)
	}

	override fun configure(group: GroupDetails, state: ShiftState, host: GroupWidgetHost) {
		val hasEquipment = StringUtils.isNotBlank(group.equipment)
		description.text = if (hasEquipment) group.equipment else context.getString(R.string.shift_detail_content_equipment_default)

		// The defaults are hidden but still taking space, and unchecked.
		var checkboxVisibility = View.INVISIBLE
		var checked = false

		// With null or blank equipment there is nothing to accept, so it counts as accepted and
		// the checkbox stays invisible.
		if (!hasEquipment) {
			checked = true
		} else {
			when (state) {
				// Claimable or ready states show the box already ticked. Pending states show it
				// unticked, so the user has to tick it. Any other state keeps it hidden and treats
				// the requirement as met.
				ShiftState.UPCOMING_CLAIMABLE,
				ShiftState.UPCOMING_CLAIMABLE_SERIES,
				ShiftState.UPCOMING_RESERVATION_READY_TO_CLAIM -> {
					checkboxVisibility = View.VISIBLE
					checked = true
				}

				ShiftState.UPCOMING_CLAIMABLE_PENDING,
				ShiftState.UPCOMING_CLAIMABLE_SERIES_PENDING,
				ShiftState.UPCOMING_RESERVATION_PENDING_REQUIREMENTS -> checkboxVisibility = View.VISIBLE

				else -> checked = true
			}
		}

		checkbox.visibility = checkboxVisibility
		checkbox.isChecked = checked
		// The host flag is set here directly, because the listener below does not exist yet when
		// isChecked is assigned.
		host.equipmentRequirementsAccepted = checked

		checkbox.setOnCheckedChangeListener({ _, isChecked ->
			description.setTextColor(if (isChecked) colorDescriptionGreen else colorDescriptionNormal)
			host.equipmentRequirementsAccepted = isChecked
		})
	}
}
