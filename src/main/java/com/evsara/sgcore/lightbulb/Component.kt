/*
 * Serves as the serializable base for every flow component. Its type is read from the JSON key
 * "component", the same key ComponentDeserializer uses to pick the concrete subclass.
 */
package com.evsara.sgcore.lightbulb

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.lightbulb.components.ComponentWidget

import java.io.Serializable

abstract class Component(
        val name: String,
        @SerializedName(value = "component")
        val type: ComponentType,
        val mandatory: Boolean,
        val label: String) : Serializable {

    /**
     * Each subclass returns its own widget type, which ties a component to the view that renders
     * it.
     */
    abstract fun getWidget(context: Context): ComponentWidget<*>

    abstract fun isInputField(): Boolean
}
