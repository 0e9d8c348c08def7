package com.evsara.sgcorex.model;

import com.evsara.sgcorex.model.identity.Worker;

/**
 * Holds how a shift assignment ended. Worker and shift are stored as IdObject wrappers, and
 * outcome holds the enum's reason text, not the enum itself.
 */
public class ShiftAssignmentOutcome {
    /**
     * Set to null here and never assigned by any constructor in this class.
     */
    public final Integer id = null;
    public final IdObject<Worker> worker;
    public final IdObject<Shift> shift;
    public final String outcome;
    public final IdObject reporter;
    public final String notes;

    /**
     * Builds an outcome that carries only notes; worker, shift, outcome and reporter stay null.
     *
     * @param notesText
     * @return ShiftAssignmentOutcome with only notes in it.
     */
    public static ShiftAssignmentOutcome makeOutcomeWithNotes(final String notesText) {
        // The other fields stay null, so ShiftAssignmentOutcomeEnum.from returns null for this
        // object.
        return new ShiftAssignmentOutcome(notesText);
    }

    private ShiftAssignmentOutcome() {
        worker = null;
        shift = null;
        outcome = null;
        reporter = null;
        notes = null;
    }

    private ShiftAssignmentOutcome(final String notes) {
        this.worker = null;
        this.shift = null;
        this.outcome = null;
        this.reporter = null;
        this.notes = notes;
    }

    public ShiftAssignmentOutcome(final Worker worker, final Shift shift, final ShiftAssignmentOutcomeEnum outcome) {
        this.worker = new IdObject<>(worker);
        this.shift = new IdObject<>(shift);
        // The outcome must be non-null in every public constructor; reading reason from a null
        // enum throws NullPointerException.
        this.outcome = outcome.reason;
        // The worker reports their own outcome, so reporter is the same IdObject as worker.
        this.reporter = this.worker;
        this.notes = null;
    }

    /**
     * Id-only form, and the only constructor that names a reporter other than the worker.
     */
    public ShiftAssignmentOutcome(final int workerId, final int shiftId, final ShiftAssignmentOutcomeEnum outcome, final int reporterId) {
        this.worker = new IdObject<>(workerId);
        this.shift = new IdObject<>(shiftId);
        this.outcome = outcome.reason;
        this.reporter = new IdObject<>(reporterId);
        this.notes = null;
    }

    public ShiftAssignmentOutcome(final Worker worker, final int shiftId, final ShiftAssignmentOutcomeEnum outcome) {
        this.worker = new IdObject<>(worker);
        this.shift = new IdObject<>(shiftId);
        this.outcome = outcome.reason;
        this.reporter = this.worker;
        this.notes = null;
    }

    /**
     * Builds up a ShiftAssignmentOutcome that contains a "notes" field.
     *
     * @param worker  - The worker associated with this outcome
     * @param shift  - The shift associated with this outcome
     * @param outcome - The outcome associated with this outcome
     * @param notes   - The notes associated with this outcome
     */
    public ShiftAssignmentOutcome(final Worker worker, final Shift shift, final ShiftAssignmentOutcomeEnum outcome, final String notes) {
        this.worker = new IdObject<>(worker);
        this.shift = new IdObject<>(shift);
        this.outcome = outcome.reason;
        this.reporter = this.worker;
        this.notes = notes;
    }
}
