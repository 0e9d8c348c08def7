package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model representing series of linked shifts.
 */
public class ShiftSeries {
    /**
     * Gson fills these fields and there are no setters, so a series is read-only once parsed. Any
     * field is null when absent.
     */
    private Integer id;
    private Shift progenitor;
    /**
     * Read from the JSON key next_unclaimed_shift.
     */
    @SerializedName("next_unclaimed_shift")
    private Shift nextUnclaimedShift;
    private List<Shift> shifts;

    /**
     * @return id of this series
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return first shift in the series
     */
    public Shift getProgenitor() {
        return progenitor;
    }

    /**
     * @return next unclaimed shift
     */
    public Shift getNextUnclaimed() {
        return nextUnclaimedShift;
    }

    /**
     * @return all shifts in this series
     */
    public List<Shift> getShifts() {
        return shifts;
    }
}
