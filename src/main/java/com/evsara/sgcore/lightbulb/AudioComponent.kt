/*
 * Defines an audio component whose JSON label may be null. A null label is passed to Component as
 * an empty string. The component renders as an AudioWidget and counts as an input field.
 */
package com.evsara.sgcore.lightbulb

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.lightbulb.components.AudioWidget

class AudioComponent(
        name: String,
        component: ComponentType,
        mandatory: Boolean,
        label: String?,
        @SerializedName(value = "default_value")
        val defaultValue: String?,
        val value: String) : Component(name, component, mandatory, label ?: "") {

    override fun getWidget(context: Context): AudioWidget {
        return com.evsara.lightbulb.components.AudioWidget(context, this)
    }

    override fun isInputField(): Boolean = true
}
