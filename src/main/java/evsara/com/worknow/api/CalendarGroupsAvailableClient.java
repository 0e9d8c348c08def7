/*
 * Fetches a worker's per-day group summaries from the AWS microservices one calendar month at a
 * time, and assembles a week from one or two months. getInstance returns an instance held by a
 * user-scoped SingletonHolder, while getTestInstance builds a new one from the given provider. A
 * map keyed by the month's first day holds the shared observable for each running month request,
 * so callers asking for the same month join one request. Week fetches reuse month fetches, then
 * merge and filter the months down to seven days.
 */
package evsara.com.worknow.api;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.evsara.sgcore.api.ApiProvider;
import com.evsara.sgcore.api.retrofit.AWSMicroservices;
import com.evsara.sgcore.util.singleton.SingletonHolder;
import com.evsara.sgcorex.model.rimsky.GroupDaySummary;
import com.evsara.sgcorex.util.SGDateUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class CalendarGroupsAvailableClient {

    private static final SingletonHolder<CalendarGroupsAvailableClient, AWSMicroservices> sSingletonHolder = new SingletonHolder<>(SingletonHolder.Mode.USER_SCOPED,CalendarGroupsAvailableClient::new);
    public static CalendarGroupsAvailableClient getInstance(Context context) {
        return sSingletonHolder.get(new WorkNowApiProvider(context).getAWSMicroservices());
    }

    public static CalendarGroupsAvailableClient getTestInstance(ApiProvider testApiProvider) {
        final AWSMicroservices awsMicroservices = testApiProvider.getAWSMicroservices();
        return new CalendarGroupsAvailableClient(awsMicroservices);
    }

    private final AWSMicroservices awsMicroservices;
    /**
     * An entry is put when a month request starts and removed by doOnComplete when that request
     * completes.
     */
    private final Map<String, Observable<GroupDaySummariesForMonth>> mInFlightRequests; // YYYY-MM-DD to Observable

    private CalendarGroupsAvailableClient(AWSMicroservices awsMicroservices) {
        mInFlightRequests = new HashMap<>();
        this.awsMicroservices = awsMicroservices;
    }

    public Observable<GroupDaySummariesForMonth> fetchMonthForWorkerOnce(Date someDayInMonth) {
        // Moves any date to the first day of its month, so every day of one month maps to the same
        // cache key.
        final DateTime dt = new DateTime(someDayInMonth).withDayOfMonth(1);
        // withMinimumValue yields day 1 and withMaximumValue yields the month's last day (28 to
        // 31), both zero-padded; for example, February of a non-leap year gives a lastDay ending
        // in -02-28.
        final String firstDay = String.format(Locale.US, "%s-%02d-%02d", dt.getYear(), dt.getMonthOfYear(), dt.dayOfMonth().withMinimumValue().getDayOfMonth());
        final String lastDay = String.format(Locale.US, "%s-%02d-%02d", dt.getYear(), dt.getMonthOfYear(), dt.dayOfMonth().withMaximumValue().getDayOfMonth());

        Observable<GroupDaySummariesForMonth> result;
        if(mInFlightRequests.containsKey(firstDay)) {
            result = mInFlightRequests.get(firstDay);
        }
        else {
            // map stamps the response with the month's first day, share() lets all subscribers use
            // one upstream subscription, and doOnComplete clears the cache entry so a later call
            // starts a fresh request.
            result = awsMicroservices.getWorkerMonthlySchedule(firstDay, lastDay)
                    .map(c -> new GroupDaySummariesForMonth(dt.toDate(), c))
                    .doOnComplete(() -> mInFlightRequests.remove(firstDay))
                    .share();
            mInFlightRequests.put(firstDay, result);
        }
        return result;
    }

    /**
     * If needed, may fetch two months and extract a week of data.
     * @param firstDayOfWeek  Can be any date; will be truncated to midnight on that date.
     */
    public Observable<GroupDaySummariesForWeek> fetchWeekForWorkerOnce(Date firstDayOfWeek) {

        // Midnight of the given date, plus six days, gives seven days. isSplit is true when the
        // week crosses a month boundary; for example, a week starting on the 29th of a 31-day
        // month ends on the 4th of the next month.
        final DateTime firstDay = new DateTime(firstDayOfWeek).withTimeAtStartOfDay();
        final DateTime lastDay = firstDay.plusDays(6);
        final boolean isSplit = (lastDay.getMonthOfYear() != firstDay.getMonthOfYear());

        final Observable<GroupDaySummariesForMonth> feed1 = fetchMonthForWorkerOnce(firstDayOfWeek);
        // Observable.empty completes without emitting, so a week within one month merges to a
        // single month result.
        final Observable<GroupDaySummariesForMonth> feed2 = isSplit ? fetchMonthForWorkerOnce(lastDay.toDate()) : Observable.empty();

        // buffer(2) gathers the two month results into one list, or emits a list of one when the
        // merged stream completes with only one.
        return Observable.merge(feed1, feed2)
                .buffer(2)
                .map(oneOrTwoMonths -> extractWeekFromMonths(firstDay, lastDay, oneOrTwoMonths));

    }

    @VisibleForTesting
    public static GroupDaySummariesForWeek extractWeekFromMonths(DateTime firstDay, DateTime lastDay, List<GroupDaySummariesForMonth> oneOrTwoMonths) {

        firstDay = firstDay.withTimeAtStartOfDay();
        // Covers midnight of firstDay up to the end of lastDay, so summaries at any time on the
        // last day are included.
        final Interval interval = new Interval(firstDay, lastDay.withTimeAtStartOfDay().plusDays(1).minusMillis(1));

        final List<GroupDaySummary> contents = new ArrayList<>();
        // Sorts the caller's list in place; with the earlier month first, and dataset values in
        // comparator order, contents come out chronological.
        Collections.sort(oneOrTwoMonths, (lhs,rhs) -> lhs.firstDay.compareTo(rhs.firstDay));
        for (final GroupDaySummariesForMonth month : oneOrTwoMonths) {
            for(final GroupDaySummary gds : month.dataset.values()) {
                if(interval.contains(gds.getDateTime())) {
                    contents.add(gds);
                }
            }
        }
        return new GroupDaySummariesForWeek(firstDay.toDate(), contents);
    }

    /**
     * Stores day summaries in a TreeMap keyed by day; the month and week subclasses differ only in
     * type.
     */
    public static abstract class GroupDaySummaryData {

        public final DateTime firstDay;
        public final TreeMap<Date, GroupDaySummary> dataset;

        GroupDaySummaryData(Date firstDay, List<GroupDaySummary> data) {
            this.firstDay = new DateTime(firstDay);
            // Keys are compared with SGDateUtils.dayComparator(), and getDay looks up through the
            // same comparator. A later summary whose key compares equal replaces the earlier one.
            this.dataset = new TreeMap<>(SGDateUtils.dayComparator());
            for(final GroupDaySummary gds : data) {
                dataset.put(gds.getDay(), gds);
            }
        }

        @Nullable
        public GroupDaySummary getDay(Date day) { return dataset.get(day); }
        @Nullable
        public GroupDaySummary getDay(DateTime day) { return getDay(day.toDate()); }
    }

}
