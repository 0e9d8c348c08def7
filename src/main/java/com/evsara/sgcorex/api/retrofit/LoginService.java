/*
 * Declares one Retrofit GET to identify-self whose Observable emits the parsed
 * IdentifySelfResponse.
 */
package com.evsara.sgcorex.api.retrofit;

import com.evsara.sgcorex.model.IdentifySelfResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface LoginService
{
    @GET("identify-self")
    // rx2
    Observable<IdentifySelfResponse> identifySelf();
}
