package com.evsara.sgcore.collection;

import com.evsara.sgcorex.model.TimeEvent;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TreeSet;

/**
 * Ordered by start time only. The comparator treats two events with equal start times as the same
 * element, so add() keeps the first one and ignores the other.
 */
public class TimeEventSet<TE extends TimeEvent> extends TreeSet<TE> {

    public TimeEventSet() {
        super((t1, t2) -> t1.getStartTime().compareTo(t2.getStartTime()));
    }

    public TimeEventSet(Collection<? extends TE> collection) {
        this();
        addAll(collection);
    }

    @SafeVarargs
    public TimeEventSet(TE... events) {
        this();
        for (TE evt : events) {
            add(evt);
        }
    }

    /**
     * @return the set from entire set that end after this day (by day, NOT by time)
     */
    public TimeEventSet<TE> eventsEndingAfterDay(Date date) {
        return eventsEndingAfterDay(date, false);
    }

    /**
     * inclusive also keeps events that end on the same day as date. Time of day is ignored.
     */
    public TimeEventSet<TE> eventsEndingAfterDay(Date date, boolean inclusive) {
        ArrayList<TE> nonFilledJobsAfterEndDate = new ArrayList<>();

        for (TE shift : this) {
            int dayDiff = SGDateUtils.compareDay(shift.getEndTime(), date);
            if (dayDiff > 0 || (inclusive && dayDiff == 0)) {
                nonFilledJobsAfterEndDate.add(shift);
            }
        }

        return new TimeEventSet<TE>(nonFilledJobsAfterEndDate);
    }

    /**
     * @return the subset of TE objects that start on this day
     */
    public TimeEventSet<TE> setForDay(Date date) {
        // Matches on start day only. An event that starts the day before and runs into date is not
        // included.
        ArrayList<TE> events = new ArrayList<>();

        for (TE shift : this) {
            if (SGDateUtils.isSameDay(shift.getStartTime(), date)) {
                events.add(shift);
            }
        }
        return new TimeEventSet<TE>(events);
    }

    /**
     *
     * @param time input time
     * @param inclusive if true, events ending exactly at time are included as well
     * @param sizeOfSet max number in result set
     * @return subset of events ending after the input time, or less than a minute before it
     */
    public TimeEventSet<TE> eventsSubsetEndingAfterTime(Date time, boolean inclusive, int sizeOfSet) {
        // The scan runs in start-time order, so the limit keeps the earliest-starting matches. A
        // sizeOfSet of 0 gives an empty set. A negative sizeOfSet never reaches the break, so
        // there is no limit.
        ArrayList<TE> set = new ArrayList<>();
        int counter = 0;
        for (TimeEvent shift : this) {
            if (counter == sizeOfSet) {
                break;
            }

            int compare = shift.getEndTime().compareTo(time);
            // Events that ended before time are kept if minutesBetween reports under one minute.
            if (compare < 0 && SGDateUtils.minutesBetween(time, shift.getEndTime()) < 1) {
                set.add((TE) shift);
                counter++;
            }
            else if (compare > 0) {
                set.add((TE) shift);
                counter++;
            }
            else if (inclusive && compare == 0) {
                set.add((TE) shift);
                counter++;
            }
        }

        return new TimeEventSet<>(set);
    }
}
