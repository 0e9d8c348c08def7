/*
 * Defines an image component built from JSON with a default_value. It renders as an ImageWidget
 * and is not an input field, and ComponentSerializer writes only its name.
 */
package com.evsara.sgcore.lightbulb

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.evsara.lightbulb.components.ImageWidget

class ImageComponent(
        name: String,
        component: ComponentType,
        mandatory: Boolean,
        label: String,

        @SerializedName(value = "default_value")
        val defaultValue: String) : Component(name, component, mandatory, label) {

    override fun getWidget(context: Context): ImageWidget {
        return com.evsara.lightbulb.components.ImageWidget(context, this)
    }

    override fun isInputField(): Boolean = false
}
