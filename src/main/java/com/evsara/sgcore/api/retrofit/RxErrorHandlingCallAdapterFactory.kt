/*
 * Retrofit asks get for an adapter for each service method's return type. Types that
 * RxJava2CallAdapterFactory accepts go to RxCallAdapterWrapper, which remaps errors only for
 * Observable and Completable results. Every other type goes to SyncCallAdapter, which blocks on
 * execute. Both paths send failures through asRetrofitException, which sorts them into the HTTP,
 * NETWORK or UNEXPECTED kind.
 */
package com.evsara.sgcore.api.retrofit

import io.reactivex.Completable
import io.reactivex.Observable
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * RxJava2CallAdapterFactory whose Observables and Completables fail with a RetrofitException.
 * Methods that return a plain type (or a Response) run the call at once and return its body,
 * throwing a RetrofitException for a non-2xx answer or a network failure.
 */
class RxErrorHandlingCallAdapterFactory private constructor() : CallAdapter.Factory() {

    private val original = RxJava2CallAdapterFactory.create()

    @Suppress("UNCHECKED_CAST")
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *> {
        // RxJava2CallAdapterFactory returns null for return types that are not Rx types, and that
        // null is what sends them down the synchronous path.
        val rx = original.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>?
        if (rx != null) return RxCallAdapterWrapper(retrofit, rx)
        val wrapsResponse = getRawType(returnType) == Response::class.java
        // Response<User> gives User as the body type to convert, a raw Response gives
        // ResponseBody, and any other type, say User, is converted as it stands.
        val bodyType = when {
            !wrapsResponse -> returnType
            returnType is ParameterizedType -> getParameterUpperBound(0, returnType)
            else -> ResponseBody::class.java
        }
        return SyncCallAdapter(retrofit, bodyType, wrapsResponse)
    }

    private class RxCallAdapterWrapper(private val retrofit: Retrofit, private val wrapped: CallAdapter<Any, Any>) :
        CallAdapter<Any, Any> {

        override fun responseType(): Type = wrapped.responseType()

        /**
         * Single, Maybe and Flowable results fall to the else branch and keep Retrofit's own
         * errors.
         */
        @Suppress("UNCHECKED_CAST")
        override fun adapt(call: Call<Any>): Any = when (val adapted = wrapped.adapt(call)) {
            is Observable<*> -> (adapted as Observable<Any>).onErrorResumeNext { t: Throwable ->
                Observable.error<Any>(asRetrofitException(t, retrofit))
            }
            is Completable -> adapted.onErrorResumeNext { Completable.error(asRetrofitException(it, retrofit)) }
            else -> adapted
        }
    }

    private class SyncCallAdapter(
        private val retrofit: Retrofit,
        private val bodyType: Type,
        private val wrapsResponse: Boolean
    ) : CallAdapter<Any, Any?> {

        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<Any>): Any? {
            // execute blocks the calling thread until an answer or a failure arrives.
            val response = try {
                call.execute()
            } catch (e: Exception) {
                throw asRetrofitException(e, retrofit)
            }
            // The non-2xx answer is wrapped in an HttpException only so that asRetrofitException
            // turns it into the HTTP kind, with the request URL attached.
            if (!response.isSuccessful) throw asRetrofitException(HttpException(response), retrofit)
            return if (wrapsResponse) response else response.body()
        }
    }

    companion object {
        @JvmStatic
        fun create(): CallAdapter.Factory = RxErrorHandlingCallAdapterFactory()

        /**
         * An existing RetrofitException is returned as is, so an error that is already mapped is
         * not wrapped twice.
         */
        private fun asRetrofitException(throwable: Throwable, retrofit: Retrofit): RetrofitException = when (throwable) {
            is RetrofitException -> throwable
            is HttpException -> {
                // An HttpException built from a response keeps that response, so the !! holds for
                // exceptions raised by these adapters.
                val response = throwable.response()!!
                RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit)
            }
            is IOException -> RetrofitException.networkError(throwable)
            else -> RetrofitException.unexpectedError(throwable)
        }
    }
}
