/*
 * Holds a worker's profile response as Gson fills it: the worker, skills, location, star count,
 * shift totals and potential earnings, each returned as stored.
 */
package com.evsara.sgcorex.model.rimsky;

import com.google.gson.annotations.SerializedName;
import com.evsara.sgcorex.model.Location;
import com.evsara.sgcorex.model.ShiftTotals;
import com.evsara.sgcorex.model.Skill;
import com.evsara.sgcorex.model.identity.Worker;

import java.util.List;

/**
 * A small little object used to model the rimsky profile response.
 */
public class RimskyProfile {
    private Worker worker;
    private List<Skill> skills;
    private Location location;
    /**
     * Boxed counts and earnings stay null when their keys are absent, so callers must check before
     * unboxing.
     */
    @SerializedName("all_stars")
    private Integer allStars;
    @SerializedName("shift_totals")
    private ShiftTotals shiftTotals;
    @SerializedName("potential_earnings")
    private Float potentialEarnings;

    public RimskyProfile() {
        // required for Gson.
    }

    public Worker getWorker() {
        return worker;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this profile.
     */
    public List<Skill> getSkills() {
        return skills;
    }

    public Location getLocation() {
        return location;
    }

    public Integer getAllStars() {
        return allStars;
    }

    public ShiftTotals getShiftTotals() {
        return shiftTotals;
    }

    public Float getPotentialEarnings() {
        return potentialEarnings;
    }
}
