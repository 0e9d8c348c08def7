/*
 * Shows a sub-step form; when created through editInstance it refills its widgets from saved
 * Values and relabels the send button as an update.
 */
package com.evsara.sgcore.lightbulb

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.evsara.lightbulb.StepFragment
import com.evsara.lightbulb.components.ComponentWidget
import com.evsara.sgcore.R
import com.evsara.sgcore.lightbulb.SubStep.Value
import com.evsara.sgcore.view.SGButton

class SubStepFragment : StepFragment() {

  private var isInEditMode = false
  /**
   * Only editInstance sets this, and it is read only in edit mode, so a fragment from newInstance
   * never touches the uninitialized property.
   */
  private lateinit var mValues: List<Value>

  companion object {
    fun newInstance(step: Step): SubStepFragment {
      return SubStepFragment().apply {
        mStep = step
      }
    }

    fun editInstance(step: Step, values: List<Value>): SubStepFragment {
      return SubStepFragment().apply {
        mStep = step
        mValues = values
        isInEditMode = true
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (isInEditMode) {
      loadValues()
      getView()!!.findViewById<SGButton>(R.id.send_btn).text = getString(R.string.lightbulb_update)
    }
  }

  /**
   * For each ComponentWidget in the container, the first stored Value with the same component name
   * is applied, so of two stored "plate" entries the earlier wins; a null value becomes an empty
   * string and unmatched widgets keep their content.
   */
  private fun loadValues() {
    val totalComponents = view!!.findViewById<LinearLayout>(R.id.container).childCount
    for (i in 0 until totalComponents) {
      val currentChildComponent = view!!.findViewById<LinearLayout>(R.id.container).getChildAt(i)
      if (currentChildComponent is ComponentWidget<*>) {
        val storedValue = mValues.firstOrNull { it.name == currentChildComponent.component.name }
        if (storedValue != null) {
          currentChildComponent.setValue(storedValue.value ?: "")
        }
      }
    }
  }
}
