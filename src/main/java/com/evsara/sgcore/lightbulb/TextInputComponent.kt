/*
 * Describes a free-text input component built into an EditTextWidget; description, value and
 * defaultValue (JSON key default_value) may be null, and preProcessors, read from pre_processors,
 * is null when not passed to the constructor.
 */
package com.evsara.sgcore.lightbulb

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.lightbulb.components.EditTextWidget

class TextInputComponent(name: String,
                         component: ComponentType,
                         mandatory: Boolean,
                         label: String,
                         val description: String?,
                         val value: String?,
                         @SerializedName("default_value") val defaultValue: String?,
                         @SerializedName("pre_processors") val preProcessors: List<String>? = null)
  : Component(name, component, mandatory, label) {

  override fun getWidget(context: Context): EditTextWidget = EditTextWidget(context, this)

  override fun isInputField(): Boolean = true

}
