package com.evsara.lightbulb.api

import com.evsara.sgcore.lightbulb.Step
import com.evsara.sgcore.lightbulb.auth.LightbulbSession
import com.evsara.sgcore.lightbulb.auth.UserRequest
import io.reactivex.Completable
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit endpoints, with paths relative to the base URL set on the Retrofit instance. The
 * Observables emit the parsed response body, while createUser completes with no body.
 * submitStepData returns the next step, fetchStepById reloads a known step, and fetchProcessStatus
 * lists every step of the process.
 */
interface LightbulbService {

	/**
	 * Fetches new or existing user id
	 */
	@GET("session")
	fun fetchUserId(): Observable<LightbulbSession>

	/**
	 * Creates a new user.
	 */
	@POST("user")
	fun createUser(@Body userRequest: UserRequest): Completable

	/**
	 * Creates a session connection for the user
	 */
	@POST("session")
	fun login(@Body userRequest: UserRequest): Observable<LightbulbSession>

	/**
	 * Gets a full verification status based on a specified process
	 *
	 * @param processName the name of the process flow
	 */
	@GET("process/{processName}/status")
	fun fetchProcessStatus(@Path("processName") processName: String): Observable<List<Step>>

	/**
	 * Gets the next step in the process for the current user
	 *
	 * @param processName the name of the process flow
	 */
	@GET("process/{processName}")
	fun fetchNextStep(@Path("processName") processName: String): Observable<Step>

	/**
	 * Gets the step data for a step on an existing flow by id
	 *
	 * @param processName the name of the process flow
	 * @param stepId the id of the step
	 */
	@GET("process/{processName}/step/{stepId}")
	fun fetchStepById(@Path("processName") processName: String, @Path("stepId") stepId: String): Observable<Step>

	/**
	 * Submits step data for verification and updates next step data
	 *
	 * @param processName the name of the process flow
	 * @param step the step containing values to be submitted
	 */
	@PUT("process/{processName}")
	fun submitStepData(@Path("processName") processName: String, @Body step: Step): Observable<Step>
}
