/*
 * Models one group of shifts as Gson fills it from snake_case JSON, with nested types for
 * repeating-series summaries, claim status, waitlist entry and timecard detail. Methods whose
 * names end in DependentOnRepeatingShifts, plus getFirstStartDate, branch on isRepeating: a
 * repeating group reads its RepeatingDetails while a single one reads its own fields. That branch
 * requires repeatingDetails to be present whenever is_repeating is true. Pay and stipend totals
 * turn missing values into 0.0, and hasStipend builds on the stipend total.
 */
package com.evsara.sgcorex.model.rimsky;

import com.google.common.annotations.VisibleForTesting;
import com.google.gson.annotations.SerializedName;
import com.evsara.sgcorex.model.Identifiable;
import com.evsara.sgcorex.model.Location;
import com.evsara.sgcorex.model.TimedThing;
import com.evsara.sgcorex.model.annotation.Rimsky;
import com.evsara.sgcorex.util.SGDateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;

@Rimsky
public class GroupDetails implements TimedThing, Identifiable, Serializable {
    /**
     * Outcome constants, each paired with a lowercase text key that fromText matches.
     */
    public enum OutcomeState {
        PENDING("pending"),
        WORKED("worked"),
        BACKUP("backup"),
        LATE_DROPPED("late_dropped"),
        NCNS("ncns"),
        SENT_HOME("sent_home"),
        DID_NOT_WORK("did_not_work_other"),
        CANCELED("shift_cancelled");
        private final String text;

        OutcomeState(final String text) {
            this.text = text;
        }

        /**
         * Compares outcomeText against each checked constant's text with equals, so matching is
         * exact and case-sensitive; null or any text that no branch checks yields null, which
         * callers must handle.
         */
        public static OutcomeState fromText(final String outcomeText) {
            OutcomeState state = null;

            if (WORKED.text.equals(outcomeText)) {
                state = WORKED;
            } else if (BACKUP.text.equals(outcomeText)) {
                state = BACKUP;
            } else if (LATE_DROPPED.text.equals(outcomeText)) {
                state = LATE_DROPPED;
            } else if (NCNS.text.equals(outcomeText)) {
                state = NCNS;
            } else if (SENT_HOME.text.equals(outcomeText)) {
                state = SENT_HOME;
            } else if (DID_NOT_WORK.text.equals(outcomeText)) {
                state = DID_NOT_WORK;
            } else if (CANCELED.text.equals(outcomeText)) {
                state = CANCELED;
            }

            return state;
        }
    }

    public enum OutcomeReporterType {
        ADMIN,
        WORKER,
        CLIENT,
        ERROR_OR_NULL
    }

    /**
     * A class for holding repeating shift summary information.
     */
    public static class RepeatingDetails implements Serializable {
        /**
         * Counts and totals are boxed, so any key absent from the JSON leaves null rather than 0.
         */
        @SerializedName("available_shift_count")
        private Integer availableShiftCount;
        @SerializedName("claimed_shift_count")
        private Integer claimedShiftCount;
        @SerializedName("last_start_time")
        private Date lastStartTime;
        @SerializedName("first_start_time")
        private Date firstStartTime;
        @SerializedName("remaining_shift_count")
        private Integer remainingShiftCount;
        @SerializedName("gross_pay")
        private Double projectedPay;
        @SerializedName("total_stipend")
        private Double stipendAmount;
        @SerializedName("last_minute")
        private Boolean isLastMinute;
        @SerializedName("total_shift_count")
        private Integer totalShifts;
        /**
         * With no SerializedName, Gson reads this from the JSON key weekdays.
         */
        private Integer[] weekdays;
        @SerializedName("same_start_times")
        private Boolean sameStartTimes;
        @SerializedName("day_summary")
        private List<LocalDateTime> daySummary;
        @SerializedName("series_started")
        private Boolean seriesStarted;
        @SerializedName("waitlistable_shift_count")
        private Integer waitlistableShiftCount;
        @SerializedName("waitlisted_shift_count")
        private Integer waitlistedShiftCount;
        /**
         * Default constructor used by Gson
         */
        public RepeatingDetails() { /*Default constructor*/ }

        /**
         * Returns the stored array itself, so changes made by the caller show up in this object.
         */
        public Integer[] getWeekdays() {
            return weekdays;
        }

        public Integer getAvailableShiftCount() {
            return availableShiftCount;
        }

        public Integer getClaimedShiftCount() {
            return claimedShiftCount;
        }

        public Date getLastStartTime() {
            return lastStartTime;
        }

        public Date getFirstStartTime() {
            return firstStartTime;
        }

        public Integer getRemainingShiftCount() {
            return remainingShiftCount;
        }

        /**
         * Returns the boxed flag, which is null when the key was absent.
         */
        public Boolean isLastMinute() {
            return isLastMinute;
        }

        public Double getProjectedPay() {
            return projectedPay;
        }

