/*
 * Declares Retrofit endpoints for clients, workers, shifts, timecards, events, groups, companies
 * and devices, given as relative paths resolved against the Retrofit instance's base URL. Most
 * calls return RxJava Observables or Completables that perform the request when subscribed, while
 * three return the model or Response directly. Path placeholders are bound by the name given in
 * @Path, and @QueryMap entries become query parameters, so callers choose filters and paging per
 * call.
 */
package com.evsara.sgcorex.api.retrofit;

import com.evsara.sgcorex.api.AboutInfo;
import com.evsara.sgcorex.model.AboutVersion;
import com.evsara.sgcorex.model.Company;
import com.evsara.sgcorex.model.CouchbaseAuthCookie;
import com.evsara.sgcorex.model.Event;
import com.evsara.sgcorex.model.Group;
import com.evsara.sgcorex.model.GroupPatchRequest;
import com.evsara.sgcorex.model.GroupsAvailable;
import com.evsara.sgcorex.model.PagedResponse;
import com.evsara.sgcorex.model.Shift;
import com.evsara.sgcorex.model.ShiftAssignmentOutcome;
import com.evsara.sgcorex.model.ShiftPatchRequest;
import com.evsara.sgcorex.model.ShiftTimecard;
import com.evsara.sgcorex.model.SimpleStatus;
import com.evsara.sgcorex.model.UserDevice;
import com.evsara.sgcorex.model.identity.Client;
import com.evsara.sgcorex.model.identity.Worker;
import com.evsara.sgcorex.model.notification.NotificationChannel;
import com.evsara.sgcorex.model.rating.ReputationStatementContainer;
import com.evsara.sgcorex.model.rimsky.PositionTemplate;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

public interface BullpenService
{
    @GET("client/{id}")
    Observable<Client> getClient(@Path("id") int id);

    @GET("worker/{id}")
    Observable<Worker> getWorker(@Path("id") int id);

    /**
     * Same path as the one-argument getWorker; each map entry is appended as a query parameter, so
     * a map {a=1} turns worker/5 into worker/5?a=1.
     */
    @GET("worker/{id}")
    Observable<Worker> getWorker(@Path("id") int id, @QueryMap Map<String, String> queryMap);

    /**
     * The body is typed as Object, so any value the configured converter can serialize is sent as
     * the patch.
     */
    @PATCH("worker/{id}")
    Observable<Worker> patchWorker(@Path("id") int id, @Body Object requestBody);

    @PATCH("shift/{id}")
    Observable<Object> patchShift(@Path("id") int id, @Body ShiftPatchRequest requestBody);

    @GET("shift")
    Observable<PagedResponse<Shift>> getShifts(@QueryMap Map<String, String> queryMap);

    @GET("shift-timecard")
    Observable<PagedResponse<ShiftTimecard>> getShiftReports(@QueryMap Map<String, String> queryMap);

    @GET("shift/{id}")
    Observable<Shift> getShift(@Path("id") int id, @QueryMap Map<String, String> queryMap);

    @PATCH("shift-assignment-outcome/{id}")
    Observable<ShiftAssignmentOutcome> patchShiftOutcome(@Path("id") int id, @Body ShiftAssignmentOutcome requestBody);

    @POST("shift-assignment-outcome")
    Observable<ShiftAssignmentOutcome> postShiftOutcome(@Body ShiftAssignmentOutcome requestBody);

    @GET("company/{id}")
    Observable<Company> getCompany(@Path("id") int id, @QueryMap Map<String, String> queryMap);

    /**
     * Sends a PATCH, not an HTTP DELETE, to event/{event_id} with the boolean map as its body; the
     * Completable carries no response body.
     */
    @PATCH("event/{event_id}")
    Completable deleteEvent(@Path("event_id") int eventId, @Body HashMap<String, Boolean> removed);

    @GET("event/{id}")
    Observable<Event> getEvent(@Path("id") int id, @QueryMap Map<String, String> queryMap);

    @PATCH(value = "event/{id}")
    Observable<Event> patchEvent(@Path("id") int id, @Body Event requestBody);

    @GET("event")
    Observable<PagedResponse<Event>> getEvents(@QueryMap Map<String, String> queryMap);

    @GET("group")
    Observable<PagedResponse<Group>> getGroups(@QueryMap Map<String, String> paginateOptions);

    @GET("group/{id}")
    Observable<Group> getGroup(@Path("id") int id);

    @GET("group/{id}")
    Observable<Group> getGroup(@Path("id") int groupId, @QueryMap Map<String, String> queryMap);

    /**
     * Returns the Group itself instead of an Observable, so the request completes inside the call
     * and its result comes back directly.
     */
    @GET("group/{id}")
    Group syncGetGroup(@Path("id") int id, @QueryMap Map<String, String> groupQueryMap);

    @PATCH("group/{id}")
    Observable<Group> patchGroup(@Path("id") int groupId, @Body GroupPatchRequest requestBody);

    @GET("about/clients/android/worknow")
    Observable<AboutVersion> getWorkNowVersion();

    @GET("report/event-roster/{id}")
    @Streaming
    Response syncGetEventRoster(@Path("id") int id);

    /**
     * Wrapping the result in Response lets the caller see the status code and headers as well as
     * the UserDevice body.
     */
    @POST("user-device")
    Observable<Response<UserDevice>> postUserDevice(@Body Object userDevice);

    @POST("reputation/statement-collection")
    Observable<SimpleStatus> postReputationStatement(@Body ReputationStatementContainer statements);

    @POST("shift")
    Observable<SimpleStatus> postShiftUpdate(@Body Object shiftRequest);

    @GET("worker/{id}/groups-available")
    Observable<GroupsAvailable> getGroupsAvailable(@Path("id") int workerId, @QueryMap Map<String, String> queryMap);

    /**
     * The client name is sent as a String body, encoded by the configured converter.
     */
    @POST("sync-gateway-auth-token")
    Observable<CouchbaseAuthCookie> getCouchbaseAuthToken(@Body String clientName);

    @GET("about")
    Observable<AboutInfo> getAbout();

    /**
     * Counterpart of getShifts on the same path, returning the page directly rather than through
     * an Observable.
     */
    @GET("shift")
    PagedResponse<Shift> syncGetShifts(@QueryMap Map<String, String> queryMap);

    @GET("notification-channel")
    Observable<PagedResponse<NotificationChannel>> getNotificationDefinitions(@QueryMap Map<String, String> queryMap);

    @POST("service-template")
    Observable<Object> postNewPositionTemplate(@Body PositionTemplate template);
}
