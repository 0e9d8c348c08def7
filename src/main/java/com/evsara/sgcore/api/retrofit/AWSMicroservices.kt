/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface whose implementation Retrofit
 * generates at runtime. These cover the home feed, opportunities and jobs, beacons, clocking and
 * timecards, notifications, schedules, feedback and user email. Each method's annotations supply
 * the verb, path, query, header and body. The RxJava return type decides what a caller gets: an
 * Observable emits the decoded body, while a Completable signals only success or error, and with
 * RxJava adapters the request is sent on subscription. The interface keeps no state and enforces
 * no order between calls.
 */
package com.evsara.sgcore.api.retrofit

import com.evsara.sgcore.api.microservices.TimesheetSearchRoot
import com.evsara.sgcore.api.microservices.beacons.BeaconInfo
import com.evsara.sgcore.api.microservices.featureawareness.FeatureAwarenessResponseModel
import com.evsara.sgcore.api.microservices.feedback.FeedbackRoot
import com.evsara.sgcore.api.microservices.frenchfry.ItemTimeRecord
import com.evsara.sgcore.api.microservices.frenchfry.RecordsPaginationModelSection
import com.evsara.sgcore.api.microservices.jobs.ApplyJobModel
import com.evsara.sgcore.api.microservices.jobs.ApplyJobRequest
import com.evsara.sgcore.api.microservices.jobs.AssignmentsRequest
import com.evsara.sgcore.api.microservices.jobs.AssignmentsResponse
import com.evsara.sgcore.api.microservices.jobs.ClaimJobRequest
import com.evsara.sgcore.api.microservices.jobs.Job
import com.evsara.sgcore.api.microservices.jobs.OpportunitiesRoot
import com.evsara.sgcore.api.microservices.jobs.OpportunitiesSearchRequest
import com.evsara.sgcore.api.microservices.jobs.QuitJobRequest
import com.evsara.sgcore.api.microservices.notifications.ChannelRequest
import com.evsara.sgcore.api.microservices.notifications.CustomOptionRequest
import com.evsara.sgcore.api.microservices.notifications.MyNotifications
import com.evsara.sgcore.api.microservices.notifications.NotificationRoot
import com.evsara.sgcore.api.microservices.opportunitypreview.RecordsPaginationModelOpportunity
import com.evsara.sgcore.api.microservices.pagination.GenericPaginationResponseModel
import com.evsara.sgcore.api.microservices.tenantcontact.TenantContact
import com.evsara.sgcore.api.microservices.timeclock.Timecard
import com.evsara.sgcore.api.microservices.timeclock.TimecardCreateRequest
import com.evsara.sgcore.api.microservices.timeclock.action.BreakInAction
import com.evsara.sgcore.api.microservices.timeclock.action.BreakOutAction
import com.evsara.sgcore.api.microservices.timeclock.action.ClockInAction
import com.evsara.sgcore.api.microservices.timeclock.action.ClockOutAction
import com.evsara.sgcore.api.microservices.timeclock.action.OutcomeAction
import com.evsara.sgcore.api.microservices.timesheet.TimesheetSearchRequest
import com.evsara.sgcore.api.microservices.timesheet.TimesheetSearchResponse
import com.evsara.sgcorex.model.BeaconPingRoot
import com.evsara.sgcorex.model.EmailUpdate
import com.evsara.sgcorex.model.NewCognitoEmailRequest
import com.evsara.sgcorex.model.NewGroup
import com.evsara.sgcorex.model.PostTimeRecord
import com.evsara.sgcorex.model.TimeCardOutcomeRecord
import com.evsara.sgcorex.model.TimeSheetSearchRoot
import com.evsara.sgcorex.model.order.MDOrder
import com.evsara.sgcorex.model.rimsky.GroupDaySummary

import io.reactivex.Completable
import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Paths that begin with "/" resolve from the host root and drop any path in the base URL, while
 * paths without it are appended to the base URL's path, so moving an endpoint between the two
 * forms changes where it is sent.
 */
@SuppressWarnings("TooManyFunctions")
interface AWSMicroservices {

    /**
     * Both query values are plain strings, so the caller must format any list of item types or
     * section order itself.
     */
    @GET("french-fry/v1")
    fun getHomeFeed(@Query("allowed_items_types") allowedItemTypes: String,
        @Query("section_order") sectionOrder: String): Observable<GenericPaginationResponseModel<RecordsPaginationModelSection<Any>>>

    @GET
    fun getSpecificPageOfHomeFeed(@Url urlToPageOfClips: String): Observable<GenericPaginationResponseModel<RecordsPaginationModelSection<Any>>>

