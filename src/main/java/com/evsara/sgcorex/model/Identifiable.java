/*
 * Marks model types that expose an int id through getId.
 */
package com.evsara.sgcorex.model;

public interface Identifiable {
    int getId();
}
