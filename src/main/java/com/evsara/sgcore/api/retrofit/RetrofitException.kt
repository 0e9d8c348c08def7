package com.evsara.sgcore.api.retrofit

import java.io.IOException
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Every failure of a Retrofit call, as RxErrorHandlingCallAdapterFactory reports it: NETWORK (no
 * answer), HTTP (a non-2xx answer, kept in response) or UNEXPECTED (anything else, e.g. a body
 * that could not be parsed).
 */
class RetrofitException(
    message: String?,
    val url: String?,
    val response: Response<Any>?,
    val kind: Kind,
    exception: Throwable?,
    private val retrofit: Retrofit?
) : RuntimeException(message, exception) {

    constructor(other: RetrofitException) :
            this(other.message, other.url, other.response, other.kind, other.cause, other.retrofit)

    enum class Kind { NETWORK, HTTP, UNEXPECTED }

    val isNetworkError get() = kind == Kind.NETWORK

    val isHttpError get() = kind == Kind.HTTP

    /**
     * Parses the error body with the call's converter. Null when there is no error body; the body
     * can be read only once.
     */
    @Throws(IOException::class)
    fun <T> getErrorBodyAs(type: Class<T>): T? {
        val body = response?.errorBody() ?: return null
        return retrofit?.responseBodyConverter<T>(type, emptyArray())?.convert(body)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun httpError(url: String, response: Response<*>, retrofit: Retrofit) = RetrofitException(
            "${response.code()} ${response.message()}", url, response as Response<Any>, Kind.HTTP, null, retrofit)

        fun networkError(exception: IOException) =
            RetrofitException(exception.message, null, null, Kind.NETWORK, exception, null)

        fun unexpectedError(exception: Throwable) =
            RetrofitException(exception.message, null, null, Kind.UNEXPECTED, exception, null)
    }
}
