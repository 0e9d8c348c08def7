/*
 * Gson model of event series metadata: end date, weekday codes, the progenitor event, member
 * events and associated group series. getWeekdays converts the integer weekday codes to DayOfWeek
 * values once and caches them in a transient field. setWeekdays clears that cache so the next read
 * rebuilds it.
 */
package com.evsara.sgcorex.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Event series metadata
 *
 */
public class EventSeries {
    private Integer id;
    private Date until;
    private List<Integer> weekdays;
    private Event progenitor;
    private List<Event> events;
    private transient ImmutableList<DayOfWeek> mWeekdaysCached;
    @SerializedName("associated_group_series") private List<GroupSeries> associatedGroupSeries;

    public Integer getId() {
        return id;
    }

    public Date getUntil() {
        return until;
    }

    public Event getProgenitor() {
        return progenitor;
    }

    public ImmutableList<DayOfWeek> getWeekdays() {
        if (mWeekdaysCached == null) {
            if (weekdays == null) {
                // A missing list is cached as empty, so callers get an empty list, not null.
                mWeekdaysCached = ImmutableList.of();
            } else {
                ImmutableList.Builder<DayOfWeek> builder = new ImmutableList.Builder<>();
                for (Integer day : weekdays) {
                    // Each code is converted by DayOfWeek.fromInt. The result keeps the JSON order
                    // and any duplicates.
                    builder.add(DayOfWeek.fromInt(day));
                }
                mWeekdaysCached = builder.build();
            }
        }
        return mWeekdaysCached;
    }

    private void setWeekdays(List<Integer> weekdays) {
        this.weekdays = weekdays;
        mWeekdaysCached = null;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<GroupSeries> getAssociatedGroupSeries() {
        return associatedGroupSeries;
    }

}
