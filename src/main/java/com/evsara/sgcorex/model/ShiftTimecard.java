/*
 * Holds a timecard's reported start, end and break for a shift. It is filled either by Gson from
 * snake_case fields or by the three-argument constructor, after which reporter and shift are
 * attached through setters. Break length is kept in seconds, and the minute constructor and minute
 * getter convert to and from that unit. As a TimeEvent it exposes UTC views of its times but
 * reports a null locale and a null duration.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ShiftTimecard implements TimeEvent, Serializable {
    Integer id;
    IdObject reporter;
    IdObject<Shift> shift;

    @SerializedName("user_type")
    String userType;

    @SerializedName("start_time")
    Date startTime;

    @SerializedName("end_time")
    Date endTime;

    @SerializedName("break_duration")
    Integer breakDurationSeconds;


    public ShiftTimecard() {
    }

    //No reporter or shift yet
    public ShiftTimecard(Date startTime, Date endTime, int breakDurationMinutes) {
        this.startTime = startTime;
        this.endTime = endTime;
        // Stored in seconds, so 30 minutes becomes 1800.
        this.breakDurationSeconds = (int) TimeUnit.SECONDS.convert(breakDurationMinutes, TimeUnit.MINUTES);
    }

    public Integer getId() {
        return id;
    }

    public IdObject getReporter() {
        return reporter;
    }

    public void setReporter(IdObject reporter) {
        this.reporter = reporter;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public IdObject<Shift> getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        // Only the shift's id is kept, wrapped in a new IdObject; a null argument leaves any
        // existing shift untouched.
        if (shift != null) {
            this.shift = new IdObject<>(shift.getId());
        }
    }

    public Integer getBreakDurationSeconds() {
        return breakDurationSeconds;
    }

    public Integer getBreakDurationMinutes() {
        if (breakDurationSeconds == null) {
            return 0;
        } else {
            // Conversion truncates: 90 seconds gives 1 minute and 59 gives 0, while a missing
            // break reads as 0 rather than null.
            return (int) TimeUnit.MINUTES.convert(breakDurationSeconds, TimeUnit.SECONDS);
        }
    }

    public void setBreakDurationSeconds(Integer breakDurationSeconds) {
        this.breakDurationSeconds = breakDurationSeconds;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public Date getStartTimeUTC() {
        // A Date is an absolute instant, so changing the zone keeps the same millisecond value.
        return new DateTime(getStartTime()).withZone(DateTimeZone.UTC).toDate();
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public Date getEndTimeUTC() {
        return new DateTime(getEndTime()).withZone(DateTimeZone.UTC).toDate();
    }

    @Override
    public Locale getEventLocale() {
        return null;
    }

    public boolean isFilledOut() {
        // id has no setter here, so a constructor-built card stays incomplete until an id is
        // assigned elsewhere, for example by Gson.
        return startTime != null && endTime != null && breakDurationSeconds != null && id != null;
    }

    @Override
    public BigDecimal getDuration() {
        return null;
    }
}
