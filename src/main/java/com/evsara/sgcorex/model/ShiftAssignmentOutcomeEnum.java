/*
 * Maps fixed shift-outcome labels to enum constants and back. Each constant holds a display label
 * in reason, which toString returns and which ShiftAssignmentOutcome copies into its outcome
 * string. Both from lookups and the Gson deserializer resolve a label by exact match and return
 * null for null or unknown text.
 */
package com.evsara.sgcorex.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public enum ShiftAssignmentOutcomeEnum {
    WORKED("Worked"),
    NCNS("NCNS"),
    NO_WORK_BACKUP("Did not work (backup)"),
    SENT_HOME_OTHER("Sent Home (other)"),
    SENT_HOME_NOT_NEEDED("Sent Home (not needed)"),
    SENT_HOME_LATE("Sent Home (disciplinary) - Late"),
    SENT_HOME_UNIFORM("Sent Home (disciplinary) - Uniform"),
    SENT_HOME_EQUIPMENT("Sent Home (disciplinary) - Equipment"),
    SENT_HOME_ID("Sent Home (disciplinary) - ID"),
    SENT_HOME_DISCIPLINARY("Sent Home (disciplinary)"),
    SHIFT_CANCELED("Shift Cancelled");

    /**
     * Lookups compare against this label with case-sensitive equals, so "worked" does not match
     * WORKED, and renaming a label stops older stored outcomes from resolving.
     */
    public final String reason;

    ShiftAssignmentOutcomeEnum(final String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }

    public static ShiftAssignmentOutcomeEnum from(final String outcome) {
        if (outcome == null) {
            return null;
        }

        // Linear scan over all eleven constants; the labels are distinct, so at most one can
        // match.
        for (final ShiftAssignmentOutcomeEnum e : ShiftAssignmentOutcomeEnum.values()) {
            if (e.reason.equals(outcome)) {
                return e;
            }
        }
        return null;
    }

    public static ShiftAssignmentOutcomeEnum from(final ShiftAssignmentOutcome shiftAssignmentOutcome) {
        if (shiftAssignmentOutcome == null) {
            return null;
        }

        return from(shiftAssignmentOutcome.outcome);
    }

    public static JsonDeserializer<ShiftAssignmentOutcomeEnum> getDeserializer() {
        return new JsonDeserializer<ShiftAssignmentOutcomeEnum>() {
            @Override
            public ShiftAssignmentOutcomeEnum deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
                if (json != null) {
                    final String outcome = json.getAsString();
                    if (outcome != null) {
                        // A JSON string such as "Shift Cancelled" resolves to SHIFT_CANCELED;
                        // unmatched text yields null instead of an error.
                        return from(outcome);
                    }
                }
                return null;
            }
        };
    }
}
