/*
 * Defines a flow component built from JSON with a default_value, an optional state and a uri. It
 * renders as an ActionableWidget and reports that it is not an input field, unlike the text,
 * picker or checkbox components.
 */
package com.evsara.sgcore.lightbulb

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.lightbulb.components.ActionableWidget
import com.evsara.sgcore.enums.ActionableWidgetStateEnum

class ActionableComponent(
        name: String,
        component: ComponentType,
        mandatory: Boolean,
        label: String,

        @SerializedName(value = "default_value")
        val defaultValue: String,

        @SerializedName(value = "state")
        val state: ActionableWidgetStateEnum?,

        val uri: String) : Component(name, component, mandatory, label) {

    override fun getWidget(context: Context): ActionableWidget {
        return com.evsara.lightbulb.components.ActionableWidget(context, this)
    }

    override fun isInputField(): Boolean = false
}
