/*
 * Shows a sub-step component as a list of saved rows plus an add button, and leaves creating and
 * editing rows to the host. drawValues rebuilds the container from component.values on each call,
 * so it has to be re-run whenever those values change; the delete path does this itself. The
 * component is returned as-is for submission because its rows live in component.values rather than
 * in a separate field, and setValue throws.
 */
package com.evsara.lightbulb.components

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.evsara.sgcore.lightbulb.SubStep
import com.evsara.sgcore.validation.ValidationError
import com.evsara.sgcore.view.util.BetterLayoutInflater
import kotlinx.android.synthetic.main.component_sub_step.view.*
import kotlinx.android.synthetic.main.sub_step_row.view.*

class SubStepWidget(context: Context, component: SubStep) : ComponentWidget<SubStep>(context, component) {

    override fun getLayoutId(): Int = com.evsara.sgcore.R.layout.component_sub_step

    override fun configure() {
        drawValues()

        add_entry.text = component.options.text
        // The host gets the sub-step's options and this component's name; the widget does not
        // redraw here, so the list is only updated when drawValues is called again.
        add_entry.setOnClickListener { host.showSubStep(component.options, component.name) }
    }

    override fun getComponentWithValue(): SubStep = component

    // Ready once at least one row exists, or always when the sub-step is optional.
    override fun isReadyToSubmit(): Boolean = if (component.values.isNotEmpty()) true else !component.mandatory

    override fun setValue(value: String) {
        throw RuntimeException("DON'T SET VALUES FOR SUB STEPS!!!")
    }

    override fun doesComponentNeedToBeSubmitted(): Boolean {
        return true
    }

    fun drawValues() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        sub_step_container.removeAllViews()

        component.values.orEmpty().forEachIndexed { i, row ->
            val rowView = BetterLayoutInflater.from(context).inflate<android.view.View>(com.evsara.sgcore.R.layout.sub_step_row, this)
            val descriptionText = StringBuilder()

            // The first value becomes the title and each later non-blank value becomes one
            // description line. For example, ["Pump", "", "2 m"] gives the title "Pump" and the
            // description "2 m" plus a trailing newline.
            row.forEachIndexed { i, value ->
                if (i == 0) rowView.row_title.text = value.value
                else {
                    if (!value.value.isNullOrBlank()) {
                        descriptionText.append(value.value)
                        descriptionText.appendln()
                    }
                }
            }

            rowView.row_description.text = descriptionText.toString()
            // Deleting removes the values at this row's index and then redraws, so the remaining
            // rows are rebuilt with new indices.
            rowView.remove_row.setOnClickListener {
                AlertDialog.Builder(context).setMessage(com.evsara.sgcore.R.string.lightbulb_delete_position)
                        .setPositiveButton(com.evsara.sgcore.R.string.delete) { _, _ ->
                            component.removeValues(i)
                            drawValues()
                        }
                        .setNegativeButton(com.evsara.sgcore.R.string.cancel, null)
                        .show()
            }

            rowView.setOnClickListener {
                // The row's values are read from component.values at tap time and sent to the host
                // with their index for editing.
                host.showSubStepEditor(component.options, component.name, component.values[i], i)
            }

            // Inserting at i keeps the child order the same as the order of the values.
            sub_step_container.addView(rowView, i)
        }
    }

    override fun isFieldValidClientSide(): ValidationError {
        return ValidationError.NONE
    }
}
