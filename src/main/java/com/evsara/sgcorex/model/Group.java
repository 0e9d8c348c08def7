/*
 * Holds one group of shifts as read by Gson from JSON, with each @SerializedName key mapping a
 * snake_case field onto a member. Most fields are read through Lombok getters, while a few
 * wrappers turn nullable Boolean, Integer and String fields into fixed defaults. The time
 * accessors wrap the Date fields in Joda DateTime values. A null groupSeries marks the group as
 * non-repeating, and it switches the pay helper from the series total to this group's own rate,
 * hours and stipend.
 */
package com.evsara.sgcorex.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;
import com.evsara.sgcorex.model.annotation.Rimsky;
import com.evsara.sgcorex.model.rimsky.CompanyService;
import com.evsara.sgcorex.util.SGDateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import lombok.Getter;
import lombok.NonNull;

public class Group implements TimeEvent, Identifiable, TimedThing, SortableThing {

    public static Group stub(@NonNull Group other) {
        return new Group(other.id);
    }

    @SerializedName("waitlist_allowable")
    @Getter
    @Deprecated
    private boolean waitlistAllowed;

    @SerializedName("active_shifts")
    @Getter
    private List<Shift> activeShifts;

    @SerializedName("start_time")
    @Getter
    protected Date startTime;

    @SerializedName("end_time")
    @Getter
    protected Date endTime;

    @Getter
    public int id;

    @Getter
    private String title;

    @Getter
    private String notes;

    @Getter
    private String uniform;

    @Getter
    private Event event;

    @SerializedName("tenant_id")
    private Integer tenantId;

    @SerializedName("tenant_name")
    private String tenantName;

    @SerializedName("group_series")
    @Getter
    private GroupSeries groupSeries;

    @Getter
    private CompanyService service;

    @Getter
    @SerializedName("report_time")
    protected Date reportTime;

    @Rimsky
    private Boolean available;

    @Rimsky
    private Boolean claimed;

    @Rimsky
    private Boolean waitlisted;

    @Deprecated
    @Getter(onMethod = @__(@VisibleForTesting))
    @SerializedName("claimable")
    private ClaimableState claimableState;

    @Rimsky
    @SerializedName("waitlistable")
    private Boolean waitlistable;

    @Rimsky
    private List<Shift> shifts;

    /**
     * Gson skips transient fields, so this is set only through the two-argument constructor.
     */
    @Rimsky
    private transient List<Integer> shiftIds;

    @SerializedName("description")
    @Getter
    private String description;

    @SerializedName("is_backup")
    private Boolean isBackup;

    @SerializedName("on_site_contact_info")
    @Getter
    private String onSiteContactInfo;

    @SerializedName("meeting_location_info")
    @Getter
    private String meetingLocationInfo;

    @SerializedName("transportation_info")
    @Getter
    private String transportationInfo;

    @SerializedName("equipment")
    @Getter
    private String equipment;

    @Getter
    @SerializedName("total_hours_scheduled")
    private BigDecimal totalHoursScheduled;

    @Getter
    @SerializedName("billing_rate")
    private double billingRate;

    @Getter
    @SerializedName("pay_rate")
    private BigDecimal payRate;

    @Getter
    @SerializedName("stipend_amount")
    private BigDecimal stipend;

    @Deprecated
    private List<WaitlistEntry> waitlist;

    @Getter
    @SerializedName("drop_restriction_active")
    private boolean dropRestrictionActive;

    /**
     * Null when the JSON has no status; only an explicit false makes isDeleted report true.
     */
    private Boolean status;

    public Group() {
    }

    public Group(int id) {
        this.id = id;
    }

    @Rimsky
    public Group(int id, List<Integer> shiftIds) {
        this.id = id;
        this.shiftIds = shiftIds;
    }

    @Override
    public int getId() {
        return id;
    }

    @Deprecated
    public ImmutableList<WaitlistEntry> getWaitlist() {
        // Returns an immutable copy, so callers cannot change the stored waitlist, and returns an
        // empty list instead of null when none was sent.
        return waitlist == null ? ImmutableList.of() : ImmutableList.copyOf(waitlist);
    }

    public String getFormattedStartDateTime() {
        return SGDateUtils.verboseDayFormat(startTime);
    }

    @Override
    public Date getEndTimeUTC() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getStartTimeUTC() {
        return null;
    }

    @Override
    public Locale getEventLocale() {
        return null;
    }

