package com.evsara.sgcore.api;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.evsara.sgcore.lightbulb.auth.LightbulbSession;
import com.evsara.sgcore.util.SynchCache;
import com.evsara.sgcorex.api.gson.GsonUtil;
import com.evsara.sgcorex.model.LoginResponse;
import com.evsara.sgcorex.model.identity.User;

/**
 * Abstract all shared methods used by an Identity Manager.
 *
 * @param <UserT> The User type of the identity.
 */
public abstract class AbsIdentityManager<UserT extends User> implements IdentityManager<UserT> {
    /** Use this as the default value returned when fetching String preference values. */
    public static final String DEFAULT_STRING = null;
    /** Use this as the default value returned when fetching int preference values. */
    public static final int DEFAULT_INT = -1;

    /**
     * These keys are persisted on the device, so renaming one orphans values already stored under
     * the old key.
     */
    protected static final String PREFS_AUTH_TOKEN_KEY = "authTokenKey";
    protected static final String PREFS_LIGHTBULB_AUTH_TOKEN_KEY = "lightbulbAuthTokenKey";
    protected static final String PREFS_LIGHTBULB_EMAIL_KEY = "lightbulbEmailKey";
    protected static final String PREFS_AUTH_IS_ADMIN = "is user an admin?";
    protected static final String PREFS_NAME = "WorkNowPrefs";
    protected static final String PREFS_USER_JSON_KEY = "workerJsonKey";

    protected final SharedPreferences mSharedPreferences;
    /** Holds the current user and persists it as JSON in the shared preferences. */
    private final SynchCache<UserT> mUserHolder;

    /**
     * Holds the uid from login until a User object is set, so getUserId works in between.
     */
    private int mTempUserId;

    /**
     * Leaves prefs and the user holder null, so it suits only tests that never reach
     * preference-backed methods.
     */
    @VisibleForTesting
    protected AbsIdentityManager() {
        mSharedPreferences = null;
        mUserHolder = null;
    }

    public AbsIdentityManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        mUserHolder = new SynchCache<UserT>() {
            @Override
            protected UserT storeGet() {
                UserT user = null;
                Gson gson = GsonUtil.getGson();
                // No stored JSON means no user; getUserClass decides the concrete type to
                // deserialize.
                String serialized = mSharedPreferences.getString(PREFS_USER_JSON_KEY, null);
                if (serialized != null) {
                    user = gson.fromJson(serialized, getUserClass());
                }
                return user;
            }

            @Override
            protected void storeSet(UserT value) {
                Gson gson = GsonUtil.getGson();
                mSharedPreferences.edit().putString(PREFS_USER_JSON_KEY, gson.toJson(value)).apply();
            }

            @Override
            public void onReset() {
                // After reset, the next storeGet finds no JSON and yields null.
                mSharedPreferences.edit().remove(PREFS_USER_JSON_KEY).apply();
            }
        };
    }

    abstract protected Class<UserT> getUserClass();

    /**
     * A deprecated hook for setting up Instabug; does nothing.
     */
    @Deprecated
    protected void setupInstabug() {}

    @Override
    public final UserT getUser() {
        return mUserHolder.get();
    }

    @Override
    public void setUser(UserT user) {
        // A set user supplies its own id, so the login uid is dropped. Setting null makes
        // getUserId return DEFAULT_INT.
        mTempUserId = DEFAULT_INT;
        mUserHolder.set(user);
    }

    @Override
    public final int getUserId() {
        UserT user = getUser();
        // Falls back to the login uid, or -1 when neither exists.
        return (user == null) ? mTempUserId : user.getId();
    }

    @Override
    public final String getAuthToken() {
        return mSharedPreferences.getString(PREFS_AUTH_TOKEN_KEY, DEFAULT_STRING);
    }

    @Override
    public boolean isUserAdmin() {
        return mSharedPreferences.getBoolean(PREFS_AUTH_IS_ADMIN, false);
    }

    @Override
    public void setAuth(LoginResponse authInfo) {
        String authToken = authInfo.getSessionToken();
        mTempUserId = authInfo.getUid();
        final boolean isAdmin = authInfo.isAdmin();

        mSharedPreferences.edit()
            .putString(PREFS_AUTH_TOKEN_KEY, authToken)
            .putBoolean(PREFS_AUTH_IS_ADMIN, isAdmin)
            .apply();

        // apply() updates the in-memory preferences at once, so listeners already see the new
        // token.
        notifyOfLogin(authInfo.getUid());
    }

    @Override
    public void setLightbulbSessionData(LightbulbSession session, String email) {
        mSharedPreferences.edit()
            .putString(PREFS_LIGHTBULB_AUTH_TOKEN_KEY, session.getLightbulbSessionToken())
            .putString(PREFS_LIGHTBULB_EMAIL_KEY, email)
            .apply();
    }

    @Override
    public String getLightbulbAuthToken() {
        return mSharedPreferences.getString(PREFS_LIGHTBULB_AUTH_TOKEN_KEY, DEFAULT_STRING);
    }

    @Override
    public String getLightbulbEmail() {
        return mSharedPreferences.getString(PREFS_LIGHTBULB_EMAIL_KEY, DEFAULT_STRING);
    }

    @Override
    public boolean isAuthorized() {
        String authToken = getAuthToken();
        // Only token presence counts; the admin flag and stored user are not checked.
        return authToken != null;
    }

    @Override
    @Deprecated
    public final void setAuth(final String authToken, final int uid) {
        mTempUserId = uid;
        mSharedPreferences.edit().putString(PREFS_AUTH_TOKEN_KEY, authToken).apply();
        notifyOfLogin(uid);
    }

    /**
     * Clears the cached user and prepares an editor that removes all tokens and sessions.
     *
     * @return a {@link SharedPreferences.Editor} with the removals pending; the caller must apply it
     */
    protected final SharedPreferences.Editor beginReset() {
        // Listeners run before anything is cleared, and the tokens stay readable until the caller
        // applies the returned editor.
        LoginStateListeners.INSTANCE.onLogout();
        mUserHolder.reset();
        mTempUserId = DEFAULT_INT;
        return mSharedPreferences.edit()
            .remove(PREFS_AUTH_TOKEN_KEY)
            .remove(PREFS_AUTH_IS_ADMIN)
            .remove(PREFS_LIGHTBULB_AUTH_TOKEN_KEY)
            .remove(PREFS_LIGHTBULB_EMAIL_KEY);
    }

    /**
     * Notify the login state listeners that the user has logged in.
     *
     * @param userId the user id associated.
     */
    private void notifyOfLogin(int userId) {
        LoginStateListeners.INSTANCE.onLogin(userId);
    }
}
