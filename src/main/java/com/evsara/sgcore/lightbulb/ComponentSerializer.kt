/*
 * Writes a component as a JSON object holding only its name and, for the types it lists, its
 * value. Static text, image, actionable and unknown components match no branch, so they come out
 * with the name alone.
 */
package com.evsara.sgcore.lightbulb

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class ComponentSerializer : JsonSerializer<Component> {

    override fun serialize(src: Component, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val serialized = JsonObject()
        serialized.addProperty("name", src.name)
        // For example, a CheckboxComponent named "agree" with value true produces {"name":
        // "agree", "value": true}.
        when (src) {
            is TextInputComponent -> serialized.addProperty("value", src.value)
            is PickerComponent -> serialized.addProperty("value", src.value)
            is CheckboxComponent -> serialized.addProperty("value", src.value)
            is PhotoComponent -> serialized.addProperty("value", src.value)
            is SubStep -> serialized.add("value", gson().toJsonTree(src.values))
            is VideoComponent -> serialized.addProperty("value", src.value)
            is AudioComponent -> serialized.addProperty("value", src.value)
        }
        return serialized
    }
}