    public DateTime getStartDateTime() {
        // Joda treats a null Date as the current instant, so a missing time here and in the two
        // accessors below yields now rather than failing.
        return new DateTime(startTime);
    }

    public DateTime getReportDateTime() {
        return new DateTime(reportTime);
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    public DateTime getEndDateTime() {
        return new DateTime(endTime);
    }

    @Override
    public BigDecimal getDuration() {
        // Returns the scheduled hour total from the JSON, not the gap between startTime and
        // endTime, and may be null.
        return totalHoursScheduled;
    }

    public boolean hasFutureInstances() {
        return true;
    }

    @Override
    public String getSortName() {
        return title;
    }

    public int getTenantId() {
        // Absent tenant data reads as 0 here and as an empty name below, so callers never get
        // null.
        return tenantId == null ? 0 : tenantId;
    }

    public String getTenantName() {
        return tenantName == null ? "" : tenantName;
    }

    public boolean isRepeating() {
        return groupSeries != null;
    }

    /**
     * Walks activeShifts in list order and returns the next unclaimed shift of the first series
     * that has one. Returns null when the group is not repeating, has no active shifts, or no
     * series offers one.
     */
    public Shift getNextUnclaimedShiftInSeries() {
        if (!isRepeating()) {
            return null;
        }

        int shiftCount = getActiveShifts().size();
        if (shiftCount == 0) {
            return null;
        }

        for (int i = 0; i < shiftCount; ++i) {
            ShiftSeries series = getActiveShifts().get(i).getShiftSeries();
            if (series != null && series.getNextUnclaimed() != null) {
                return series.getNextUnclaimed();
            }
        }

        return null;
    }

    public int getClaimedGroupsInSeriesCount() {
        // Counts every group listed on the series, and gives 0 when the series or its list is
        // missing.
        if (getGroupSeries() != null && getGroupSeries().getGroups() != null) {
            return getGroupSeries().getGroups().size();
        }

        return 0;
    }

    /**
     * With a series, its projected gross pay is returned as is and this group's own rate is
     * ignored. Otherwise pay is rate times scheduled hours plus any stipend: rate 20, 4 hours and
     * stipend 10 give 90, or 80 with no stipend. A missing rate or duration yields null rather
     * than zero.
     */
    public BigDecimal getTotalPayWithStipendDependentOnRepeatingShifts() {
        if (getGroupSeries() != null) {
            return getGroupSeries().getTotalProjectedGrossPay();
        }

        BigDecimal rate = getPayRate();
        BigDecimal duration = getDuration();
        BigDecimal stipend = getStipend();

        if (rate == null || duration == null) {
            return null;
        }

        BigDecimal result = rate.multiply(duration);
        if (stipend != null) {
            result = result.add(stipend);
        }

        return result;
    }

    public List<Shift> getFilledShifts() {
        List<Shift> filledShifts = new ArrayList<>();
        for (Shift s : activeShifts) {
            // A shift counts as filled when a worker is attached; the result is a new list, so
            // changing it leaves activeShifts untouched.
            if (s.getWorker() != null) {
                filledShifts.add(s);
            }
        }
        return filledShifts;
    }

    public boolean isDeleted() {
        return status != null && !status;
    }

    public boolean isBackup() {
        return isBackup != null && isBackup;
    }

    @Rimsky
    public List<Shift> getShiftsRimsky() {
        return shifts;
    }

    @Rimsky
    public Boolean isWaitlistable() {
        // This getter and the three below map a missing value to false, so they never return null
        // despite the Boolean type.
        return this.waitlistable == null ? false : this.waitlistable;
    }

    @Rimsky
    public Boolean isAvailable() {
        return this.available == null ? false : this.available;
    }

    @Rimsky
    public Boolean isClaimed() {
        return this.claimed == null ? false : this.claimed;
    }

    @Rimsky
    public Boolean isWaitlisted() {
        return this.waitlisted == null ? false : this.waitlisted;
    }

    @Rimsky
    public List<Integer> getShiftIds() {
        return this.shiftIds;
    }

    public void setService(CompanyService service) {
        this.service = service;
    }

    @Override
    public String toString() {
        // Shows the event id when an event is attached and the word null otherwise.
        return String.format(
                "%s, gid=%s, eventid=%s",
                super.toString(),
                id,
                event == null ? "null" : event.getId()
        );
    }

}
