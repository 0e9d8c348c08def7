/*
 * Contract for objects that expose a start and end Date.
 */
package com.evsara.sgcorex.model;

import java.util.Date;

public interface TimedThing {
    public Date getStartTime();

    public Date getEndTime();
}
