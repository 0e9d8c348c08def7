package com.evsara.sgcore.api.retrofit

import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

import retrofit2.Response

fun RetrofitException.errorMessage() = getJsonElement(response, "message")

fun RetrofitException.errorTitle() = getJsonElement(response, "title")

/**
 * Returns null when there is no response or error body, the field is missing or holds no plain
 * value, or the body is not a JSON object.
 */
private fun getJsonElement(response: Response<Any>?, element: String): String? {
    return try {
        response?.errorBody()?.let {
            JsonParser().parse(it.string())
                .takeIf { it.isJsonObject }?.asJsonObject?.get(element)?.takeIf { it.isJsonPrimitive }?.asString
        }
    } catch (exception: JsonSyntaxException) {
        null
    }
}
