/*
 * Holds the signed-in Worker for the whole app on top of AbsIdentityManager's shared preferences,
 * and also stores the push device id, the FCM registration id, the registered build code and the
 * push channel id. setUser stores the worker, sets the SDK-ready flag once, and sets the push user
 * and tags. reset clears the device keys, both flags, push state, the analytics user id, the
 * Cognito session and other app data. A device registration counts as valid only while the stored
 * build code equals this build's code.
 */
package evsara.com.worknow.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.google.common.annotations.VisibleForTesting;
import com.evsara.sgcore.api.AbsIdentityManager;
import com.evsara.sgcore.api.IdentityManager;
import com.evsara.sgcore.util.singleton.ContextSingletonHolder;
import com.evsara.sgcore.util.singleton.SingletonHolder;
import com.evsara.sgcorex.model.identity.Worker;

import evsara.com.worknow.WorkNowAmazonUtils;
import evsara.com.worknow.activity.TempSingleton;
import evsara.com.worknow.managers.DataManager;
import evsara.com.worknow.util.Analytics;
import evsara.com.worknow.util.UAUtils;

public class WNIdentityManager extends AbsIdentityManager<Worker> {

    /**
     * NEVER_CLEAR mode, and all three accessors below return this same instance.
     */
    private static final ContextSingletonHolder<WNIdentityManager> sSingletonHolder = new ContextSingletonHolder<>(SingletonHolder.Mode.NEVER_CLEAR,
            WNIdentityManager::new);

    /**
     * @param context The android context
     * @return the application IdentityManager.
     */
    public static IdentityManager<Worker> getInstance(Context context) {
        return sSingletonHolder.get(context);
    }

    public static IdentityManager<Worker> getInstance(Fragment fragment) {
        // Uses the fragment's hosting activity as the context.
        return sSingletonHolder.get(fragment.getActivity());
    }

    public static WNIdentityManager getWorkNowIdentityManager(Context context) {
        return sSingletonHolder.get(context);
    }

    public static final String PREFS_USER_CHANNEL_ID_FOR_PUSH_NOTIFICATIONS = "userChannelIDForPushNotifications";
    private static final String PREFS_USER_DEVICE_ID_KEY = "userDeviceIdKey";
    private static final String PREFS_USER_DEVICE_REGISTRATION_FCM_KEY = "userDeviceRegistrationKeyForFcm";
    /**
     * The stored value is an int, written by setUserDevice and read by
     * getVersionOfAppRegisteredForGCM.
     */
    private static final String PREFS_USER_DEVICE_REGISTERED_VERSION_KEY = "userDeviceRegisteredVersionKey (int)";
    /**
     * Stamped into preferences at device registration and compared with the stored value
     * afterwards.
     */
    private static final int WORK_NOW_VERSION_CODE = 5132;

    private final Context mContext;
    private boolean mAnalyticsAreSetUp = false;
    private boolean mIsInUnitTest = false;
    private boolean mIsSDKSetupComplete = false;

    private WNIdentityManager(Context context) {
        super(context);
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold on to an activity.
        mContext = context.getApplicationContext();
        // At construction this sets the SDK flag only if the base class already has a user.
        maybeConfigureThirdPartySDKs();
    }

    @Override
    public void setUser(Worker worker) {
        super.setUser(worker);

        // Ensure we only set up our analytics with a worker, and that they are only set up once:
        if (!mAnalyticsAreSetUp && !mIsInUnitTest) {
            mAnalyticsAreSetUp = true;
            maybeConfigureThirdPartySDKs();
        }

        // The push steps below run on every setUser: enable notifications, name the push user
        // after the Cognito user name, and swap the applicant tag for the specialist tag.
        UAUtils.Companion.enableUserNotifications(true);
        UAUtils.Companion.setNamedUser("", new WorkNowApiProvider(mContext).getApiAdapter().getCognitoUserName());
        UAUtils.Companion.removeTag(UAUtils.Companion.getTAG_APPLICANT());
        UAUtils.Companion.addTag(UAUtils.Companion.getTAG_SPECIALIST());
    }

    @Override
    public boolean isUserLoaded() {
        return isWorkerLoaded();
    }

    public boolean isWorkerLoaded() {
        // -1 is the id used when no worker is loaded.
        return getUser() != null && getUserId() != -1;
    }

    public boolean isUserDeviceRegistrationValid() {
        // For example, a registration stored by build 5131 gives 5131 != 5132, so it is invalid.
        // If no registration was ever stored, the value is -1, which is also invalid.
        return getVersionOfAppRegisteredForGCM() == WORK_NOW_VERSION_CODE;
    }