    /**
     * The page number travels as a string query value next to the coordinates.
     */
    @GET("opportunities/v1/search")
    fun searchOpportunities(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double, @Query("page_number") pageNumber: String):
        Observable<GenericPaginationResponseModel<RecordsPaginationModelOpportunity>>

    /**
     * Takes a ready-made URL for a later page, decoded with the same model as searchOpportunities.
     */
    @GET
    fun getSpecificPageOfOpportunities(@Url urlToMoreOpportunities: String): Observable<GenericPaginationResponseModel<RecordsPaginationModelOpportunity>>

    /**
     * Fetches a static JSON file relative to the base URL and decodes it as a list.
     */
    @GET("feature-awareness/android/specialist-auth-only-features.json")
    fun getFeatureAwareness(): Observable<List<FeatureAwarenessResponseModel>>

    /**
     * Root-relative path, so it ignores any path in the base URL.
     */
    @POST("/job-search/v1/worker/opportunities")
    fun searchJobOpportunities(@Body request: OpportunitiesSearchRequest): Observable<OpportunitiesRoot>

    @GET("pelican/v1/beacon")
    fun getBeaconInfo(): Observable<BeaconInfo>

    /**
     * The caller batches the pings into one root object; only success or failure comes back.
     */
    @POST("pelican/v1/pings")
    fun submitBeaconPingInfo(@Body beaconPings: BeaconPingRoot): Completable

    /**
     * The job id fills the path segment, and no body is sent.
     */
    @POST("/jobs/v1/{job_id}/cancel")
    fun cancelJobThatHasNotStarted(@Path("job_id") jobId: String?): Completable

    @POST("/jobs/v1/claim")
    fun claimJob(@Body claimJobRequest: ClaimJobRequest): Observable<Job>

    /**
     * The job id goes in the path, and the reason or details go in the body.
     */
    @POST("/jobs/v1/{job_id}/end")
    fun quitJob(@Path("job_id") jobId: String?, @Body job: QuitJobRequest): Completable

    /**
     * The trailing slash is part of the path and is kept in the request URL.
     */
    @POST("/timesheet-search/v1/")
    fun getTimeRecords(@Body timeRecordRequest: TimeSheetSearchRoot): Observable<TimesheetSearchRoot>

    /**
     * The body defaults to an empty string, filled in at the Kotlin call site, so callers can
     * trigger the build with only the worker id.
     */
    @POST("vitamin/v1/build-recommendations/{worker_id}")
    fun triggerRecommendedShifts(@Path("worker_id") workerId: Int, @Body body: String = ""): Completable

    @POST("clocking/v3/time-record/approve")
    fun submitOutcomeToClocking(@Body timeCardOutcomeReocrd: TimeCardOutcomeRecord): Completable

    /**
     * Keyed by assignment id rather than a time-record id; it returns the updated record, unlike
     * the clock-in call below, which returns nothing.
     */
    @PATCH("clocking/v2/time-record/{assignment_id}")
    fun patchTimeRecordForClockOut(
        @Path("assignment_id") assignmentId: Int,
        @Body timeCardOutcomeReocrd: PostTimeRecord
    ): Observable<ItemTimeRecord>

    /**
     * Posts a new time record and reports only completion, so the caller gets no record back.
     */
    @POST("clocking/v2/time-record")
    fun submitClockInOnly(@Body timecardOutcomeOnly: PostTimeRecord): Completable

    @GET("/subscriptions/v1/my-notifications")
    fun getMyNotifications(): Observable<MyNotifications>

    /**
     * The language code selects the localised channel list.
     */
    @GET("/subscriptions/v1/notification-channels")
    fun getNotifications(@Query("lang") currentLanguage: String): Observable<NotificationRoot>

    /**
     * Both ids are path segments; the response is left undecoded as Any, so callers should not
     * rely on its shape.
     */
    @PUT("/subscriptions/v1/my-notifications/{notification_id}/channels/{channel_id}")
    fun updateNotificationChannel(
        @Path("notification_id") notificationId: String,
        @Path("channel_id") channelId: String,
        @Body customOptionRequest: ChannelRequest
    ): Observable<Any>

    @PUT("/subscriptions/v1/my-notifications/{notification_id}/custom_options/{custom_option_id}")
    fun updateCustomOption(
        @Path("notification_id") notificationId: String,
        @Path("custom_option_id") customOptionId: String,
        @Body customOptionRequest: CustomOptionRequest
    ): Observable<Any>