        public Integer getTotalShifts() {
            return totalShifts;
        }

        public Integer getWaitlistableShiftCount() {
            return waitlistableShiftCount;
        }

        public Boolean hasSameStartTimes() {
            return sameStartTimes;
        }

        public List<LocalDateTime> getDaySummary() {
            return daySummary;
        }

        public Integer getWaitlistedShiftCount() {
            return waitlistedShiftCount;
        }

        public Boolean getSeriesStarted() {
            return seriesStarted;
        }

        public Double getStipendAmount() {
            return stipendAmount;
        }
    }

    /**
     * Only its id is read, through getWaitlistEntryId in the enclosing class.
     */
    private static class RimskyWaitlistEntry implements Serializable {
        private Integer id;

        /**
         * Default constructor used by Gson
         */
        public RimskyWaitlistEntry() { /*Needed for gson*/ }
    }

    /**
     * Primitive flags read as false when absent from the JSON; the two reservation flags are boxed
     * and their getters map null to false.
     */
    public static class ClaimableStatus implements Serializable {
        private boolean waitlisted;
        private boolean claimed;
        private boolean waitlistable;
        private boolean available;
        @SerializedName("waitlist_reservation_active")
        private Boolean reservationActive;
        @SerializedName("waitlist_reservation_lapsed")
        private Boolean reservationLapsed;

        /**
         * Default constructor used by Gson
         */
        public ClaimableStatus() { /*Needed for Gson*/ }

        public boolean isWaitlisted() {
            return waitlisted;
        }

        public boolean isClaimed() {
            return claimed;
        }

        public boolean isWaitlistable() {
            return waitlistable;
        }

        public boolean isAvailable() {
            return available;
        }

        /**
         * Boolean.TRUE.equals turns null into false, so a missing key reads as no active
         * reservation.
         */
        public boolean isReservationActive() {
            return Boolean.TRUE.equals(reservationActive);
        }

        public boolean isReservationLapsed() {
            return Boolean.TRUE.equals(reservationLapsed);
        }
    }

    @SuppressWarnings("checkstyle:hiddenfield")
    public enum ClaimableEnum {
        WAITLISTED, CLAIMED, WAITLISTABLE, ON_WAITLIST_CAN_CLAIM_NOW, WAITLIST_RESERVATION_LAPSED, AVAILABLE,
        NULL,
        UNKNOWN_MAYBE_ERROR

    }

    /**
     * Fields stay null when their keys are absent.
     */
    public static class TimecardDetail implements Serializable {
        @SerializedName("start_time")
        private Date startTime;
        @SerializedName("end_time")
        private Date endTime;
        @SerializedName("break_duration_seconds")
        private Integer breakDurationSeconds;

        public Date getStartTime() {
            return startTime;
        }

        public Date getEndTime() {
            return endTime;
        }

        public Integer getBreakDurationSeconds() {
            return breakDurationSeconds;
        }
    }

    private String description;
    private String uniform;
    private Location location;
    @SerializedName("pay_rate")
    private Float payRate;
    /**
     * Single-shift gross pay; repeating groups take gross_pay from RepeatingDetails instead.
     */
    @SerializedName("gross_pay")
    private Double projectedPay;
    @SerializedName("event_title")
    private String eventTitle;
    @SerializedName("start_time")
    private Date startTime;
    @SerializedName("end_time")
    private Date endTime;
    /**
     * Primitive, so an absent key reads as false.
     */
    @SerializedName("last_minute")
    private boolean isLastMinute;
    private String title;
    @SerializedName("drop_shift_id")
    private Integer dropShiftId;
    private String outcome;
    /**
     * Named in snake_case without SerializedName, so Gson matches the JSON keys tenant_id and
     * tenant_name directly.
     */
    private Integer tenant_id;
    private String tenant_name;
    /**
     * May be absent; getWaitlistEntryId dereferences it without a check.
     */
    @SerializedName("waitlist_entry")
    private RimskyWaitlistEntry waitlistEntry;
    @SerializedName("venue_name")
    private String venueName;
    @SerializedName("claimable_status")
    private ClaimableStatus claimableStatus;
    @SerializedName("report_time")
    private Date reportTime;
    @SerializedName("stipend_amount")
    private Double stipendAmount;
    private String notes;
    @SerializedName("needs_specialist_outcome")
    private boolean needsSpecialistOutcome;
    @SerializedName("timecard_shift_id")
    private Integer timecardShiftId;
    @SerializedName("is_geo_enabled")
    private boolean isGeoEnabled;
    @SerializedName("outcome_timecard_detail")
    private TimecardDetail timecardDetail;
    @SerializedName("repeating_detail")
    private RepeatingDetails repeatingDetails;
    @SerializedName("is_repeating")
    private boolean isRepeating;
    @SerializedName("event_id")
    private Integer eventId;
    @SerializedName("meeting_location_info")
    private String meetingLocationInfo;
    @SerializedName("on_site_contact_info")
    private String onSiteContactInfo;
    @SerializedName("transportation_info")
    private String transportationInfo;
    @SerializedName("equipment")
    private String equipment;

