package com.evsara.sgcore.api;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.evsara.sgcore.lightbulb.auth.LightbulbSession;
import com.evsara.sgcorex.model.LoginResponse;
import com.evsara.sgcorex.model.identity.User;

/**
 * Exposes a limited set of functionality that is common to all user manager implementations.
 */
public interface IdentityManager<UserT extends User> {
    /**
     * This overload is deprecated. Prefer setAuth(LoginResponse), which stores the auth data from
     * the login response.
     */
    @Deprecated
    void setAuth(String jwtAuthToken, int userId);

    /**
     * Stores the auth data of a login response for this user.
     */
    void setAuth(LoginResponse loginResponse);

    void setUser(UserT user);

    /**
     * @return true if the api system is authorized
     */
    boolean isAuthorized();

    /**
     * The return type is UserT, so each implementation returns its own User subclass without a
     * cast.
     */
    UserT getUser();

    int getUserId();

    String getAuthToken();

    /**
     * @return the AWS Cognito user for this user.
     */
    CognitoUser getCognitoUser();

    boolean isUserAdmin();

    boolean isUserLoaded();

    /**
     * The return type is a boxed Integer, so callers should be ready for null.
     */
    Integer getBullpenTenantId();

    void reset();

    /**
     * @return The Lightbulb auth token.
     */
    String getLightbulbAuthToken();

    /**
     * Used to store lightbulb session data.
     * @param lightbulbSession The LightbulbSession to store.
     * @param email The email used during login.
     */
    void setLightbulbSessionData(LightbulbSession lightbulbSession, String email);

    /**
     * @return The lightbulb email associated with this user.
     */
    String getLightbulbEmail();

    String getPrefsName();
}
