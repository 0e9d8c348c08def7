/*
 * Declares Retrofit endpoints under the v1/android and v1/deploy paths for linked-shift groups,
 * worker shift history, company services, templates, venues, clients and profiles. Every GET
 * returns an RxJava Observable of a model or list. Every POST and PATCH returns a Completable,
 * which signals only completion or an error. Worker, group, company, client and waitlist ids are
 * bound into the path, while paging and flags travel as query parameters.
 */
package com.evsara.sgcorex.api.retrofit;

import com.evsara.sgcorex.model.Group;
import com.evsara.sgcorex.model.PagedResponse;
import com.evsara.sgcorex.model.Venue;
import com.evsara.sgcorex.model.identity.Client;
import com.evsara.sgcorex.model.rimsky.CompanyService;
import com.evsara.sgcorex.model.rimsky.GroupDetails;
import com.evsara.sgcorex.model.rimsky.HasGeoShiftAssigned;
import com.evsara.sgcorex.model.rimsky.PastShift;
import com.evsara.sgcorex.model.rimsky.PositionTemplate;
import com.evsara.sgcorex.model.rimsky.RimskyProfile;
import com.evsara.sgcorex.model.rimsky.ShiftDetailsBuilder;
import com.evsara.sgcorex.model.rimsky.ShiftMissingOutcome;
import com.evsara.sgcorex.model.rimsky.linkedshifts.ChangeShiftsRequest;
import com.evsara.sgcorex.model.rimsky.linkedshifts.PatchGroupsRequest;
import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RimskyService
{
    @GET("v1/android/linked-shifts/worker/{worker_id}/group-in-series/{group_id}")
    Observable<List<ShiftDaySummary>> getGroupsInSeries(@Path("worker_id") int workerId, @Path("group_id") int groupId);

    @GET("v1/android/linked-shifts/worker/{worker_id}/group/{group_id}")
    Observable<GroupDetails> getGroup(@Path("worker_id") int workerId, @Path("group_id") int groupId);

    /**
     * The ints go out as decimal query values, so upcoming 1 and limit 20 give
     * groups?upcoming=1&limit=20.
     */
    @GET("v1/android/worker/{worker_id}/groups")
    Observable<List<Group>> getWorkerUpcomingOrPastShifts(@Path("worker_id") int workerId, @Query("upcoming") int upcoming,
                                                          @Query("limit") int limit);

    /**
     * nowDate is inserted as a path segment and URL-encoded because encoded is not set, so a /
     * inside it is escaped rather than splitting the path; page goes in the query.
     */
    @GET("v1/android/worker/{worker_id}/past-shifts/{now_date}")
    Observable<PagedResponse<PastShift>> getWorkerPastShifts(@Path("worker_id") int workerId,
                                                             @Path("now_date") String nowDate,
                                                             @Query("page") int pageNumber);

    /**
     * The body is passed as a String and written by the Retrofit instance's converter; the drop,
     * waitlist and decline calls below take the same kind of body.
     */
    @POST("v1/android/linked-shifts/worker/{worker_id}/group/{group_id}/claim")
    Completable postGroupClaim(@Path("worker_id") int workerId, @Path("group_id") int groupId, @Body String jsonBody);

    /**
     * dropAll is sent in the query as all=true or all=false.
     */
    @POST("v1/android/linked-shifts/worker/{worker_id}/group/{group_id}/drop")
    Completable postGroupDrop(@Path("worker_id") int workerId, @Path("group_id") int groupId, @Query("all") boolean dropAll,
                          @Body String jsonBody);

    @POST("v1/android/linked-shifts/worker/{worker_id}/group/{group_id}/waitlist")
    Completable postGroupWaitlist(@Path("worker_id") int workerId, @Path("group_id") int groupId, @Body String jsonBody);

    @POST("v1/android/linked-shifts/waitlist/{waitlist_id}/decline")
    Completable postGroupDeclineWaitlist(@Path("waitlist_id") int waitlistId, @Body String jsonBody);

    @GET("v1/android/services-by-client/{company_id}")
    Observable<List<CompanyService>> getServicesForCompany(@Path("company_id") int companyId);

    @GET("v1/android/templates-by-company/{company_id}")
    Observable<List<PositionTemplate>> getPositionTemplatesForCompany(@Path("company_id") int companyId);

    @GET("v1/android/venues-by-client/{company_id}")
    Observable<List<Venue>> getVenues(@Path("company_id") int companyId);

    @GET("v1/android/client/{client_id}")
    Observable<Client> getClient(@Path("client_id") int clientId);

    @GET("v1/android/profile/{worker_id}")
    Observable<RimskyProfile> getWorkerProfile(@Path("worker_id") int workerId);

    /**
     * The body type is ShiftDetailsBuilder's nested GroupDetailsData class, serialized as the
     * PATCH body.
     */
    @PATCH("v1/android/update-order-details/{group_id}")
    Completable patchUpdateOrderDetails(@Path("group_id") int groupId, @Body ShiftDetailsBuilder.GroupDetailsData detailsData);

    /**
     * These two use v1/deploy rather than v1/android, under the same base URL.
     */
    @POST("v1/deploy/linked-shifts/change-shifts-count")
    Completable changeLinkedShiftsCount(@Body ChangeShiftsRequest changeShiftsRequest);

    @PATCH("v1/deploy/linked-shifts/patch-groups")
    Completable patchLinkedShiftsGroups(@Body PatchGroupsRequest changeShiftsRequest);

    @GET("v1/android/worker/{id}/shifts-missing-outcomes")
    Observable<List<ShiftMissingOutcome>> getShiftsMissingOutcomes(@Path("id") int workerId);

    @GET("v1/android/worker/{worker_id}/has-geo-shift-assigned")
    Observable<HasGeoShiftAssigned> getIfGeoShiftAssigned(@Path("worker_id")int workerId);
}
