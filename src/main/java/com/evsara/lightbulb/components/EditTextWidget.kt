/*
 * Text-entry widget. configure fills the EditText from the component's value, falling back to its
 * default and then to empty. It also sets the label as the hint and hides the description when
 * there is none. getComponentWithValue rebuilds the component with the current text. Readiness
 * fails only for an empty mandatory field, and client-side validation applies the first
 * pre-processor's phone or zip rule.
 */
package com.evsara.lightbulb.components

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.google.android.material.textfield.TextInputLayout
import com.evsara.sgcore.R
import com.evsara.sgcore.lightbulb.TextInputComponent
import com.evsara.sgcore.validation.FieldValidator
import com.evsara.sgcore.validation.ValidationError
import com.evsara.sgcore.view.SGTextView

class EditTextWidget(context: Context, component: TextInputComponent) : ComponentWidget<TextInputComponent>(context, component) {

    override fun configure() {
        val value = if (component.value != null) component.value else if (component.defaultValue != null) component.defaultValue else ""
        findViewById<EditText>(R.id.component_edit_text).setText(value)
        findViewById<EditText>(R.id.component_edit_text).setRawInputType(InputType.TYPE_CLASS_TEXT)
        findViewById<EditText>(R.id.component_edit_text).imeOptions = EditorInfo.IME_ACTION_NEXT
        findViewById<TextInputLayout>(R.id.component_text_input).hint = component.label
        // A description that is null or empty hides the description view, and any other
        // description is shown as text.
        if (component.description == null || component.description!!.isEmpty()) {
            findViewById<SGTextView>(R.id.text_input_description).visibility = View.GONE
        } else {
            findViewById<SGTextView>(R.id.text_input_description).text = component.description
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.component_edit_text
    }

    override fun getComponentWithValue(): TextInputComponent {
        return TextInputComponent(component.name, component.type, component.mandatory, component.label, component.description, findViewById<EditText>(R.id.component_edit_text).text.toString(), component.defaultValue, component.preProcessors)
    }

    /**
     * Empty text in a mandatory field gives false. Empty text in an optional field gives true, as
     * does any non-empty text.
     */
    override fun isReadyToSubmit(): Boolean {
        val componentEditText = findViewById<EditText>(R.id.component_edit_text)
        return !((componentEditText.text == null || componentEditText.text.length == 0) && component.mandatory)
    }

    override fun setValue(value: String) {
        findViewById<EditText>(R.id.component_edit_text).setText(value)
    }

    override fun isFieldValidClientSide(): ValidationError {
        val currentVal: String = findViewById<EditText>(R.id.component_edit_text).text.toString()
        // Only the first pre-processor is consulted. A mechanism that is neither the phone nor the
        // zip validator, or an empty list, yields NONE.
        if (component.preProcessors != null && component.preProcessors!!.size > 0) {
            val mechanism = component.preProcessors!!.get(0)
            if (mechanism == FieldValidator.validPhoneNumber) {
                if (!FieldValidator.isPhoneNumberValid(currentVal)) {
                    return ValidationError.PHONE_NUMBER
                }
            } else if (mechanism == FieldValidator.validZipCode) {
                if (!FieldValidator.isZipCodeValid(currentVal)) {
                    return ValidationError.ZIP_CODE
                }
            }
        }
        return ValidationError.NONE
    }

    override fun doesComponentNeedToBeSubmitted(): Boolean {
        return true
    }
}
