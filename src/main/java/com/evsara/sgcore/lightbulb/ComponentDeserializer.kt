/*
 * Turns a JSON object into the Component subclass named by its "component" string. Through
 * ComponentType.valueOf, a name with no matching entry throws IllegalArgumentException. The
 * deserializer then logs the failure and returns an UnknownComponent.
 */
package com.evsara.sgcore.lightbulb

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.evsara.sgcore.util.log.SGLog

import java.lang.reflect.Type

class ComponentDeserializer : JsonDeserializer<Component> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Component {
        val jsonObject = json.asJsonObject
        val componentStringValue = jsonObject["component"].asString
        return try {
            // This parses with the concrete class, and Gson's registerTypeAdapter matches only
            // Component itself, so this call does not re-enter this deserializer.
            gson().fromJson(json, ComponentType.valueOf(componentStringValue).clazz)
        } catch (e: IllegalArgumentException) {
            val name = jsonObject["name"].asString
            SGLog.logOrThrow(e, "Component $name is not supported. Type: $componentStringValue")
            // For example, "component": "SLIDER" lands here, and Step.requiresAppUpdate then
            // reports true for that step.
            UnknownComponent(name, ComponentType.UNKNOWN)
        }
    }
}
