/*
 * Registers the signed-in worker's device token with the backend as queued background work.
 * startIfNeeded enqueues a job, and onHandleWork checks for a worker and for Play Services. It
 * then either re-posts a stored valid token or fetches a fresh FCM token, and
 * registerDeviceWithAPI posts that token as a UserDevice. A successful non-204 reply stores the
 * server's registration id with the token in WNIdentityManager, which is what later runs check.
 * mWorker is set in onHandleWork and must be in place before registerDeviceWithAPI runs.
 */
package evsara.com.worknow.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evsara.sgcore.api.ApiUtils;
import com.evsara.sgcorex.model.IdObject;
import com.evsara.sgcorex.model.UserDevice;
import com.evsara.sgcorex.model.identity.Worker;

import org.apache.commons.lang3.StringUtils;

import evsara.com.worknow.api.WNIdentityManager;
import evsara.com.worknow.api.WorkNowApiProvider;
import evsara.com.worknow.util.Extras;
import evsara.com.worknow.util.Utils;

import timber.log.Timber;

/**
 * Registers this device for push notifications with the backend.
 */
public class PushRegistrationService extends androidx.core.app.JobIntentService {

    /**
     * Boolean extra that, when true, skips the stored-token shortcut so a new token is fetched.
     */
    private static final String EXT_FORCE_REGISTER="force registration for debugging";

    private Worker mWorker;
    private WorkNowApiProvider mWorkNowApiProvider;

    /**
     * Enqueues on every call; whether registration is actually needed is decided in onHandleWork.
     */
    public static void startIfNeeded(Context caller) {
        Intent starter = new Intent(caller, PushRegistrationService.class);
        enqueueWork(caller, starter);
        Timber.v("Starting PushRegistrationService for %s", caller);
    }

    private static void enqueueWork(Context context, Intent intent) {
        // JobIntentService requires the same job id for every enqueue of one service class, so
        // this id must stay fixed.
        JobIntentService.enqueueWork(context, PushRegistrationService.class, Extras.JOB_ID_PUSH_REGISTRATION_SERVICE, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Timber.d("In push registration service");

        WNIdentityManager wim = WNIdentityManager.getWorkNowIdentityManager(this);
        boolean checkExistingRegistration = ! intent.getBooleanExtra(EXT_FORCE_REGISTER, false);

        mWorker = wim.getUser();
        if (mWorker == null) {
            Timber.e("PushRegistrationIntentService can't get a Worker, probably not logged in!");
            return;
        }

        // A missing auth token is only logged; registration still proceeds.
        if (wim.getAuthToken() == null) {
            Timber.e("IdentityManager has no auth token for worker " + mWorker.getId());
        }

        if (!checkPlayServices()) {
            Timber.e("Google Play Services are not available on this device.");
            return; // can't even use gcm without play services.
        }



        final String alreadyRegisteredToken = wim.getUserDeviceRegistrationId();
        // All three must hold to take the shortcut: a non-empty stored token, a registration
        // WNIdentityManager reports valid, and no forced run. Otherwise a new token is fetched.
        if (StringUtils.isNotEmpty(alreadyRegisteredToken) && wim.isUserDeviceRegistrationValid() && checkExistingRegistration) {
            // Already registered locally.
            Timber.d("Already registered for GCM with ID: %s", alreadyRegisteredToken);
            // But make sure the server knows about this.
            registerDeviceWithAPI(alreadyRegisteredToken);
            return;
        }

        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int code = apiAvailability.isGooglePlayServicesAvailable(PushRegistrationService
                    .this);
            // This is a second availability check. A non-success code becomes an exception, so the
            // catch below logs it together with the code and its error string.
            if (code != ConnectionResult.SUCCESS) {
                String msg = String.format("can't register for GCM, no google apis available. Result code %s: %s"
                                           , code, apiAvailability.getErrorString(code));
                throw new IllegalStateException(msg);
            }

            // get a registration key for Firebase Messaging
            Timber.v("google apis are available, we can register for gcm");
            // Any exception while fetching the token is caught below, so nothing is posted and the
            // method returns.
            String token = Utils.Companion.getInstanceIdTokenForFcmAndNothingElse(this);
            this.registerDeviceWithAPI(token);
            Timber.v("My GCM token is %s", token);

        } catch (Exception e) {
            Timber.e(e, "Could not register device for push notifications vai GCM.");
            return;
        }

        Timber.v("successfully registered for push notifications");

    }

    /**
     * Registers the device token with the server.
     * @param deviceToken
     */
    private void registerDeviceWithAPI(final String deviceToken)
    {
        UserDevice ud = new UserDevice();
        ud.setDevicePlatform("android");
        // Reads mWorker.getId(), so this throws if called before onHandleWork has assigned a
        // worker.
        ud.setUserId(new IdObject<>(mWorker.getId()));
        ud.setDeviceToken(deviceToken);

        Timber.v("pushregservice - making retrofit call");

        getApiProvider().getBullpenService().postUserDevice(ud).subscribe(response -> {
            Timber.v("pushregservice - got a 2xx response...");
            // A 204 means the backend already had this device, so nothing is stored locally.
            if (response.code() == 204) {
                Timber.v("PushRegService got a 204 - already registered");
            } else {
                Timber.v("pushregservice - got a 200, reading the device...");
                // With a body, the returned id and the posted token are saved together; a 2xx
                // reply with no body saves nothing.
                if (response.body() != null) {
                    Integer registrationId = response.body().getId();
                    WNIdentityManager.getWorkNowIdentityManager(this).setUserDevice(registrationId, deviceToken);
                    Timber.d("Registered for Push Notifications via POST with token: %s", response.body().getDeviceToken());
                }
            }
        }, throwable -> {
            // Failures are only logged, split by whether a bad-request response could be read from
            // the throwable. Local registration state is left as it was.
            if (ApiUtils.badRequestResponseFrom(throwable) == null) {
                Timber.e(throwable, "user-device POST failed with an unknown error.");
            } else {
                Timber.e(throwable, "user-device POST failed.");
            }
        });

    }


    /**
     * Created lazily and kept for the life of this service instance.
     */
    private WorkNowApiProvider getApiProvider() {
        if (mWorkNowApiProvider == null) {
            mWorkNowApiProvider = new WorkNowApiProvider(this);
        }
        return mWorkNowApiProvider;
    }

    /**
     * True only for ConnectionResult.SUCCESS. Any other status, such as an update being required,
     * stops the run.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if(resultCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }
}
