/*
 * Shows one Step as a form: each component's widget is added to the layout's container, and the
 * send button validates, then submits. onViewCreated sets up the button, resolves the FlowHost and
 * builds the form. A click runs client-side validation and, only if it passes, submitForm.
 * submitForm gives the host either a copy of the step with the submitted components or the labels
 * still missing.
 */
package com.evsara.lightbulb

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.evsara.lightbulb.components.ComponentWidget
import com.evsara.lightbulb.components.EditTextWidget
import com.evsara.sgcore.R
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.lightbulb.Component
import com.evsara.sgcore.lightbulb.Step
import com.evsara.sgcore.util.SGDialogUtils
import com.evsara.sgcore.util.kotlin.makeBetter
import com.evsara.sgcore.validation.ValidationError
import kotlinx.android.synthetic.main.fragment_step.*

open class StepFragment : SGFragment() {
	// Set by newInstance and kept in the arguments, so a fragment that Android rebuilds still has
	// it. It is first read in onViewCreated, before which it must be assigned.
	protected var mStep: Step
		get() = requireArguments().getSerializable(ARG_STEP) as Step
		set(step) { arguments = Bundle().apply { putSerializable(ARG_STEP, step) } }
	protected lateinit var mHost: FlowHost
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.makeBetter().inflate(R.layout.fragment_step, container)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		if (mStep.buttonText == null) {
			send_btn.visibility = View.GONE
		} else {
			send_btn.setOnClickListener { context?.let { if (validateFormOrShowDialogIfNecessary(it)) submitForm() } }
			send_btn.text = mStep.buttonText
		}
		// The button listener is set before this line, but it only reads mHost on a click, which
		// comes later.
		mHost = getHostAs(FlowHost::class.java)
		loadForm()
	}

	private fun loadForm() {
		var requestFocusWidget: EditTextWidget? = null
		mStep.components.forEachIndexed { index, component ->
			val componentView = context?.let { component.getWidget(it) }
			componentView?.configure()
			if (componentView is EditTextWidget) {
				requestFocusWidget = componentView
			}
			// components are placed after the container's first child
			container.addView(componentView, index + 1)
		}
		// requestFocusWidget ends as the last EditTextWidget in the loop, so only the form's final
		// text field gets the Done keyboard action.
		requestFocusWidget?.let {
			it.findViewById<EditText>(R.id.component_edit_text).imeOptions = EditorInfo.IME_ACTION_DONE
		}
		// Focus goes to focusable_space once all widgets are added, rather than to a text field.
		focusable_space.requestFocus()
	}

	private fun submitForm() {
		val readyToSubmit = ArrayList<Component>()
		val requiredFieldsMissing = ArrayList<String>()
		for (ii in 0 until container.childCount) {
			val componentWidget = container.getChildAt(ii)
			if (componentWidget is ComponentWidget<*>) {
				// Widgets returning false, such as ActionableWidget, go into neither list.
				if (componentWidget.doesComponentNeedToBeSubmitted()) {
					if (componentWidget.isReadyToSubmit()) {
						readyToSubmit.add(componentWidget.getComponentWithValue())
					} else {
						// A widget that is not ready is reported by its label.
						requiredFieldsMissing.add(componentWidget.getComponentWithValue().label)
					}
				}
			}
		}
		if (requiredFieldsMissing.isEmpty()) {
			// The copy holds only the submitted components. For example, a step with a review row,
			// a checked box and recorded audio sends just the checkbox and audio.
			mHost.submitStep(mStep.copy(components = readyToSubmit))
		} else {
			mHost.requestMissingFields(requiredFieldsMissing)
		}
	}

	private fun validateFormOrShowDialogIfNecessary(context: Context): Boolean {
		for (ii in 0 until container.childCount) {
			val componentWidget = container.getChildAt(ii)
			if (componentWidget is ComponentWidget<*>) {
				// Widgets are checked in container order, and the loop stops at the first error,
				// so one dialog shows that error's text.
				if (componentWidget.isFieldValidClientSide() !== ValidationError.NONE) {
					SGDialogUtils.showAlertDialog(context, R.string.error_dialog_title, componentWidget.isFieldValidClientSide().errorTextRes)
					return false
				}
			}
		}
		return true
	}

	companion object {
		private const val ARG_STEP = "step"

		@JvmStatic
		fun newInstance(step: Step): StepFragment {
			return StepFragment().apply {
				// Assigning mStep replaces the arguments with a new Bundle holding only the step.
				mStep = step
			}
		}
	}
}
