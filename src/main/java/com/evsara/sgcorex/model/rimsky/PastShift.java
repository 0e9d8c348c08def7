/*
 * Holds one past shift as Gson reads it, keeping the start time as an unparsed string and deriving
 * an OutcomeType from the readable outcome text on each call.
 */
package com.evsara.sgcorex.model.rimsky;

import com.google.gson.annotations.SerializedName;

public class PastShift {
    @SerializedName("group_id")
    private Integer groupId;

    @SerializedName("title")
    private String title;

    @SerializedName("start_time")
    private String startTime;

    // Note: Use the outcomeType enum to do anything with this string internally. Do not compare strings.
    @SerializedName("readable_outcome")
    private String readableOutcome;

    /**
     * Boxed, so null when the recent key is absent.
     */
    private Boolean recent;

    public enum OutcomeType {
        WORKED("Worked"),
        BACKUP("Backup"),
        PENDING("Pending"),
        LATE_DROPPED("Late Dropped"),
        NON_WORKED("Non Worked");

        private final String text;

        OutcomeType(final String text) {
            this.text = text;
        }

        /**
         * Matches exact, case-sensitive text for three types and falls back to NON_WORKED for
         * everything else, including null or "worked" in lowercase, so the result is never null.
         */
        public static OutcomeType fromText(final String outcomeText) {
            OutcomeType type = null;
            if (WORKED.text.equals(outcomeText)) {
                type = WORKED;
            } else if (PENDING.text.equals(outcomeText)) {
                type = PENDING;
            } else if (BACKUP.text.equals(outcomeText)) {
                type = BACKUP;
            } else {
                type = NON_WORKED;
            }
            return type;
        }
    }

    /**
     * Required for gson.
     */
    public PastShift() {
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getReadableOutcome() {
        return readableOutcome;
    }

    public Boolean getRecent() {
        return recent;
    }

    /**
     * Re-derives the type on every call from readableOutcome; with no outcome it returns
     * NON_WORKED.
     */
    public OutcomeType getOutcomeType() {
        return OutcomeType.fromText(readableOutcome);
    }

}
