package evsara.com.worknow.api;

import com.evsara.sgcorex.model.rimsky.GroupDaySummary;

import java.util.Date;
import java.util.List;

/**
 *
 * Holds the day summaries of up to seven days.
 */
public class GroupDaySummariesForWeek extends CalendarGroupsAvailableClient.GroupDaySummaryData {

    /**
     * firstDay is the week's first day at midnight. data holds only days inside the week.
     */
    public GroupDaySummariesForWeek(Date firstDay, List<GroupDaySummary> data) {
        super(firstDay, data);
    }
}
