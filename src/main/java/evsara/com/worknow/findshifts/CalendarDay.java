/*
 * Holds one calendar day's display state, built from an optional API day summary and fixed at
 * construction. A null summary makes every flag false, including the today flag. Otherwise the
 * availability, claimed and waitlist flags come from the summary.
 */
package evsara.com.worknow.findshifts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsara.sgcorex.model.rimsky.GroupDaySummary;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

class CalendarDay {

    private final LocalDate mDate;
    private final Boolean mIsTodaysDate;
    private final Boolean mHasGroupsAvailable;
    private final Boolean mHasClaimedShifts;
    private final Boolean mIsWaitlistable;

    public CalendarDay(@NonNull LocalDate date, @Nullable GroupDaySummary apiData) {

        mDate = date;

        if (apiData == null) {
            mHasClaimedShifts = mIsWaitlistable = mHasGroupsAvailable = mIsTodaysDate = false;
        } else {
            mHasGroupsAvailable = apiData.isAvailable();
            mHasClaimedShifts = apiData.isClaimed();
            mIsWaitlistable = apiData.isWaitlistable();
            // Evaluated once, so an instance built before midnight keeps its old answer after the
            // date changes.
            mIsTodaysDate = DateTime.now().toLocalDate().isEqual(date);
        }
    }

    public LocalDate getDate() {
        return mDate;
    }

    public Boolean isTodaysDate() {
        return mIsTodaysDate;
    }

    public Boolean getHasGroupsAvailable() {
        return mHasGroupsAvailable;
    }

    public Boolean getHasClaimedShifts() {
        return mHasClaimedShifts;
    }

    public Boolean getIsWaitlistable() {
        return mIsWaitlistable;
    }
}
