package com.evsara.sgcore.api.microservices.frenchfry

import com.evsara.sgcorex.api.gson.GsonUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.Serializable
import java.util.Date

/**
 * registerTypeAdapter matches only the exact type. Parsing a concrete section class here therefore
 * does not re-enter SectionDeserializer.
 */
internal fun gson(): Gson {
    return GsonBuilder()
        .registerTypeAdapter(RecordsPaginationModelSection::class.java, SectionDeserializer())
        .registerTypeAdapter(Date::class.java, GsonUtil.dateJsonSerializer(false))
        .registerTypeAdapter(Date::class.java, GsonUtil.dateJsonDeserializer(false))
        .create()
}

/**
 * A section of a feed.
 *
 * Each section will have one content item.
 * A section may map to a corresponding evsara app design/UI widget when displayed on a worker app
 *
 * Sections are ordered by their item type.
 */
open class RecordsPaginationModelSection<T>(
    var id: String? = null,
    var item_type: ItemType? = null,
    var section_name: String? = null,
    var start_time: Date? = null,
    var end_time: Date? = null,
    var priority: Int? = null,
    var worker: Worker? = null,
    var content: T? = null
) : Serializable, Comparable<RecordsPaginationModelSection<T>> {
    /**
     * Sorts by ItemType declaration order. A section with a null item_type compares equal to any
     * other section.
     */
    override fun compareTo(other: RecordsPaginationModelSection<T>): Int =
        when {
            this.item_type == null || other.item_type == null -> 0
            // The !! cannot fail, since the case above already handles nulls.
            this.item_type!! < other.item_type!! -> -1
            this.item_type!! > other.item_type!! -> 1
            else -> 0
        }
}
