/*
 * Maps one feed section JSON object to the section subclass named by its item_type, falling back
 * to an UnknownSection when ItemType has no such name.
 */
package com.evsara.sgcore.api.microservices.frenchfry

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.evsara.sgcore.util.log.SGLog
import java.lang.reflect.Type

/**
 * Custom gson deserialization that maps objects from a feed section json to the appropriate class
 */
class SectionDeserializer : JsonDeserializer<Any> {
    override fun deserialize(
        jsonElement: JsonElement,
        typeofT: Type,
        context: JsonDeserializationContext
    ): Any {
        val jsonObject = jsonElement.asJsonObject
        val itemTypeName = jsonObject.get("item_type").asString
        val section_name = jsonObject.get("section_name").asString

        return try {
            // valueOf throws IllegalArgumentException for any name ItemType lacks, so an item_type
            // of "promo" reaches the catch.
            val section_type = ItemType.valueOf(itemTypeName)
            // Parsing into the concrete clazz rather than the base type keeps Gson from calling
            // this deserializer again.
            gson().fromJson(
                jsonElement,
                section_type.clazz
            )
        } catch (e: IllegalArgumentException) {
            SGLog.logOrThrow(
                e,
                "Section $section_name is not supported. Type: $itemTypeName"
            )
            UnknownSection(ItemType.UNKNOWN, section_name)
        }
    }
}
