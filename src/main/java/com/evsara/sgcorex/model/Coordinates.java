package com.evsara.sgcorex.model;

import java.io.Serializable;

import lombok.Getter;

/**
 * A point as latitude and longitude, with the accuracy in metres it was taken at. Any part may be
 * null.
 */
@Getter
public class Coordinates implements Serializable {
    private final Double latitude;
    private final Double longitude;
    private final Float accuracy;

    public Coordinates(Double latitude, Double longitude, Float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
