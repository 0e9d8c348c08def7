/*
 * Wraps the worker's shift and group calls to the Rimsky service and the AWS microservices as Rx
 * streams. One instance is shared through a context singleton holder whose factory builds the
 * services from a fresh WorkNowApiProvider and the app identity manager. The worker id is read
 * once in the constructor, and the read calls use it. Each read passes its response through a
 * Validators operator before emitting. The claim, drop, waitlist and decline calls return
 * Completables that post an empty body.
 */
package evsara.com.worknow.api;

import android.content.Context;

import com.evsara.sgcore.api.IdentityManager;
import com.evsara.sgcore.api.retrofit.AWSMicroservices;
import com.evsara.sgcore.util.singleton.ContextSingletonHolder;
import com.evsara.sgcore.util.singleton.SingletonHolder;
import com.evsara.sgcore.validation.Validators;
import com.evsara.sgcorex.api.retrofit.RimskyService;
import com.evsara.sgcorex.model.Group;
import com.evsara.sgcorex.model.identity.Worker;
import com.evsara.sgcorex.model.rimsky.GroupDetails;
import com.evsara.sgcorex.model.rimsky.GroupsForDay;
import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary;
import com.evsara.sgcorex.util.SGDateUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

public class ShiftsAndGroupsClient {

    private static final String EMPTY_REQUEST_BODY = "";
    private static final int PARAM_FETCH_UPCOMING = 1;
    private static final int PARAM_FETCH_LIMIT = 20;
    /**
     * The holder runs this factory to build the shared client; its USER_SCOPED mode decides when a
     * new one is built.
     */
    private static final ContextSingletonHolder<ShiftsAndGroupsClient> sSingletonHolder = new ContextSingletonHolder<>(SingletonHolder.Mode.USER_SCOPED, context -> {
        WorkNowApiProvider apiProvider = new WorkNowApiProvider(context);
        RimskyService rimskyService = apiProvider.getRimskyService();
        AWSMicroservices awsMicroservices = apiProvider.getAWSMicroservices();
        IdentityManager<Worker> identityManager = WNIdentityManager.getInstance(context);
        return new ShiftsAndGroupsClient(rimskyService, awsMicroservices, identityManager);
    });

    private final RimskyService mRimskyService;
    private final AWSMicroservices awsMicroservices;

    /**
     * Captured once from the identity manager at construction, so this instance keeps the same id
     * even if the signed-in worker changes later.
     */
    private final int mWorkerId;

    public static ShiftsAndGroupsClient getInstance(Context context) {
        return sSingletonHolder.get(context);
    }

    /**
     * Builds a separate instance from the supplied services, outside the shared holder.
     */
    public static ShiftsAndGroupsClient getTestInstance(RimskyService service, AWSMicroservices awsMicroservices, IdentityManager<Worker> identityManager) {
        return new ShiftsAndGroupsClient(service, awsMicroservices, identityManager);
    }

    private ShiftsAndGroupsClient(RimskyService rimskyService, AWSMicroservices awsMicroservices, IdentityManager<Worker> identityManager) {
        mRimskyService = rimskyService;
        this.awsMicroservices = awsMicroservices;
        mWorkerId = identityManager.getUserId();
    }

    public Observable<List<Group>> fetchMyUpcomingShifts() {
        // Passes 1 as the upcoming-or-past flag and caps the result at 20 shifts.
        return mRimskyService.getWorkerUpcomingOrPastShifts(mWorkerId, PARAM_FETCH_UPCOMING, PARAM_FETCH_LIMIT)
                .lift(Validators.operatorForRimskyGroup());
    }

    public Observable<GroupsForDay> fetchAvailableGroupsForDay(Date day) {
        // The date is reduced to a day-only string, the schedule is checked by the new-group
        // validator, and then it is wrapped in GroupsForDay.
        return awsMicroservices.getWorkerDailySchedule(SGDateUtils.rimskyDayOnlyDateFormat(day))
                .lift(Validators.operatorForNewGroup())
                .map(GroupsForDay::new);
    }

    public Observable<GroupDetails> fetchGroupDetails(int groupId) {
        // The group id goes to the validator as well, so it can check the returned details against
        // it.
        return mRimskyService.getGroup(mWorkerId, groupId)
                .lift(Validators.operatorForGroupDetails(groupId));
    }

    public Completable claimShift(int workerId, int groupId) {
        // Uses the workerId argument rather than the stored id, so callers choose whose claim is
        // posted.
        return mRimskyService.postGroupClaim(workerId, groupId, EMPTY_REQUEST_BODY);
    }

    public Completable dropShift(int workerId, int groupId, boolean all) {
        // The all flag is forwarded as given.
        return mRimskyService.postGroupDrop(workerId, groupId, all, EMPTY_REQUEST_BODY);
    }

    public Completable addToWaitlist(int workerId, int groupId) {
        return mRimskyService.postGroupWaitlist(workerId, groupId, EMPTY_REQUEST_BODY);
    }

    public Completable declineWaitlistInvitation(int waitlistId) {
        // Keyed only by the waitlist entry id; no worker id is sent.
        return mRimskyService.postGroupDeclineWaitlist(waitlistId, EMPTY_REQUEST_BODY);
    }

    public Observable<List<ShiftDaySummary>> getShiftsSeriesSummary(int workerId, int groupId) {
        // Returns one summary per day of the series that contains the given group.
        return mRimskyService.getGroupsInSeries(workerId, groupId)
                .lift(Validators.operatorForShiftDaySummary());
    }

}
