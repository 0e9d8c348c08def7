/*
 * Describes a picker component offering a fixed list of string options; value and defaultValue
 * (JSON key default_value) may be null, and getWidget builds a PickerWidget bound to this
 * component, which reports itself as an input field.
 */
package com.evsara.sgcore.lightbulb

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.lightbulb.components.PickerWidget

class PickerComponent(name: String,
                      component: ComponentType,
                      mandatory: Boolean,
                      label: String,
                      val value: String?,
                      @SerializedName("default_value") val defaultValue: String?,
                      val options: List<String>)
  : Component(name, component, mandatory, label) {

  override fun getWidget(context: Context): PickerWidget = PickerWidget(context, this)

  override fun isInputField(): Boolean = true
}
