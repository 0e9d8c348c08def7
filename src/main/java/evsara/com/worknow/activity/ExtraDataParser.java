/*
 * Pulls a group id, shift id, job id or job-opportunity hash out of an activity's launch Intent.
 * Each getter first checks the Intent extras. If the value is missing there, it falls back to the
 * path of the Intent's data URI, which can take the form "specialists/<kind>/<id>" or
 * "<kind>/<id>". Missing values come back as -1 for ints and as "" or null for strings. The Intent
 * and its extras are read once, in the constructor.
 */
package evsara.com.worknow.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.List;

import timber.log.Timber;

public class ExtraDataParser {
    private static final String NEW_SEGMENT_URI = "specialists";
    public static final String EXTRA_GROUP_ID = "intentGroupIdKey";
    public static final String EXTRA_JOB_ID = "intentJobIdKey";
    public static final String EXTRA_SHIFT_ID = "intentShiftIdKey";
    public static final String EXTRA_JOB_OPPORTUNITY_HASH = "intentJobHashKey";

    private final Intent mIntent;
    private final Bundle mBundle;

    public ExtraDataParser(Activity activity) {
        mIntent = activity.getIntent();
        mBundle = mIntent.getExtras();
    }

    /**
     * Takes an Intent directly so tests can build one without an Activity.
     */
    @VisibleForTesting public ExtraDataParser(Intent intent) {
        mIntent = intent;
        mBundle = intent.getExtras();
    }

    /**
     * A stored extra of -1 counts as absent. For example, a path "specialists/group/42" gives 42,
     * and "group/7" gives 7.
     */
    public int getGroupId() {
        int groupId;
        groupId = mBundle != null ? mBundle.getInt(EXTRA_GROUP_ID, -1) : -1;

        if (groupId == -1 && pathMatches(NEW_SEGMENT_URI + "/group")) {
            groupId = getIntPathComponent(2, -1);
        }
        if (groupId == -1 && pathMatches("group")) {
            groupId = getIntPathComponent(1, -1);
        }
        return groupId;
    }

    public int getShiftId() {
        int shiftId;
        shiftId = mBundle != null ? mBundle.getInt(EXTRA_SHIFT_ID, -1) : -1;

        if (shiftId == -1 && pathMatches(NEW_SEGMENT_URI + "/shift")) {
            shiftId = getIntPathComponent(2, -1);
        }
        if (shiftId == -1 && pathMatches("shift")) {
            shiftId = getIntPathComponent(1, -1);
        }
        return shiftId;
    }

    public String getJobId() {
        String jobId;
        jobId = mBundle != null ? mBundle.getString(EXTRA_JOB_ID, "") : "";

        if (jobId.isEmpty() && pathMatches(NEW_SEGMENT_URI + "/job")) {
            jobId = getStringPathComponent(2);
        }
        // The null check is needed because the "specialists/job" branch returns null when the path
        // has no third segment.
        if (jobId != null && jobId.isEmpty() && pathMatches("job")) {
            jobId = getStringPathComponent(1);
        }
        return jobId;
    }

    @Nullable public String getJobOpportunityHash() {
        // Returns null only when the Intent has no extras at all, and "" when extras exist but
        // lack the key. The URI is never consulted for this value.
        return mBundle != null ? mBundle.getString(EXTRA_JOB_OPPORTUNITY_HASH, "") : null;
    }

    public boolean isEmpty() {
        // True only when there are no extras and also no data URI.
        return mBundle == null && hasNoUri();
    }

    private boolean hasNoUri() {
        return mIntent == null || mIntent.getData() == null;
    }

    private String getStringPathComponent(int pos) {
        final Uri uri = mIntent.getData();
        List<String> pathSegments = null;
        if (uri != null) {
            pathSegments = uri.getPathSegments();
        }
        if (pathSegments == null) {
            return null;
        }
        // Positions past the last segment give null rather than throwing. For example, pos 2 on
        // "group/7" returns null.
        if (pathSegments.size()-1 < pos) {
            return null;
        }
        return pathSegments.get(pos);
    }

    /**
     * A segment that is not an integer, such as "abc" in "group/abc", is logged and the default is
     * returned.
     */
    private int getIntPathComponent(int pos, int defaultInt) {
        final String component = getStringPathComponent(pos);
        if (component == null) {
            return defaultInt;
        }
        try {
            return Integer.valueOf(component);
        } catch (NumberFormatException e) {
            Timber.e(e, "NaN at the specified Uri position");
        }
        return defaultInt;
    }

    private boolean pathMatches(String pathComponent) {
        if (hasNoUri()) {
            return false;
        }
        String uriPathComponent;
        // For a two-level pattern the first two segments are joined with "/". A missing second
        // segment joins as the text "null", so a one-segment path never matches.
        if (pathComponent.contains(NEW_SEGMENT_URI)) {
            uriPathComponent = getStringPathComponent(0) + "/" + getStringPathComponent(1);
        } else {
            uriPathComponent = getStringPathComponent(0);
        }
        return uriPathComponent != null && uriPathComponent.equals(pathComponent);
    }
}
