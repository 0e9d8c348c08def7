/*
 * Holds one month's day summaries keyed by day; the month fetch sets firstDay to the month's first
 * day.
 */
package evsara.com.worknow.api;

import com.evsara.sgcorex.model.rimsky.GroupDaySummary;

import java.util.Date;
import java.util.List;

/**
 *
 * Can support 28-31 days.
 */
public class GroupDaySummariesForMonth extends CalendarGroupsAvailableClient.GroupDaySummaryData {

    public GroupDaySummariesForMonth(Date firstDay, List<GroupDaySummary> data) {
        super(firstDay, data);
    }
}
