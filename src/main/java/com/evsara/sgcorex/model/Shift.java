/*
 * Holds one shift as read by Gson, with its times, worker, owning group, series, timecards and
 * assignment outcomes. Outcomes can arrive under either of two JSON keys, and getAssignmentOutcome
 * searches whichever was filled for the one reported by this shift's worker.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;
import com.evsara.sgcorex.dubious.Either;
import com.evsara.sgcorex.model.identity.Worker;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class Shift implements Identifiable, TimedThing, SortableThing {

    /**
     * Builds an otherwise empty shift with only its id set, leaving the times, worker and group
     * null.
     */
    public static Shift withId(int shiftId) {
        final Shift shift = new Shift();
        shift.id = shiftId;
        return shift;
    }

    private Integer id;

    @SerializedName("start_time")
    private Date startTime;

    @SerializedName("end_time")
    private Date endTime;

    @Getter
    private Worker worker;

    @Getter
    @Setter
    private Group group;

    @SerializedName("shift_series")
    @Getter
    private ShiftSeries shiftSeries;

    @Getter
    private List<ShiftTimecard> timecards;

    @SerializedName("official_assignment_outcome")
    @Getter
    private ShiftAssignmentOutcome officialOutcome;

    /**
     * Filled from the singular key while the next field takes the plural one; getAssignmentOutcome
     * reads whichever is present.
     */
    @SerializedName("assignment_outcome")
    private List<ShiftAssignmentOutcome> assignmentOutcomeArray;

    @SerializedName("assignment_outcomes")
    private List<ShiftAssignmentOutcome> assignmentOutcomesArray;

    @SerializedName("break_duration")
    private Integer breakDurationSeconds;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public String getSortName() {
        // Sorts by the worker's first and last names joined by a space, or by null for an
        // unassigned shift.
        return worker == null ? null : String.format("%s %s", worker.getNameFirst(), worker.getNameLast());
    }

    public ShiftAssignmentOutcomeEnum getOfficialOutcomeEnum() {
        return officialOutcome == null ? null : ShiftAssignmentOutcomeEnum.from(officialOutcome);
    }

    public int getBreakDurationSeconds() {
        // A missing break length reads as -1, so callers can tell it apart from a zero-second
        // break.
        return breakDurationSeconds == null ? -1 : breakDurationSeconds;
    }

    public void setBreakDuration(int breakDuration) {
        breakDurationSeconds = breakDuration;
    }


    /**
     * Finds the assignment outcome reported by this shift's worker.
     *
     * @return the worker's ShiftAssignmentOutcome, or null if there is none.
     */
    public ShiftAssignmentOutcome getAssignmentOutcome() {
        /* Attempt to grab the outcome for the applied worker */
        if (worker != null &&
                (assignmentOutcomeArray != null || assignmentOutcomesArray != null)) {
            // The guard above makes sure at least one of the two lists is non-null before both are
            // passed to Either.
            List<ShiftAssignmentOutcome> assignmentList = Either.either(assignmentOutcomeArray)
                    .or(assignmentOutcomesArray);

            int workerId = worker.getId();
            for (ShiftAssignmentOutcome outcome : assignmentList) {
                // The first outcome whose reporter id equals the worker's id wins; outcomes with
                // no reporter are skipped.
                if (outcome.reporter != null && outcome.reporter.getId() == workerId) {
                    return outcome;
                }
            }
        }

        return null;

    }

    @Override
    public String toString() {
        return String.format(
                "%s, shift_id=%s, gid=%s, eventid=%s", super.toString(), id, null, null
        );
    }
}
