@file:JvmName("RecordsPaginationModelSectionKt")

package com.evsara.sgcore.api.microservices.frenchfry

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evsara.sgcorex.api.gson.GsonUtil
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
