/*
 * Holds a login reply as read by Gson, including the session token, user id and user type string
 * that the role checks inspect.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

public class LoginResponse {

    public static final String INVALID_APP_USER_ERROR = "INVALID APP USER";

    @Getter
    @SerializedName("error_string")
    private String errorString;

    @Getter
    @SerializedName("msg_system")
    private String msgSystem;

    @Getter
    @SerializedName("msg_user")
    private String msgUser;

    @Getter
    @SerializedName("session_token")
    private String sessionToken;

    @Getter
    @SerializedName("user_type")
    private String userType;

    @Getter
    private int status;

    @Getter
    private int uid;

    @Getter
    private float ts;

    public boolean isAdmin() {
        // Each role check compares against an exact upper-case string, and a null userType makes
        // every check false.
        return "ADMIN".equals(userType);
    }

    public boolean isClient() {
        return "CLIENT".equals(userType);
    }

    public boolean isAdminOrClient() {
        return isAdmin() || isClient();
    }

    public boolean isWorker() {
        return "WORKER".equals(userType);
    }
}
