package evsara.com.worknow.api;

import android.content.Context;

import com.evsara.sgcore.api.ApiClient;
import com.evsara.sgcore.api.ApiProvider;
import com.evsara.sgcore.api.retrofit.RetrofitException;
import com.evsara.sgcore.util.singleton.ContextSingletonHolder;
import com.evsara.sgcore.util.singleton.SingletonHolder;
import com.evsara.sgcore.validation.Validators;
import com.evsara.sgcorex.api.QsMap;
import com.evsara.sgcorex.api.StandardFields;
import com.evsara.sgcorex.api.retrofit.BullpenService;
import com.evsara.sgcorex.model.Group;
import com.evsara.sgcorex.model.PagedResponse;
import com.evsara.sgcorex.model.Shift;
import com.evsara.sgcorex.model.ShiftAssignmentOutcome;
import com.evsara.sgcorex.model.ShiftTimecard;
import com.evsara.sgcorex.model.rating.ReputationStatementContainer;
import com.evsara.sgcorex.model.rimsky.HasGeoShiftAssigned;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * The ShiftClient is responsible for managing transactions with the SG Bullpen Shift API.  It contains methods related to actions which
 * manage shifts in relation to Workers.
 *
 */
@SuppressWarnings("unused")
public class ShiftClient extends ApiClient {

    /**
     * One client per user scope, created from the given context.
     */
    private static final ContextSingletonHolder<ShiftClient> sSingletonHolder = new ContextSingletonHolder<>(SingletonHolder.Mode.USER_SCOPED,context -> new ShiftClient(new WorkNowApiProvider(context)));
    public static ShiftClient getInstance(Context context) {
        return sSingletonHolder.get(context);
    }

    public static ShiftClient getTestInstance(ApiProvider testApiProvider)   {
        return new ShiftClient(testApiProvider);
    }

    private Disposable mSubscription;
    private ConnectableObservable<List<Group>> mObservable;
    private final boolean mIsRunning = false;

    private Disposable mShiftSubscription;
    private ConnectableObservable<List<Shift>> mShiftObservable;
    /**
     * True from the start of a getShiftsForOutcomeCollection request until its doFinally runs.
     */
    private boolean mShiftIsRunning = false;


    private ShiftClient(ApiProvider apiProvider) {
        super(apiProvider);
    }

    /**
     * Carries only the worker's id, nested as worker.id.
     */
    private class ShiftClaimData {
        private final Worker worker;

        public ShiftClaimData(com.evsara.sgcorex.model.identity.Worker worker) {
            this.worker = new Worker(worker.getId());
        }

        private class Worker
        {
            private final Integer id;

            public Worker(Integer id) {
                this.id = id;
            }
        }
    }

    /**
     * Fetch the list of validated shifts for collecting outcomes.
     *
     * @param listOfShiftIds (necessary for the query)
     * @return Observable (will need to be subscribed to in order to use the data returned)
     */
    public synchronized Observable<List<Shift>> getShiftsForOutcomeCollection(List<Integer> listOfShiftIds)  {

        // While a request runs, every later call gets the same replaying observable, and its
        // listOfShiftIds is ignored.
        if (mShiftIsRunning) {
            return mShiftObservable;
        }
        mShiftIsRunning = true;

        QsMap qsMap = QsMap.withFields(StandardFields.SHIFT_MISSING_OUTCOME_DETAIL_FIELDS);
        qsMap.addFilter("id", QsMap.Operation.IN, listOfShiftIds);
        // replay() with connect() below starts the request at once, without waiting for a
        // subscriber. It then replays the result to every subscriber, including late ones.
        mShiftObservable = getBullpenService().getShifts(qsMap.toOptionsMap())
                .map(PagedResponse::getObjects)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .lift(Validators.operatorForShiftOutcomeCollection())
                .doFinally(() -> {
                        // Runs after completion or error. It clears the flag so the next call
                        // starts a new request instead of reusing this one.
                        synchronized (ShiftClient.this) {
                            mShiftSubscription.dispose();
                            mShiftIsRunning = false;
                        }
                    }
                )
                .doOnError(error -> {
                    // Only logs. The error still reaches subscribers through the replay.
                    Timber.e(error, "Get ValidatedShiftsForOutcomeCollection call failed...");
                }).replay();

        mShiftSubscription = mShiftObservable.connect();
        return mShiftObservable;
    }


