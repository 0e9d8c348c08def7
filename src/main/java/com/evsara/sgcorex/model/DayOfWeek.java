package com.evsara.sgcorex.model;

/**
 * A weekday as the API numbers it, from 0 for Monday to 6 for Sunday.
 */
public enum DayOfWeek {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;

    public static DayOfWeek fromInt(int day) {
        return values()[day];
    }
}
