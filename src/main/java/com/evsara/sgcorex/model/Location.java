package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;

/**
 * A street address with its coordinates and time zone. Read-only; absent fields stay null (id 0).
 */
@Getter
public class Location implements Identifiable, Serializable {
    private int id;
    private String street;
    @SerializedName("additional") private String additionalAddressInfo;
    private String city;
    private String province;
    @SerializedName("postal_code") private String postalCode;
    @SerializedName("timezone") private String timeZone;
    private Coordinates coordinates;
}
