/*
 * Holds one day's availability flags and turns the raw day string into a Date lazily, exposing it
 * as a Joda DateTime for calendar lookups.
 */
package com.evsara.sgcorex.model.rimsky;

import com.evsara.sgcorex.util.SGDateUtils;

import java.text.ParsePosition;
import java.util.Date;

import org.joda.time.DateTime;

public class GroupDaySummary {
    private String day;
    private boolean available;
    private boolean claimed;
    private boolean waitlistable;

    private Date parsedDate;

    public Date getDay() {
        // Caches the parse in parsedDate; a null result leaves the cache empty, so the parse
        // repeats on the next call.
        if (parsedDate == null && day != null) {
            parsedDate = SGDateUtils.rimskyDayOnlyFormat().parse(this.day, new ParsePosition(0));
        }
        return parsedDate;
    }

    public DateTime getDateTime() {
        return getDay() == null ? null : new DateTime(getDay());
    }

    /**
     * Requires a day that parses, since getDateTime returns null otherwise and this call would
     * throw.
     */
    public int getDayOfMonth() {
        return getDateTime().getDayOfMonth();
    }

    public int getDayOfYear() {
        return getDateTime().getDayOfYear();
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public boolean isWaitlistable() {
        return waitlistable;
    }
}
