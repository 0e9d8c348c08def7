package com.evsara.sgcorex.model;

import com.google.common.annotations.VisibleForTesting;

/**
 * Represents the venues where Shifts happen.
 */
public class Venue implements Identifiable {

    /**
     * 0 when absent from the parsed data.
     */
    int id;
    String name;
    /**
     * May be null. No null check is made here.
     */
    Location location;

    /**
     * @return venue's ID
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * @return venue's name
     */
    public String getName() {
        // Returns an empty string instead of null, so callers can show or sort names without a
        // null check.
        return (name == null) ? "" : name;
    }

    /**
     * @return location object for the venue
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Visible only for testing to set the location object.
     */
    @VisibleForTesting
    public void setLocation(Location location) {
        this.location = location;
    }
}
