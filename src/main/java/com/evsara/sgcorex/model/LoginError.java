/*
 * Holds the error body of a login request as read by Gson, with snake_case keys mapped for the
 * validation error map and the system message.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LoginError {

    public Boolean error;
    public int status;
    public float ts;
    @SerializedName("validation_errors")
    public Map<String, String> validationErrors;
    @SerializedName("msg_system")
    public String msgSystem;

    public Boolean getError() {
        return error;
    }

    public int getStatus() {
        return status;
    }

    public float getTs() {
        return ts;
    }

    public String getMsgSystem() {
        return msgSystem;
    }
}
