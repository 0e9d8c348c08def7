package com.evsara.sgcorex.model;

import com.evsara.sgcorex.model.identity.Client;
import com.evsara.sgcorex.model.identity.Worker;

/**
 * Contains information about the relationship between a specific worker and client.
 */
public class SpecialistPerformanceEntry {
    /**
     * All three are filled by deserialization and have no setters, so any may be null.
     */
    private Company company;
    private Client client;
    private Worker worker;

    /**
     * @return Client in this relationship
     */
    public Client getClient() {
        return client;
    }

    /**
     * @return Company in this relationship
     */
    public Company getCompany() {
        return company;
    }

    /**
     * @return Worker in this relationship
     */
    public Worker getWorker() {
        return worker;
    }

    /**
     * The User's Relationship to a Client.
     */
    public enum State {
        /**
         * No particular relationship.
         */
        NONE,

        /**
         * The Company has blocked this worker.
         */
        BLOCKED,

        /**
         * The Company has preferred this worker.
         */
        FAVORITED
    }
}
