/*
 * Loads, for a worker, the shifts that the Rimsky service reports as missing outcomes. It returns
 * them either as bare id wrappers or, through a second request to the Bullpen service, as full
 * shift records. Both fetch methods run the same front half: fetch, drop empty lists, apply a
 * date-based validator operator, then map. Instances come from a user-scoped holder fed by a
 * WorkNowApiProvider, or, for tests, straight from a given provider.
 */
package evsara.com.worknow.api;

import android.content.Context;

import com.evsara.sgcore.api.ApiProvider;
import com.evsara.sgcore.util.singleton.SingletonHolder;
import com.evsara.sgcore.validation.Validators;
import com.evsara.sgcorex.api.QsMap;
import com.evsara.sgcorex.api.StandardFields;
import com.evsara.sgcorex.api.retrofit.BullpenService;
import com.evsara.sgcorex.api.retrofit.RimskyService;
import com.evsara.sgcorex.model.IdObject;
import com.evsara.sgcorex.model.PagedResponse;
import com.evsara.sgcorex.model.Shift;
import com.evsara.sgcorex.model.rimsky.ShiftMissingOutcome;
import com.evsara.sgcorex.util.CollectionUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gets the shift Ids of all the shifts that worker has worked, but don't have outcomes associated with them.
 */
public class RimskyShiftsMissingOutcomesClient {

    /**
     * A null provider yields a client whose services are null, so calling either fetch method on
     * it throws NullPointerException.
     */
    private static final SingletonHolder<RimskyShiftsMissingOutcomesClient, ApiProvider> sSingletonHolder = new SingletonHolder<>(SingletonHolder.Mode.USER_SCOPED,
            apiProvider -> {
                if (apiProvider != null)
                    return new RimskyShiftsMissingOutcomesClient(apiProvider.getRimskyService(), apiProvider.getBullpenService());
                else {
                    // Without a provider, the client has no services
                    return new RimskyShiftsMissingOutcomesClient(null, null);
                }
            });
    public static RimskyShiftsMissingOutcomesClient getInstance(Context context) {
        return sSingletonHolder.get(new WorkNowApiProvider(context));
    }

    public static RimskyShiftsMissingOutcomesClient getTestInstance(ApiProvider testApiProvider)   {
       return new RimskyShiftsMissingOutcomesClient(testApiProvider.getRimskyService(), testApiProvider.getBullpenService());
    }

    private final RimskyService mRimskyService;
    private final BullpenService mBullpenService;

    private RimskyShiftsMissingOutcomesClient(RimskyService rimskyService, BullpenService bpService)  {
        mRimskyService = rimskyService;
        mBullpenService = bpService;
    }

    public Observable<List<IdObject<Shift>>> getListOfShiftsMissingOutcomes(int workerId) {
        // An empty response is filtered out, so subscribers see completion with no emission. The
        // validator operator captures the current time when this method is called, not when the
        // observable is subscribed.
        return mRimskyService.getShiftsMissingOutcomes(workerId)
                .filter(CollectionUtil::isNonEmpty)
                .lift(Validators.operatorForRimskyShiftsMissingOutcomes(new Date()))
                .map(this::getAsIdObjectList);
    }

    public Observable<List<Shift>> getShiftsMissingOutcomesThenShifts(int workerId) {
        // For each validated id list, flatMap issues one Bullpen getShifts request that filters id
        // IN that list and asks for the outcome detail fields. The paged response is unwrapped to
        // its objects and passed through the outcome-collection validator.
        return mRimskyService.getShiftsMissingOutcomes(workerId)
                .filter(CollectionUtil::isNonEmpty)
                .lift(Validators.operatorForRimskyShiftsMissingOutcomes(new Date()))
                .map(this::shiftsMissingOutcomesAsShiftIdList)
                .flatMap(ListOfShiftIdsToRetrieve -> mBullpenService.getShifts(new QsMap()
                        .addFields(StandardFields.SHIFT_MISSING_OUTCOME_DETAIL_FIELDS)
                        .addFilter("id", QsMap.Operation.IN, ListOfShiftIdsToRetrieve)
                        .toOptionsMap())
                        .map(PagedResponse::getObjects)
                        .lift(Validators.operatorForShiftOutcomeCollection()));
    }



    /**
     * Reached only after the non-empty filter in getListOfShiftsMissingOutcomes; each record's id
     * is wrapped as an IdObject<Shift>, keeping input order.
     */
    private List<IdObject<Shift>> getAsIdObjectList(List<ShiftMissingOutcome> shiftsMissingOutcomes) {
        List<IdObject<Shift>> resultList = new ArrayList<>(shiftsMissingOutcomes.size());

        if (CollectionUtil.isEmptyOrNull(shiftsMissingOutcomes))
            return resultList;

        for (ShiftMissingOutcome smo : shiftsMissingOutcomes) {
            resultList.add(new IdObject<Shift>(smo.getId()));
        }
        return resultList;
    }


    /**
     * Keeps input order and yields plain Integer ids for the IN filter in
     * getShiftsMissingOutcomesThenShifts.
     */
    private List<Integer> shiftsMissingOutcomesAsShiftIdList(List<ShiftMissingOutcome> shiftsMissingOutcomes) {
        List<Integer> shiftIdList = new ArrayList<>(shiftsMissingOutcomes.size());
        for (ShiftMissingOutcome smo : shiftsMissingOutcomes) {
            shiftIdList.add(smo.getId());
        }
        return shiftIdList;
    }
}
