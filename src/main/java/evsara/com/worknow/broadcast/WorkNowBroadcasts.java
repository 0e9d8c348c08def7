/*
 * Holds the action strings and an extra key for in-app broadcasts, plus a helper that announces a
 * shift change. sendShiftChangedNotification calls invalidateCache on the GroupsAvailableClient
 * instance and then sends a SHIFT_CHANGED intent through LocalBroadcastManager.
 * getLocalBroadcastManager obtains that manager defensively, so when none is available the call
 * ends quietly instead of crashing.
 */
package evsara.com.worknow.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evsara.sgcore.api.GroupsAvailableClient;

import timber.log.Timber;

public class WorkNowBroadcasts {

    public static final String MAIN_ACTIVITY_FIND_SHIFTS = "evsara.com.worknow.MainActivityFindShifts";

    public static final String SHOW_MONTH_CALENDAR_REQUESTED = "evsara.com.worknow.ShowMonthCalendarRequested";

    public static final String SHOW_WEEK_CALENDAR_REQUESTED = "evsara.com.worknow.ShowWeekCalendarRequested";

    public static final String REFRESH_CALENDAR_REQUESTED = "evsara.com.worknow.REFRESH_CALENDAR_REQUESTED";

    public static final String EXTRA_FIND_SHIFTS_GOTO_DATE = "extraFindShiftsGotoDate";

    public static final String EXTERNAL_DAY_CHANGE = "evsara.com.worknow.ExternalCalendarDayChange";

    public static final String SHIFT_CHANGED = "evsara.com.worknow.ShiftChanged";

    public static void sendShiftChangedNotification(Context context) {
        // The invalidation comes before the manager lookup, so it still runs when the broadcast
        // itself is skipped.
        GroupsAvailableClient.getInstance().invalidateCache();
        Intent intent = new Intent(SHIFT_CHANGED);
        LocalBroadcastManager lbm = getLocalBroadcastManager(context);
        if (lbm == null) {
            return;
        }
        lbm.sendBroadcast(intent);
    }

    private static LocalBroadcastManager getLocalBroadcastManager(Context context) {
        LocalBroadcastManager lbm = null;
        // getInstance dereferences the context, so a null context shows up here as a
        // NullPointerException; it is logged at debug level and the method goes on to return null.
        try {
            lbm = LocalBroadcastManager.getInstance(context);
        } catch (NullPointerException ex) {
            Timber.d(ex, "Error geting a LocalBroadcastManager");
        }

        if (lbm == null) {
            Timber.w("Cannot get a LocalBroadcastManager instance");
        }

        return lbm;
    }
}
