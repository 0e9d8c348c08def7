/*
 * Callback contract for reporting and querying the selected calendar date.
 */
package evsara.com.worknow.findshifts;

import java.util.Date;

interface CalendarInterface {
    void onDaySelected(Date date);

    Date selectedDate();
}