    /**
     * Starts at 0 so getId's unboxing has a value when the JSON carries no id key.
     */
    private Integer id = 0;

    public GroupDetails() {
       //Required for gson
    }

    @Override
    public int getId() {
        return id;
    }

    public RepeatingDetails getRepeatingDetails() {
        return repeatingDetails;
    }

    public boolean isRepeating() {
        return isRepeating;
    }

    public Float getPayRate() {
        return payRate;
    }

    /**
     * For a repeating group, sums claimed and available counts, e.g. 3 claimed plus 5 available
     * gives 8; repeatingDetails and both counts must be non-null or unboxing throws. A single
     * shift always counts as 1.
     */
    public int getTotalNumberOfShiftsDependentOnRepeatingShifts() {
        if (isRepeating()) {
            return getRepeatingDetails().getClaimedShiftCount() + getRepeatingDetails().getAvailableShiftCount();
        } else {
            return 1;
        }
    }

    /**
     * Picks the series stipend for repeating groups and the group's own stipend otherwise,
     * returning 0.0 for null in either case, e.g. a single shift with no stipend_amount yields
     * 0.0.
     */
    public Double getTotalStipendDependentOnRepeatingShifts() {
        if (isRepeating()) {
            return getRepeatingDetails().getStipendAmount() != null ? getRepeatingDetails().getStipendAmount() : 0.0;
        } else {
            return getStipendAmount() != null ? getStipendAmount() : 0.0;
        }
    }

    /**
     * True only for a strictly positive total, so the 0.0 from a missing stipend reads as no
     * stipend.
     */
    public boolean hasStipend() {
        return getTotalStipendDependentOnRepeatingShifts() > 0.0d;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTenantId() {
        return tenant_id;
    }

    public String getTenantName() {
        return tenant_name;
    }

    public boolean isLastMinute() {
        return isLastMinute;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getUniform() {
        return uniform;
    }

    /**
     * Same branch as the stipend total but over gross_pay: the series' projected pay when
     * repeating, the shift's own otherwise, with null mapped to 0.0.
     */
    public Double getProjectedPayDependentOnRepeatingShifts() {
        if (isRepeating()) {
            return getRepeatingDetails().getProjectedPay() != null ? getRepeatingDetails().getProjectedPay() : 0.0;
        } else {
            return getProjectedPay() != null ? getProjectedPay() : 0.0;
        }
    }

    /**
     * Repeating groups give the series' first start time; single ones give their own start time.
     */
    public Date getFirstStartDate() {
        return isRepeating() ? getRepeatingDetails().getFirstStartTime() : getStartTime();
    }

    public Date getLastStartDate() {
        return isRepeating() ? getRepeatingDetails().getLastStartTime() : getEndTime();
    }

    public String getNotes() {
        return notes;
    }

    public Integer getDropShiftId() {
        return dropShiftId;
    }

    public Date getReportTime() {
        return reportTime;
    }

    public Double getStipendAmount() {
        return stipendAmount;
    }

    public Double getProjectedPay() {
        return projectedPay;
    }

    public Location getLocation() {
        return location;
    }

    public String getOutcome() {
        return outcome;
    }

    public boolean needsSpecialistOutcome() {
        return needsSpecialistOutcome;
    }

    public Integer getTimecardShiftId() {
        return timecardShiftId;
    }

    /**
     * Throws NullPointerException when the JSON had no waitlist_entry, so call only when an entry
     * exists; it returns null if the entry has no id.
     */
    public Integer getWaitlistEntryId() {
        return waitlistEntry.id;
    }

    public boolean isGeoEnabled() {
        return isGeoEnabled;
    }

    /**
     * Exposes the raw nested status object, which is null if claimable_status was absent.
     */
    @Deprecated
    @VisibleForTesting
    public ClaimableStatus getClaimableStatus() {
        return claimableStatus;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    /**
     * Uses this group's own start and end times, not the repeating series range.
     */
    public BigDecimal getDuration() {
        return SGDateUtils.getDurationInQuarterHours(startTime, endTime);
    }

    public TimecardDetail getTimecardDetail() {
        return timecardDetail;
    }

    public Integer getEventId() {
        return eventId;
    }

    public String getMeetingLocationInfo() {
        return meetingLocationInfo;
    }

    public String getOnSiteContactInfo() {
        return onSiteContactInfo;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getDescription() {
        return description;
    }

    public String getTransportationInfo() {
        return transportationInfo;
    }

    @Override
    public String toString() {
        // Object.toString supplies the class name and hash, e.g.
        // com.evsara.sgcorex.model.rimsky.GroupDetails@1b6d3586(id=42).
        return String.format("%s(id=%s)", super.toString(), id);
    }
}
