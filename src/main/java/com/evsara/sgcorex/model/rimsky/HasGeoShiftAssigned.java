package com.evsara.sgcorex.model.rimsky;

import com.google.gson.annotations.SerializedName;

/**
 * POJO for rimsky which returns true or false if user has a geo enabled shift assigned
 */
public class HasGeoShiftAssigned {
    @SerializedName("has_geo_shift_assigned")
    private Boolean hasGeoShiftAssigned;

    public HasGeoShiftAssigned() {
        //Required for gson
    }

    /**
     * Returns null when the response omits has_geo_shift_assigned.
     */
    public Boolean getHasGeoShiftAssigned() {
        return hasGeoShiftAssigned;
    }
}
