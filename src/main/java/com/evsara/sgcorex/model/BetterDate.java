package com.evsara.sgcorex.model;

import java.util.Date;

/**
 * A Date that GsonUtil writes with its time zone, where a plain Date is written without.
 */
public class BetterDate extends Date {
    /**
     * Parses the form Date.toString() writes, e.g. "Tue Mar 03 14:00:00 UTC 2020".
     */
    @SuppressWarnings("deprecation")
    public BetterDate(String date) {
        super(date);
    }

    public BetterDate(long date) {
        super(date);
    }
}
