package com.evsara.sgcorex.model;

import com.evsara.sgcorex.model.identity.Worker;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

/**
 * A device registered for push notifications: sent with its token, returned with its id.
 */
public class UserDevice {
    @Getter private Integer id;
    @Setter @SerializedName("device_platform") private String devicePlatform;
    @Setter @SerializedName("user") private IdObject<Worker> userId;
    @Getter @Setter @SerializedName("device_token") private String deviceToken;
}
