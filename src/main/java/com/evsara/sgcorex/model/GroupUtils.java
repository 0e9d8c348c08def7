/*
 * Static helpers that report a worker's place in a Group and whether a group has ended. The
 * membership check walks activeShifts. The waitlist checks all go through getUserWaitlistEntry,
 * which picks one entry per user from the group's waitlist. isUserOnWaitlist and
 * isReservationLapsed differ only in which fields of that entry they test.
 */
package com.evsara.sgcorex.model;

import com.google.common.collect.ImmutableList;
import com.evsara.sgcorex.model.identity.User;
import com.evsara.sgcorex.util.CollectionUtil;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@Deprecated
public class GroupUtils {

    private GroupUtils() {
    }

    @Deprecated
    public static WaitlistState getUsersRelationToGroup(Group group, int userId) {
        return WaitlistState.computeForWorker(group, userId);
    }

    /**
     * True as soon as any active shift's worker has the given id; shifts without a worker are
     * skipped, and a null or empty shift list gives false.
     */
    @Deprecated
    public static boolean isUserInGroup(Group group, int workerId) {
        List<Shift> shifts = group.getActiveShifts();
        if (CollectionUtil.isEmptyOrNull(shifts)) {
            return false;
        }

        for (Shift s : shifts) {
            User worker = s.getWorker();
            if (worker == null) {
                continue;
            }

            if (worker.getId() == workerId) {
                return true;
            }
        }

        return false;
    }

    @Deprecated
    public static WaitlistEntry getUserWaitlistEntry(Group group, int userId) {
        ImmutableList<WaitlistEntry> waitlist = group.getWaitlist();
        List<WaitlistEntry> mutable = new ArrayList<>();
        if (waitlist != null) {
            for (WaitlistEntry waitlistEntry : waitlist) {
                User worker = waitlistEntry.getWorker();
                if (worker != null && worker.getId() == userId) {
                    mutable.add(waitlistEntry);
                }
            }
        }

        if (mutable.isEmpty()) {
            return null;
        }
        // Newest entry (highest id) first
        Collections.sort(mutable, (lhs, rhs) -> Double.compare(rhs.getId(), lhs.getId()));
        return mutable.get(0);
    }

    @Deprecated
    public static boolean isUserOnWaitlist(Group group, int userId) {
        // Counts as on the waitlist only when that latest entry is neither processed nor given an
        // outcome.
        WaitlistEntry waitlistEntry = getUserWaitlistEntry(group, userId);
        return waitlistEntry != null
                && !waitlistEntry.isProcessed()
                && waitlistEntry.getOutcome() == null;
    }

    @Deprecated
    public static boolean isReservationLapsed(Group group, int userId) {
        WaitlistEntry waitlistEntry = getUserWaitlistEntry(group, userId);
        return waitlistEntry != null && waitlistEntry.getOutcome() == WaitlistEntry.Outcome.Lapsed;
    }

    /**
     * Compares the end time with the clock at call time, so a group ending exactly now is not yet
     * over.
     */
    public static boolean isShiftOver(Group group) {
        Date endTime = group.getEndTime();
        Date date = new Date();
        return endTime.before(date);
    }

    public static boolean isShiftOver(NewGroup group) {
        // Parses the end-time string as an ISO date with Joda and checks it against the current
        // instant.
        String endTime = group.getEndTime();
        DateTimeZone tz = SGDateUtils.getDateTimeZoneFromNullableString(group.getTimezone());
        DateTime end = new DateTime(endTime).withZone(tz);
        return end.isBeforeNow();
    }
}