    public int getVersionOfAppRegisteredForGCM() {
        return mSharedPreferences.getInt(PREFS_USER_DEVICE_REGISTERED_VERSION_KEY, -1);
    }

    public String getChannelIDForPushNotifications() {
        return mSharedPreferences.getString(PREFS_USER_CHANNEL_ID_FOR_PUSH_NOTIFICATIONS, "");
    }

    public void setChannelIDForPushNotifications(String channelId) {
        mSharedPreferences.edit().putString(PREFS_USER_CHANNEL_ID_FOR_PUSH_NOTIFICATIONS, channelId).apply();
    }

    @Override
    public void reset() {
        // Must remove these preferences:
        beginReset().remove(PREFS_USER_DEVICE_ID_KEY)
                .remove(PREFS_USER_DEVICE_ID_KEY)
                .remove(PREFS_USER_DEVICE_REGISTRATION_FCM_KEY)
                .remove(PREFS_USER_DEVICE_REGISTERED_VERSION_KEY)
                .apply();

        // Cleared so that the next setUser runs the one-time setup again.
        mAnalyticsAreSetUp = false;
        mIsSDKSetupComplete = false;

        UAUtils.Companion.enableUserNotifications(false);
        UAUtils.Companion.setNamedUser("", null);
        UAUtils.Companion.removeAllTags();

        // Clear our third party analytics:
        Analytics.setUserID(mContext, null);

        // Clear cognito:
        CognitoUser cognitoUser = getCognitoUser();
        // Signs out only when the pool has a current user.
        if (cognitoUser != null) {
            cognitoUser.signOut();
        }

        TempSingleton.getInstance().reset();
        // Clears the app's shared data holders after the identity state is gone.
        DataManager.INSTANCE.clearAllData();
    }

    /**
     * Must be called before setUser to skip the analytics setup; returns this so it can be chained
     * after getWorkNowIdentityManager.
     */
    public WNIdentityManager setIsInUnitTestMode() {
        mIsInUnitTest = true;
        return this;
    }

    @Override
    protected Class<Worker> getUserClass() {
        return Worker.class;
    }

    @Override
    public String getPrefsName() {
        // The name of the preferences file that the base class uses for all keys here.
        return "WorkNowPrefs";
    }

    public int getUserDeviceId() {
        return mSharedPreferences.getInt(PREFS_USER_DEVICE_ID_KEY, -1);
    }

    public String getUserDeviceRegistrationId() {
        return mSharedPreferences.getString(PREFS_USER_DEVICE_REGISTRATION_FCM_KEY, DEFAULT_STRING);
    }

    @Override
    public CognitoUser getCognitoUser() {
        return WorkNowAmazonUtils.get(mContext).getCognitoUserPool().getCurrentUser();
    }

    public void setUserDevice(int userDeviceId, String registrationIdForFcm) {
        // A negative id or a null registration id clears both values to -1 and null. The build
        // code is stamped in either case, so isUserDeviceRegistrationValid returns true
        // afterwards.
        if (userDeviceId < 0 || registrationIdForFcm == null) {
            userDeviceId = -1;
            registrationIdForFcm = null;
        }

        mSharedPreferences.edit().putInt(PREFS_USER_DEVICE_ID_KEY, userDeviceId)
                .putString(PREFS_USER_DEVICE_REGISTRATION_FCM_KEY, registrationIdForFcm)
                .putInt(PREFS_USER_DEVICE_REGISTERED_VERSION_KEY, WORK_NOW_VERSION_CODE)
                .apply();
    }

    /**
     * Marks the third-party SDK setup as complete once a user is available.
     */
    private void maybeConfigureThirdPartySDKs() {
        // Only sets the completion flag, and only once a user exists.
        if (mIsSDKSetupComplete || getUser() == null) {
            return;
        }
        mIsSDKSetupComplete = true;
    }

    @Override
    public Integer getBullpenTenantId() {
        // Always null for this app.
        return null;
    }

    @VisibleForTesting
    public void xxx_decrementVersionCode() {
        // Lowers the stored build code by one so the registration reads as invalid. If no code is
        // stored, it starts from 0 and writes -1.
        int versionCode = mSharedPreferences.getInt(PREFS_USER_DEVICE_REGISTERED_VERSION_KEY, 0);
        mSharedPreferences.edit().putInt(PREFS_USER_DEVICE_REGISTERED_VERSION_KEY, versionCode - 1).apply();
    }
}
