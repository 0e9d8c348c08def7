package com.evsara.sgcorex.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

/**
 * Implementations may return null from getEventLocale when the locale is unknown, and from
 * getDuration; ShiftTimecard does both.
 */
public interface TimeEvent {
    /**
     * Get the start time of the event.
     */
    Date getStartTime();

    /**
     * Get the start time of the event in UTC.
     */
    Date getStartTimeUTC();

    /**
     * Get the end time of the event.
     */
    Date getEndTime();

    /**
     * Get the end time of the event in UTC.
     */
    Date getEndTimeUTC();

    /**
     * get the locale of the event (if known).
     */
    Locale getEventLocale();

    /**
     * Get how long this event was. May be null.
     */
    BigDecimal getDuration();
}
