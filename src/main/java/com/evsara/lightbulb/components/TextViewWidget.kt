/*
 * Displays static text taken from the component's default value and chooses a heading or normal
 * text style from the component's style. It never takes part in submission. setValue only replaces
 * the displayed text, and getComponentWithValue returns the component unchanged.
 */
package com.evsara.lightbulb.components

import android.content.Context
import com.evsara.sgcore.lightbulb.StaticTextComponent
import com.evsara.sgcore.validation.ValidationError
import kotlinx.android.synthetic.main.component_text_view.view.*

class TextViewWidget(context: Context, component: StaticTextComponent) : ComponentWidget<StaticTextComponent>(context, component) {

    override fun getLayoutId(): Int = com.evsara.sgcore.R.layout.component_text_view

    override fun configure() {
        component_text_view.text = component.defaultValue ?: ""
        // Only the exact style "H1" gets the heading appearance; any other value, including null,
        // falls back to normal.
        component_text_view.setTextAppearance(context, if (component.style == "H1") com.evsara.sgcore.R.style.LightbulbComponent_StaticText_H1 else com.evsara.sgcore.R.style.LightbulbComponent_StaticText_Normal)

    }

    override fun getComponentWithValue(): StaticTextComponent = component

    override fun isReadyToSubmit(): Boolean = true

    override fun setValue(value: String) {
        component_text_view.text = value
    }

    override fun doesComponentNeedToBeSubmitted(): Boolean {
        return false
    }

    override fun isFieldValidClientSide(): ValidationError {
        return ValidationError.NONE
    }
}
