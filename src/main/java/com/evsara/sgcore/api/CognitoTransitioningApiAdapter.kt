/*
 * Builds a Retrofit client for the bullpen URL. Its requests carry the X-Cognito-Ready header and
 * the given X-Session value, and it records a temporary password header from each response. Both
 * interceptors are network interceptors, and the cognito one is added first, so it wraps the
 * session one and reads the response after that one returns. temporaryCognitoPassword is shared
 * mutable state that every response overwrites.
 */
package com.evsara.sgcore.api

import com.google.gson.GsonBuilder
import com.evsara.sgcore.api.retrofit.RxErrorHandlingCallAdapterFactory
import com.evsara.sgcore.app.AppConfig
import com.evsara.sgcorex.api.gson.GsonUtil
import com.evsara.sgcorex.api.retrofit.BullpenService
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CognitoTransitioningApiAdapter(private val xsession: String) {
    private val restAdapter: Retrofit
    var temporaryCognitoPassword: String? = null

    private val cognitoHeaderInterceptor: Interceptor = Interceptor {
        val request: Request = it.request()
        val builder: Request.Builder = request.newBuilder().addHeader("X-Cognito-Ready", "surething")
        val response: Response = it.proceed(builder.build())
        // OkHttp returns null when the header is absent, so a later response without it clears a
        // value that an earlier response set.
        temporaryCognitoPassword = response.header("X-Cognito-Temp-Password")
        return@Interceptor  response

    }

    init {
        val okHttpClient: OkHttpClient.Builder = OkHttpClient.Builder()
                .addNetworkInterceptor(cognitoHeaderInterceptor)
                .addNetworkInterceptor(XSessionRequestInterceptor())
        val gsonBuilder: GsonBuilder = GsonUtil.getBuilder()
        val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
                .client(okHttpClient.build())
                .baseUrl(AppConfig.get().bullpenUrl)
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
        this.restAdapter = retrofitBuilder.build()
    }

    inner class XSessionRequestInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest: Request = chain.request()
            val requestBuilder: Request.Builder = originalRequest.newBuilder()
                    .addHeader("X-Session", xsession)
                    .method(originalRequest.method(), originalRequest.body())
            val request: Request = requestBuilder.build()
            return chain.proceed(request)
        }

    }

    /**
     * Each access calls create again and returns a new service proxy over the same client.
     */
    val bullpenService: BullpenService
        get() = restAdapter.create(BullpenService::class.java)


}
