/*
 * Renders a picker component as a tappable value field that opens a single-choice dialog over the
 * component's options. One setter-backed selection field keeps the shown text, its colour and the
 * label's visibility in step with the current choice. configure seeds that field from the stored
 * value or else the default. getComponentWithValue copies the component with the chosen option,
 * and isReadyToSubmit accepts a choice or an optional field.
 */
package com.evsara.lightbulb.components

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.evsara.sgcore.lightbulb.PickerComponent
import com.evsara.sgcore.validation.ValidationError
import com.evsara.sgcore.view.util.Views
import kotlinx.android.synthetic.main.component_picker.view.*

class PickerWidget(context: Context, component: PickerComponent) : ComponentWidget<PickerComponent>(context, component) {

    // The setter writes to picker_value and picker_label, so every assignment, including setValue
    // and the dialog callbacks, needs the layout views to exist already.
    private var mSelectedOption: String? = null
        set(value) {
            field = value

            val isNotEmpty = value != null

            // With null the label doubles as a placeholder in the lighter black_54 colour and the
            // separate label is hidden; a choice such as "Red" shows in black_87 with the label
            // visible.
            picker_value.text = value ?: component.label
            picker_value.setTextColor(ContextCompat.getColor(context, if (isNotEmpty) com.evsara.sgcore.R.color.black_87 else com.evsara.sgcore.R.color.black_54))
            Views.setVisibleOrInvisible(picker_label, isNotEmpty)
        }

    override fun getLayoutId(): Int = com.evsara.sgcore.R.layout.component_picker

    override fun configure() {
        picker_label.text = component.label

        mSelectedOption = component.value ?: component.defaultValue

        val onClickListener = OnClickListener {
            // No item starts checked (-1). Tapping an item stores it at once and OK only closes,
            // while Cancel clears the selection to null rather than restoring the earlier one.
            AlertDialog.Builder(context)
                    .setTitle(component.label)
                    .setPositiveButton(com.evsara.sgcore.R.string.ok, null)
                    .setNegativeButton(com.evsara.sgcore.R.string.cancel) { _, _ -> mSelectedOption = null }
                    .setSingleChoiceItems(component.options.toTypedArray(), -1) { _, which -> mSelectedOption = component.options[which] }
                    .show()
        }

        picker_value.setOnClickListener(onClickListener)
        picker_arrow.setOnClickListener(onClickListener)
    }

    override fun getComponentWithValue(): PickerComponent = PickerComponent(
            component.name,
            component.type,
            component.mandatory,
            component.label,
            mSelectedOption,
            component.defaultValue,
            component.options
    )

    // A null or empty selection passes only when the component is not mandatory.
    override fun isReadyToSubmit(): Boolean = if (!mSelectedOption.isNullOrEmpty()) true else !component.mandatory

    override fun setValue(value: String) {
        mSelectedOption = value
    }

    override fun doesComponentNeedToBeSubmitted(): Boolean {
        return true
    }

    override fun isFieldValidClientSide(): ValidationError {
        return ValidationError.NONE
    }
}
