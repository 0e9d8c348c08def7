/*
 * Maps each pairing of status and access flag to a claimable state through a lookup built once
 * when the enum loads. Keys join the lowercased status text with the boolean, so valueOf accepts
 * status strings in any letter case, and any pair with no matching constant returns null.
 */
package com.evsara.sgcorex.model;

import com.google.common.collect.ImmutableMap;

/**
 * The state of an event that might be claimable by a user, built from a combination
 * of status (Open/Restricted/Closed) and access (true/false).
 *
 */
public enum ClaimableState {

    OPEN_TO_CLAIM(Status.OPEN, true),
    RESERVED_FOR_USER(Status.RESTRICTED, true),
    RESERVED_FOR_OTHER(Status.RESTRICTED, false),
    CLOSED_OR_FULL(Status.CLOSED, false);

    /**
     * The status values.
     */
    public enum Status {

        OPEN("Open"),
        RESTRICTED("Restricted"),
        CLOSED("Closed");

        public final String status;

        Status(String statusString) {
            this.status = statusString;
        }

        /**
         * Exact, case-sensitive match on the display text; unknown strings give null.
         */
        public static Status fromString(String statusString) {
            for (Status s : values()) {
                if (s.status.equals(statusString)) {
                    return s;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return status;
        }

    }

    final Status status;

    final boolean access;

    private static final ImmutableMap<String, ClaimableState> sLookup;
    static {
        ImmutableMap.Builder<String, ClaimableState> mapBuilder = ImmutableMap.builder();
        for (ClaimableState s : values()) {
            // Key example: RESERVED_FOR_USER gives "restricted" + true, which is "restrictedtrue".
            mapBuilder.put(s.status.toString().toLowerCase() + s.access, s);
        }
        sLookup = mapBuilder.build();
    }

    ClaimableState(Status status, boolean access) {
        this.status = status;
        this.access = access;
    }

    @Deprecated
    public Status getStatus() {
       return status;
    }

    @Deprecated
    public boolean isAccess() {
       return access;
    }

    public static ClaimableState valueOf(String claimStatus, boolean access) {
        // For example, ("Open", false) builds "openfalse", which has no entry, so null comes back.
        final String key = claimStatus.toLowerCase() + access;
        return sLookup.get(key);
    }

}
