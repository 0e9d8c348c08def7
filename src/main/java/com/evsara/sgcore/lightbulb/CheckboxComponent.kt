package com.evsara.sgcore.lightbulb

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.lightbulb.components.CheckboxWidget

/**
 * Defines a checkbox component with a nullable current value and a non-null default_value. It
 * renders as a CheckboxWidget and counts as an input field, and ComponentSerializer writes its
 * value back.
 */
class CheckboxComponent(
        name: String,
        component: ComponentType,
        mandatory: Boolean,
        label: String,
        val value: Boolean?,
        @SerializedName(value = "default_value")
        val defaultValue: Boolean) : Component(name, component, mandatory, label) {

    override fun getWidget(context: Context): CheckboxWidget {
        return com.evsara.lightbulb.components.CheckboxWidget(context, this)
    }

    override fun isInputField(): Boolean = true
}
