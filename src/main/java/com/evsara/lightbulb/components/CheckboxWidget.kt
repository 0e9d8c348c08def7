/*
 * Binds a CheckboxComponent to a checkbox that starts from the stored value or else the default,
 * and submits the checked state.
 */
package com.evsara.lightbulb.components

import android.content.Context
import com.evsara.sgcore.R
import com.evsara.sgcore.lightbulb.CheckboxComponent
import com.evsara.sgcore.validation.ValidationError
import kotlinx.android.synthetic.main.component_checkbox.view.*

class CheckboxWidget(context: Context, component: CheckboxComponent) : ComponentWidget<CheckboxComponent>(context, component) {
    override fun getLayoutId(): Int = R.layout.component_checkbox
    override fun configure() {
        checkBox.text = component.label
        checkBox.isChecked = component.value ?: component.defaultValue
    }

    override fun getComponentWithValue(): CheckboxComponent = CheckboxComponent(component.name, component.type, component.mandatory, component.label, checkBox.isChecked, component.defaultValue)
    // A mandatory box must be checked, while an optional one is always ready. An unchecked
    // mandatory box ends up in the missing list.
    override fun isReadyToSubmit(): Boolean = checkBox.isChecked || !component.mandatory
    override fun setValue(value: String) {
        // Only the text "true", in any letter case, checks the box; anything else unchecks it.
        checkBox.isChecked = value.toBoolean()
    }

    override fun isFieldValidClientSide(): ValidationError = ValidationError.NONE
    override fun doesComponentNeedToBeSubmitted(): Boolean = true
}
