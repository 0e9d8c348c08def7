/*
 * Describes a video component read from JSON, shown by a VideoWidget and reported as an input
 * field; a null label is passed to Component as an empty string.
 */
package com.evsara.sgcore.lightbulb

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.lightbulb.components.VideoWidget

class VideoComponent(
  name: String,
  component: ComponentType,
  mandatory: Boolean,
  label: String?,
  @SerializedName("default_value") val defaultValue: String?,
  val value: String)
  : Component(name, component, mandatory, label ?: "") {

  override fun getWidget(context: Context): VideoWidget = VideoWidget(context, this)

  override fun isInputField(): Boolean = true

}