    /**
     * Wrapping in Response gives the caller the status code and headers, with no body to decode,
     * and non-2xx statuses arrive as values instead of errors.
     */
    @POST("orders/json-orders")
    fun postOrder(@Body orderRequest: MDOrder): Observable<Response<Void>>

    @GET("/jobs/v1/{job_id}")
    fun getJobDetailsFor(@Path("job_id") jobId: String): Observable<Job>

    /**
     * A POST with a request body is used here to fetch the assigned jobs.
     */
    @POST("/job-search/v1/worker/assigned")
    fun getAssignments(@Body assignmentsRequest: AssignmentsRequest): Observable<AssignmentsResponse>

    /**
     * The day is passed as a preformatted string, so the caller controls the date format.
     */
    @GET("worker-schedule/v1/daily-schedule-opportunities")
    fun getWorkerDailySchedule(@Query("day") dateString: String): Observable<List<NewGroup>>

    /**
     * Start and end dates are preformatted strings sent as separate query values.
     */
    @GET("worker-schedule/v1/schedule-summary")
    fun getWorkerMonthlySchedule(
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String
    ): Observable<List<GroupDaySummary>>

    // Apply for a job
    @POST("/jobs/v1/job-application")
    fun applyJob(@Body applyJobRequest: ApplyJobRequest): Observable<ApplyJobModel>

    // Time Records
    @POST("/timesheet-search/v1/worker/search")
    fun getWorkerTimecards(@Body request: TimesheetSearchRequest): Observable<TimesheetSearchResponse>

    /**
     * Each timeclock call carries the tenant id as the x-tenant-id header; creation returns the
     * new Timecard, whose id the calls below put in their path.
     */
    @POST("/timeclock/v1/timecard/create")
    fun createTimecard(@Header("x-tenant-id") tenantId: String, @Body createTimecard: TimecardCreateRequest): Observable<Timecard>

    /**
     * Deleting is a POST on a delete sub-path and returns only completion.
     */
    @POST("/timeclock/v1/timecard/{timecard_id}/delete")
    fun deleteTimecard(@Header("x-tenant-id") tenantId: String, @Path("timecard_id") timecardId: String): Completable

    /**
     * Clock-in and the actions below all return the Timecard as it stands after the action.
     */
    @POST("/timeclock/v1/timecard/{timecard_id}/clock-in")
    fun timecardClockIn(@Header("x-tenant-id") tenantId: String, @Path("timecard_id") timecardId: String, @Body body: ClockInAction): Observable<Timecard>

    /**
     * Starts a break on the given timecard.
     */
    @POST("/timeclock/v1/timecard/{timecard_id}/break-in")
    fun timecardSubmitBreakIn(
        @Header("x-tenant-id") tenantId: String,
        @Path("timecard_id") timecardId: String,
        @Body body: BreakInAction
    ): Observable<Timecard>

    /**
     * Ends a break on the given timecard.
     */
    @POST("/timeclock/v1/timecard/{timecard_id}/break-out")
    fun timecardSubmitBreakOut(
        @Header("x-tenant-id") tenantId: String, @Path("timecard_id") timecardId: String, @Body
        body: BreakOutAction
    ): Observable<Timecard>

    /**
     * Posts the clock-out action for the timecard.
     */
    @POST("/timeclock/v1/timecard/{timecard_id}/clock-out")
    fun timecardClockOut(
        @Header("x-tenant-id") tenantId: String, @Path("timecard_id") timecardId: String, @Body body: ClockOutAction
    ): Observable<Timecard>

    /**
     * Attaches an outcome to the timecard and returns the updated card.
     */
    @POST("/timeclock/v1/timecard/{timecard_id}/add-outcome")
    fun timecardSubmitOutcome(
        @Header("x-tenant-id") tenantId: String, @Path("timecard_id") timecardId: String, @Body body: OutcomeAction
    ): Observable<Timecard>

    // Feedback
    @POST("/feedback/v1/add")
    fun submitFeedback(@Header("x-tenant-id") tenantId: String?, @Body body: FeedbackRoot): Completable

    // Tenant Contact
    @GET("deploy-tenant-profile/v1/role_name/{type}")
    fun getTenantProfile(@Path("type") profileType: String): Observable<ArrayList<TenantContact>>

    /**
     * Only completion is reported; any error detail has to be read from the error body.
     */
    @POST("/users/v1/change-email")
    fun changeEmail(@Body emailUpdate: EmailUpdate): Completable

    /**
     * Takes a request model of its own rather than the email-update model used by changeEmail.
     */
    @POST("/users/v1/resend-welcome-email")
    fun resendWelcomeEmail(@Body request: NewCognitoEmailRequest): Completable
}
