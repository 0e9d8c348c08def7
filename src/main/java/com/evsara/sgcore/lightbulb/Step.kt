/*
 * Holds one step of a process as the service returns it: its text, an optional previous step,
 * optional button text and its components.
 */
package com.evsara.sgcore.lightbulb

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Step(
  val name: String,
  val text: String,
  val previous: String?,

  @SerializedName("actionable_text") val buttonText: String?,
  @SerializedName("step_components") val components: List<Component>)
  : Serializable
