package com.evsara.sgcorex.model;

/**
 * Model containing information about a user's hours.
 */
public class TotalHours {
    /**
     * Boxed Doubles, so null means the value was not supplied, which is distinct from zero hours.
     * Nothing here keeps the remaining hours within the weekly total.
     */
    Double allTime;
    Double weekScheduled;
    Double weekScheduledRemaining;

    /**
     * Hours worked through all time.
     */
    public Double getAllTime() {
        return allTime;
    }

    /**
     * Hours worked scheduled for the current week.
     */
    public Double getWeekScheduled() {
        return weekScheduled;
    }

    /**
     * Upcoming hours scheduled for the current week.
     */
    public Double getWeekScheduledRemaining() {
        return weekScheduledRemaining;
    }

    public void setAllTime(Double allTime) {
        this.allTime = allTime;
    }

    public void setWeekScheduled(Double weekScheduled) {
        this.weekScheduled = weekScheduled;
    }

    public void setWeekScheduledRemaining(Double weekScheduledRemaining) {
        this.weekScheduledRemaining = weekScheduledRemaining;
    }
}
