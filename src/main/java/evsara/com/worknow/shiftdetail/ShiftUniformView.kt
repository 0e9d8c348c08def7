/*
 * Widget that shows a group's uniform requirement and, in states where the user is about to claim,
 * a checkbox to accept it. configure picks the text, sets the checkbox's visibility and starting
 * value from the shift state, and writes that value into the host's uniformRequirementsAccepted
 * flag. Later checkbox changes update both the host flag and the description's text colour.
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
import evsara.com.worknow.shiftdetail.ShiftState.*

class ShiftUniformView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), GroupWidget {

    private val description: TextView
    private val checkbox: CheckBox

    private val colorDescriptionNormal: Int
    private val colorDescriptionGreen: Int

    init {
        this.colorDescriptionNormal = ContextCompat.getColor(context, R.color.brand_black_54)
        this.colorDescriptionGreen = ContextCompat.getColor(context, R.color.cerulean)

        BetterLayoutInflater.from(context).inflateAndAttach(R.layout.intern_uniformview, this)

        description = Views.find(this, R.id.uniformwidget_text)
        checkbox = Views.find(this, R.id.uniformwidget_checkbox)

        val pad = context.resources.getDimensionPixelOffset(R.dimen.padding_small)
        this.setPadding(pad, pad, pad, pad)
    }

    override fun configure(group: GroupDetails, state: ShiftState, host: GroupWidgetHost) {
        val hasUniformRequirements = StringUtils.isNotBlank(group.uniform)
        val uniformReq = if (hasUniformRequirements) group.uniform else context.getString(R.string.shift_detail_content_uniform_default)
        description.text = uniformReq

        // By default the checkbox is hidden but still takes up layout space (INVISIBLE, not GONE),
        // and the requirement is not accepted.
        var viewVisibility = View.INVISIBLE
        var defaultChecked = false

        // Without a uniform text there is nothing to accept, so acceptance becomes true and the
        // checkbox stays hidden.
        if (hasUniformRequirements) {
            when (state) {
                // Ready-to-claim states show the box already ticked. The matching pending states
                // below show it unticked, so the host starts with acceptance false.
                UPCOMING_CLAIMABLE, UPCOMING_CLAIMABLE_SERIES, UPCOMING_RESERVATION_READY_TO_CLAIM -> {
                    viewVisibility = View.VISIBLE
                    defaultChecked = true
                }
                UPCOMING_CLAIMABLE_PENDING, UPCOMING_CLAIMABLE_SERIES_PENDING, UPCOMING_RESERVATION_PENDING_REQUIREMENTS -> {
                    viewVisibility = View.VISIBLE
                    defaultChecked = false
                }
                else -> defaultChecked = true
            }
        } else {
            defaultChecked = true
        }

        checkbox.visibility = viewVisibility
        checkbox.isChecked = defaultChecked
        // This is set directly because the listener below is attached afterwards, so it does not
        // report this initial value.
        host.uniformRequirementsAccepted = defaultChecked
        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            description.setTextColor(if (isChecked) colorDescriptionGreen else colorDescriptionNormal)
            host.uniformRequirementsAccepted = isChecked
        }


    }
}
