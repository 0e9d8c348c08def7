/*
 * Describes read-only text shown through a TextViewWidget; it is not an input field, its style may
 * be null, and its text comes from the default_value key, which this type declares as non-null.
 */
package com.evsara.sgcore.lightbulb

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.lightbulb.components.TextViewWidget

class StaticTextComponent(name: String,
                          component: ComponentType,
                          mandatory: Boolean,
                          label: String,
                          val style: String?,
                          @SerializedName("default_value") val defaultValue: String)
  : Component(name, component, mandatory, label) {

  override fun getWidget(context: Context): TextViewWidget = TextViewWidget(context, this)

  override fun isInputField(): Boolean = false

}
