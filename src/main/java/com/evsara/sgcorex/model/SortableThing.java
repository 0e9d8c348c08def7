package com.evsara.sgcorex.model;

/**
 * An interface that allows a class to indicate that it is sortable by name.
 */

public interface SortableThing {

    /**
     * The name of the object
     */
    String getSortName();
}
