/*
 * Describes a component that holds repeated groups of answers: values is a list of rows, each row
 * a list of Value snapshots, and callers add, replace or remove whole rows by index.
 */
package com.evsara.sgcore.lightbulb

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.lightbulb.components.SubStepWidget

import java.io.Serializable

import timber.log.Timber

typealias Values = MutableList<MutableList<SubStep.Value>>

class SubStep(name: String,
              component: ComponentType,
              mandatory: Boolean,
              label: String?,
              values: Values,
              val buttonText: String?,
              val options: Step) : Component(name, component, mandatory, label ?: "") {

  // Captures a component's name and current value as a serializable pair; text, picker and photo
  // values are copied as they are, checkbox values are turned into a string, and any other type is
  // logged and stores an empty string.
  class Value(component: Component) : Serializable {
    val name: String = component.name
    val value: String? = when (component) {
      is TextInputComponent -> component.value
      is PickerComponent -> component.value
      is CheckboxComponent -> component.value?.toString()
      is PhotoComponent -> component.value
      else -> {
        Timber.d("Component ${component.name} doesn't contain a value or is an unexpected type of component")
        ""
      }
    }
  }

  @SerializedName("value")
  var values: Values = values
    get() {
      // Gson can leave the field null when the key is missing
      if (field == null) field = mutableListOf()
      return field
    }

  fun addNewValues(newValues: MutableList<Value>) {
    values.add(newValues)
  }

  // Later rows shift down one place after removal, so indices held for them change; an index
  // outside the list throws.
  fun removeValues(index: Int) {
    values.removeAt(index)
  }

  fun updateValues(index: Int, updatedValues: MutableList<Value>) {
    values[index] = updatedValues
  }

  override fun getWidget(context: Context): SubStepWidget = SubStepWidget(context, this)

  override fun isInputField(): Boolean = true
}
