/*
 * Sorts a day's groups into fixed, immutable buckets by status when constructed, keeping the full
 * list alongside them.
 */
package com.evsara.sgcorex.model.rimsky;

import com.google.common.collect.ImmutableList;
import com.evsara.sgcorex.model.NewGroup;

import java.util.List;

/**
 * A convenience class to categorize groups for a given day.
 */
public class GroupsForDay {
    public final ImmutableList<NewGroup> all;
    public final ImmutableList<NewGroup> available;
    public final ImmutableList<NewGroup> claimed;
    public final ImmutableList<NewGroup> waitlistable;
    public final ImmutableList<NewGroup> waitlisted;

    public GroupsForDay(final List<NewGroup> groups) {
        // ImmutableList.copyOf rejects a null list or null elements, so the input must contain
        // none.
        all = ImmutableList.copyOf(groups);
        final ImmutableList.Builder<NewGroup> availableSink = ImmutableList.builder();
        final ImmutableList.Builder<NewGroup> claimedSink = ImmutableList.builder();
        final ImmutableList.Builder<NewGroup> waitlistableSink = ImmutableList.builder();
        final ImmutableList.Builder<NewGroup> waitlistedSink = ImmutableList.builder();

        // The else-if chain puts each group in at most one bucket, checked as available, claimed,
        // waitlistable, then waitlisted; a group that is both claimed and on the waitlist lands
        // only in claimed, and one matching none appears only in all.
        for (final NewGroup group : all) {
            if (group.isAvailable()) {
                availableSink.add(group);
            } else if (group.isClaimed()) {
                claimedSink.add(group);
            } else if (group.isWaitlistable()) {
                waitlistableSink.add(group);
            } else if (group.isOnWaitlist()) {
                waitlistedSink.add(group);
            }
        }

        available = availableSink.build();
        claimed = claimedSink.build();
        waitlistable = waitlistableSink.build();
        waitlisted = waitlistedSink.build();
    }
}
