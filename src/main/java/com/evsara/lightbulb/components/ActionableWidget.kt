/*
 * Shows a read-only review row for an ActionableComponent: its label and default value, styled as
 * disabled when the state is INACTIVE. When the component has a uri, a tap reports it to the host
 * and then opens it in a browser. Rows that are not inactive also show a state circle. The row is
 * never submitted and always validates.
 */
package com.evsara.lightbulb.components

import android.content.Context
import android.net.Uri
import android.view.View
import com.evsara.sgcore.R
import com.evsara.sgcore.enums.ActionableWidgetStateEnum
import com.evsara.sgcore.lightbulb.ActionableComponent
import com.evsara.sgcore.util.SysUtils
import com.evsara.sgcore.validation.ValidationError
import kotlinx.android.synthetic.main.component_review_text.view.*

class ActionableWidget(context: Context, component: ActionableComponent) : ComponentWidget<ActionableComponent>(context, component) {
    // Because this is false, StepFragment.submitForm skips the row, so isReadyToSubmit and
    // getComponentWithValue are not reached from there.
    override fun doesComponentNeedToBeSubmitted(): Boolean = false
    override fun getLayoutId() = R.layout.component_review_text

    override fun configure() {
        review_title.text = component.label
        review_content.text = component.defaultValue
        val isInactive = component.state == ActionableWidgetStateEnum.INACTIVE
        val textTitle = if (isInactive) R.style.ReviewTextTitle_Disabled else R.style.ReviewTextTitle_Enabled
        val textContent = if (isInactive) R.style.ReviewTextContent_Disabled else R.style.ReviewTextContent_Enabled
        review_title.setTextAppearance(context, textTitle)
        review_content.setTextAppearance(context, textContent)
        // A null or empty uri hides the chevron and sets no click listener, so tapping the row
        // does nothing.
        if (component.uri.isNullOrEmpty()) {
            review_chevron.visibility = View.GONE
        } else {
            review_chevron.visibility = View.VISIBLE
            review_top_level_cl.setOnClickListener {
                val uri = component.uri
                host.onComponentClicked(component.label, uri)
                SysUtils.launchBrowser(context, Uri.parse(uri))
            }
        }
        if (isInactive) {
            review_state_circle_holder.visibility = View.GONE
        } else {
            review_state_circle_holder.visibility = View.VISIBLE
            // Colour and image come from the state. With a null state the image resource falls
            // back to 0.
            review_state_circle_view.setBaseColor(component.state?.circleViewColor)
            review_state_image_view.setImageResource(component.state?.circleViewImage ?: 0)
        }
    }

    override fun getComponentWithValue(): ActionableComponent = component
    override fun isReadyToSubmit() = true
    override fun setValue(value: String) {
        review_content.text = value
    }

    override fun isFieldValidClientSide(): ValidationError = ValidationError.NONE
}
