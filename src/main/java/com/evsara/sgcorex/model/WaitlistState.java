package com.evsara.sgcorex.model;

/**
 * An enum to reflect the state of the waitlist for a particular worker + group.
 */
public enum WaitlistState {
    /** This group is open to claim and the worker is not in it yet. */
    GROUP_OPEN_NO_WAIT,

    /** This worker has already been accepted into this group. */
    USER_IN_GROUP,

    /** The group is full or reserved for someone else, and it allows no waitlist. */
    NOT_APPLICABLE_OR_NO_LIST,

    /**
     * The group is full or reserved for someone else, and the worker can join its waitlist.
     */
    WAITLIST_AVAILABLE,

    /**
     * This user is waitlisted for a full or reserved group.
     */
    USER_ON_WAITLIST,

    /**
     * Same as {@link #USER_ON_WAITLIST}, but we'd like to indicate that the user's shift could
     * be available now.
     */
    USER_ON_WAITLIST_CAN_CLAIM_NOW,

    UNKNOWN;

    /**
     * The group must be non-null. Checks run in order: reserved-for-user wins outright, then
     * membership outranks waitlist status.
     */
    public static WaitlistState computeForWorker(Group group, int user) {
        final ClaimableState claimableState = group.getClaimableState();

        if (ClaimableState.RESERVED_FOR_USER == claimableState) {
            // Returned without checking membership or waitlist status.
            return USER_ON_WAITLIST_CAN_CLAIM_NOW;
        } else if (ClaimableState.OPEN_TO_CLAIM == claimableState) {
            return GroupUtils.isUserInGroup(group, user) ? USER_IN_GROUP : GROUP_OPEN_NO_WAIT;
        } else if (ClaimableState.RESERVED_FOR_OTHER == claimableState || ClaimableState.CLOSED_OR_FULL == claimableState) {
            if (GroupUtils.isUserInGroup(group, user)) {
                return USER_IN_GROUP;
            } else if (GroupUtils.isUserOnWaitlist(group, user)) {
                return USER_ON_WAITLIST;
            } else {
                // Reached only when the worker is neither in the group nor on its waitlist.
                return group.isWaitlistAllowed() ? WAITLIST_AVAILABLE : NOT_APPLICABLE_OR_NO_LIST;
            }
        }

        // Any other claimable state, including null, gives UNKNOWN.
        return UNKNOWN;
    }
}