    /**
     * Get the timecard reports for a shift
     * @param shift the shift whose reports are queried
     * @return Observable (will need to be subscribed to in order to use the data returned)
     */
    public Observable<PagedResponse<ShiftTimecard>> getShiftReport(Shift shift) {
        // shift must be non-null; reports are filtered by its id.
        final QsMap qsMap = new QsMap()
                .addFilter("shift_id",QsMap.Operation.EQ, shift.getId())
                .addFields(StandardFields.SHIFT_REPORT_FIELDS);
        return getBullpenService().getShiftReports(qsMap.toOptionsMap());
    }

    public Observable<ShiftTimecard> getSingleShiftReport(Shift shift) {
        // Only the first timecard in the returned page is used, in whatever order the service
        // returns them.
        return getShiftReport(shift).flatMap(shiftReportPagedResponse -> {
            ShiftTimecard timecard = null;
            List<ShiftTimecard> items = shiftReportPagedResponse.getObjects();
            if (items != null && items.size() > 0) {
                timecard = items.get(0);
            }
            final ShiftTimecard tc = timecard;
            // Emits the timecard if there is one, then completes.
            return Observable.create(subscriber -> {
                if (tc != null) {
                    subscriber.onNext(tc);
                }
                subscriber.onComplete();
            });
        });
    }

    /**
     * Synchronously fetches the shifts of a worker.
     *
     * @param worker The logged in worker
     * @return Paged Response of Shifts, or null if the call failed
     */
    public PagedResponse<Shift> blockingGetShiftsForWorker(com.evsara.sgcorex.model.identity.Worker worker) {
        // Fails fast with NullPointerException before any request is built.
        Objects.requireNonNull(worker, "Worker cannot be null");

        final BullpenService bullpenService = mApiProvider.getBullpenService();
        // A single page of up to 9999 shifts. Any shifts beyond that are not returned.
        QsMap qsMap = new QsMap()
            .addFilter("worker_id", QsMap.Operation.EQ, worker.getId())
            .addFields(StandardFields.SHIFT_FIELDS)
            .setPage(0)
            .setLimit(9999);

        try {
            // Blocks the calling thread until the response arrives, so it is not for the main
            // thread.
            return bullpenService.syncGetShifts(qsMap.toOptionsMap());
        } catch (RetrofitException e) {
            Timber.e(e, "BullpenService.syncGetShifts() call failed.");
            // Only RetrofitException is caught here. Callers must handle a null result.
            return null;
        }
    }

    /**
     * Post a new shift outcome.
     *
     * @param outcome the outcome to post
     * @return following the post, an observable of resulting ShiftAssignmentOutcome
     */
    public Observable<ShiftAssignmentOutcome> postOutcome(ShiftAssignmentOutcome outcome) {
        return getBullpenService().postShiftOutcome(outcome);
    }

    /**
     * Partially update a single shift outcome.
     *
     * @param outcomeId the outcomeId to patch
     * @param updatedOutcome the actual resource to patch the outcomeId inside of
     * @return an Observable for the resulting, patched, outcome
     */
    @SuppressWarnings("UnusedReturnValue")
    public Observable<ShiftAssignmentOutcome> patchOutcomeNotes(int outcomeId, ShiftAssignmentOutcome updatedOutcome) {
        return getBullpenService().patchShiftOutcome(outcomeId, updatedOutcome);
    }

    /**
     * Post feedback for the Shift
     *
     * @param rating Shift Rating from the Worker
     * @return an observable of the service response
     */
    public Observable<?> submitShiftFeedback(ReputationStatementContainer rating) {
        Timber.i("~~~ Posting shift rating");
        return getBullpenService().postReputationStatement(rating);
    }

    /**
     * Get whether or not there are any geo shifts assigned.
     *
     * @param workerId the worker to check
     * @return an observable of whether a geo shift is assigned
     */
    public Observable<Boolean> getIsGeoShiftAssigned(int workerId) {
        // Unwraps the response to its boolean flag.
        return getRimskyService().getIfGeoShiftAssigned(workerId)
                .map(HasGeoShiftAssigned::getHasGeoShiftAssigned);
    }
}
