/*
 * Carries a single success flag, which stays false when never set.
 */
package com.evsara.sgcorex.model;

public class SimpleStatus {
    boolean success;

    public boolean isSuccess() {
        return success;
    }
}
