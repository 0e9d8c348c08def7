/*
 * Represents a worker's entry on a group's waitlist, with its creation and processing times and
 * the outcome recorded when it is resolved. Constructors either reference an existing entry by id
 * or build a new one from stubbed group and worker. declineWaitlist and the nested
 * ReservationOutcome produce an outcome record that points back to its entry only by id.
 */
package com.evsara.sgcorex.model;

import com.google.gson.annotations.SerializedName;
import com.evsara.sgcorex.model.identity.Worker;

import java.util.Date;
import java.util.Objects;

import org.joda.time.DateTime;

@Deprecated
public class WaitlistEntry implements Identifiable {
    private int id;
    private Group group;
    private Worker worker;
    private ReservationOutcome outcome;

    @SerializedName("created")
    private Date createdAt;

    @SerializedName("processed")
    private Date processedAt;

    /**
     * Lazily built Joda copy of createdAt; transient, so Gson neither writes nor reads it.
     */
    private transient DateTime mCreatedAtDateTime;


    public WaitlistEntry() {
    }

    public WaitlistEntry(int id) {
        this.id = id;
    }

    public WaitlistEntry(Group group, Worker worker) {
        this.group = Group.stub(group);
        this.worker = Worker.stub(worker);
    }

    @Override
    public int getId() {
        return id;
    }

    public Worker getWorker() {
        return worker;
    }

    public Outcome getOutcome() {
        // Unwraps the enum from the nested record; null while no outcome exists.
        return (outcome == null) ? null : outcome.outcome;
    }

    public DateTime getCreatedAt() {
        if (mCreatedAtDateTime == null) {
            // Throws NullPointerException with this message when no created time was received.
            Objects.requireNonNull(createdAt, "createdAt time is null");
            mCreatedAtDateTime = new DateTime(createdAt);
        }
        return mCreatedAtDateTime;
    }


    public boolean isProcessed() {
        // A non-null processed time marks the entry as resolved.
        return processedAt != null;
    }

    public Group getGroup() {
        return group;
    }

    public ReservationOutcome declineWaitlist() {
        return new ReservationOutcome(Outcome.Declined, this);
    }

    @Deprecated
    public enum Outcome {
        Lapsed,
        Declined,
        Claimed
    }

    @Deprecated
    public static class ReservationOutcome {
        public final Integer id = null;
        @SerializedName("waitlist_entry")
        private final IdObject<WaitlistEntry> parent;
        public final Outcome outcome;

        public ReservationOutcome(Outcome outcome, WaitlistEntry entry) {
            this.outcome = outcome;
            // Only the entry's id is kept, so the record serializes as a reference under
            // waitlist_entry.
            this.parent = new IdObject<>(entry.getId());
        }

        public ReservationOutcome(Outcome outcome, int entryId) {
            this.outcome = outcome;
            this.parent = new IdObject<>(entryId);
        }

        /**
         * Default no-arg constructor for Gson.
         */
        private ReservationOutcome() {
            this.outcome = null;
            this.parent = null;
        }

    }

}
