/*
 * Gives the app one ApiAdapter per provider, built from the worker identity manager, and hands out
 * the Bullpen, Rimsky, Lightbulb and AWS services taken from that adapter. Each getter creates its
 * object on the first call and returns the cached one afterwards, so all services from one
 * provider share one adapter.
 */
package evsara.com.worknow.api;

import android.content.Context;

import com.evsara.lightbulb.api.LightbulbService;
import com.evsara.sgcore.api.ApiAdapter;
import com.evsara.sgcore.api.ApiProvider;
import com.evsara.sgcore.api.IdentityManager;
import com.evsara.sgcore.api.retrofit.AWSMicroservices;
import com.evsara.sgcorex.api.retrofit.BullpenService;
import com.evsara.sgcorex.api.retrofit.RimskyService;
import com.evsara.sgcorex.model.identity.Worker;

public class WorkNowApiProvider implements ApiProvider {

    private final IdentityManager<Worker> mIdentityManager;

    private ApiAdapter mApiAdapter;
    private BullpenService mBullpenService;
    private LightbulbService mLightbulbService;
    private RimskyService mRimskyService;
    private AWSMicroservices mAWSMicroservices;

    public WorkNowApiProvider(Context context) {
        // Uses the app-wide identity manager singleton.
        mIdentityManager = WNIdentityManager.getInstance(context);
    }


    @Deprecated
    public WorkNowApiProvider(IdentityManager<Worker> identityManager) {
        // Uses the caller's identity manager in place of the singleton.
        mIdentityManager = identityManager;
    }

    @Override
    public ApiAdapter getApiAdapter() {
        // Created on first use with the identity manager; every service getter below goes through
        // this so they share the adapter.
        if (mApiAdapter == null) {
            mApiAdapter = new ApiAdapter(mIdentityManager);
        }
        return mApiAdapter;
    }

    @Override
    public BullpenService getBullpenService() {
        if (mBullpenService == null) {
            mBullpenService = getApiAdapter().getBullpenService();
        }
        return mBullpenService;
    }

    @Override
    public RimskyService getRimskyService() {
        if (mRimskyService == null) {
            mRimskyService = getApiAdapter().getRimskyService();
        }
        return mRimskyService;
    }

    @Override
    public LightbulbService getLightbulbService() {
        if (mLightbulbService == null) {
            // The adapter's method name is spelled getLigthbulbService.
            mLightbulbService = getApiAdapter().getLigthbulbService();
        }
        return mLightbulbService;
    }

    @Override
    public AWSMicroservices getAWSMicroservices() {
        if (mAWSMicroservices == null) {
            mAWSMicroservices = getApiAdapter().getAWSMicroservices();
        }
        return mAWSMicroservices;
    }
}
