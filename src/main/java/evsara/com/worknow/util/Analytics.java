/*
 * Builds analytics payloads and sends them to Firehose through the app's AmazonUtils instance.
 * Each public track method turns its arguments, or a Group, GroupDetails or Shift model, into a
 * JSON property object, usually a CustomProperties. Model fields are copied by the private
 * propertiesFor builders. The object then goes to the private sending overload, which adds the
 * event's display name, the KFR value and the tracking user id. Most methods catch JSONException
 * while building, log it through Timber and send nothing for that event. The only shared state is
 * the static user id, which is reread from AppPrefs on every send.
 */
package evsara.com.worknow.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsara.sgcore.util.AmazonUtils;
import com.evsara.sgcore.util.CustomProperties;
import com.evsara.sgcore.util.HashUtil;
import com.evsara.sgcorex.model.ClaimableState;
import com.evsara.sgcorex.model.Event;
import com.evsara.sgcorex.model.Group;
import com.evsara.sgcorex.model.Location;
import com.evsara.sgcorex.model.Shift;
import com.evsara.sgcorex.model.rimsky.GroupDetails;
import com.evsara.sgcorex.util.SGDateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import evsara.com.worknow.WorkNowAmazonUtils;

import timber.log.Timber;

/**
 * Every member is static, so callers use the class directly and nothing here is tied to an
 * instance.
 */
public class Analytics {
    /**
     * These three keys are public, unlike all other keys here, so code outside the class can use
     * them, for example as the propertyName argument of trackWithNumberProp.
     */
    public final static String PROPERTY_DROPS = "Drops";
    public final static String PROPERTY_ALL_STARS = "All-Stars";
    public final static String PROPERTY_LATE_DROPS = "Late Drops";
    /**
     * Set to false by trackShiftIsClaimed, which is the path both trackShift(Group) calls take.
     */
    private final static String PROPERTY_MY_SHIFT = "My Shift";
    private final static String PROPERTY_GROUP_ID = "Group ID";
    private final static String PROPERTY_EVENT_ID = "Event ID";
    private final static String PROPERTY_SHIFT_ID = "Shift ID";
    /**
     * For GroupDetails, Start Time and End Time are whole seconds and fall back to 0 when the date
     * is missing. For Group, the getter's value is put as returned.
     */
    private final static String PROPERTY_START_TIME = "Start Time";
    private final static String PROPERTY_END_TIME = "End Time";
    private final static String PROPERTY_DURATION = "Duration";
    /**
     * Filled from the event venue's postal code for a Group and from the location's postal code
     * for GroupDetails.
     */
    private final static String PROPERTY_ZIP_CODE = "ZIP";
    private final static String PROPERTY_RESET_MODE = "Reset Mode";
    private final static String PROPERTY_TYPE = "Type";

    /**
     * Claimable Status holds the status's toString() and Claimable Access holds the isAccess()
     * flag; both are read from a Group's ClaimableState.
     */
    private final static String PROPERTY_CLAIMABLE_STATUS = "Claimable Status";
    private final static String PROPERTY_CLAIMABLE_ACCESS = "Claimable Access";
    private final static String PROPERTY_NUM_SKILLS = "Skills";
    private final static String PROPERTY_SHIFT_WORKED = "Shift Was Worked";
    private final static String PROPERTY_SHIFT_OUTCOME = "Outcome";
    private final static String PROPERTY_TIMECARDS_DUE = "Timecards Due";
    /**
     * Put by trackShiftOutcomeNotesWorked together with Repeating and Company ID.
     */
    private final static String PROPERTY_RATING_SCORE = "Rating score";
    private final static String PROPERTY_LATITUDE = "Latitude";
    private final static String PROPERTY_LONGITUDE = "Longitude";

    private final static String PROPERTY_PROCESS_NAME = "Process Name";
    private final static String PROPERTY_SCREEN_NAME = "Screen Name";

    private static final String PROPERTY_LIGHTBULB_EMAIL = "Light Bulb Email";
    private static final String PROPERTY_ACTIONABLE_COMPONENT_TITLE = "Title";
    private static final String PROPERTY_ACTIONABLE_COMPONENT_URL = "URL";
    private static final String PROPERTY_EMAIL = "Email";
    private static final String PROPERTY_REASON = "Reason";
    /**
     * These two values are the Reason strings: out_of_market when the caller's flag is true and
     * not_interested otherwise.
     */
    private static final String OUT_OF_MARKET = "out_of_market";
    private static final String NOT_INTERESTED = "not_interested";
    private static final String PROPERTY_CITY = "City";
    private static final String PROPERTY_POSITION_NAME = "Position Name";
    private static final String PROPERTY_IS_EXPANDED = "Is Expanded";
    private static final String PROPERTY_IS_REPEATING = "Repeating";
    private static final String PROPERTY_COMPANY_ID = "Company ID";

    private static final String PROPERTY_DATE = "Date";
    private static final String PROPERTY_IS_WEEKLY = "Is Weekly";
    private static final String PROPERTY_ERROR_TYPE = "Error Type";
    private static final String PROPERTY_HAS_LOCATION = "Has Location";
    private static final String PROPERTY_LOCATION_ENABLED = "Location Enabled";
    private static final String PROPERTY_IS_AVAILABLE = "Is Available";
    private static final String PROPERTY_IS_WAITLIST_ONLY = "Is Waitlist Only";
    private static final String PROPERTY_IS_CLAIMED_BY_USER = "Is Claimed By User";

    /*
        Cached user id for tracking, backed by AppPrefs.
     */
    @Nullable private static String userId;

    /**
     * Writes the id to AppPrefs first, so it survives process restarts, then updates the in-memory
     * copy.
     */
    public static void setUserID(Context context, String userID) {
        new AppPrefs(context).setUserIdForTracking(userID);
        userId = userID;
    }

    /**
     * Always rereads AppPrefs and overwrites the cached field. Every send therefore uses the
     * persisted value, including one written through another AppPrefs instance.
     */
    public static String getUserID(Context context) {
        userId = new AppPrefs(context).getUserIdForTracking();
        return userId;
    }

    /**
     * Only the string passed to each constant is sent, through getEventName. Renaming a constant
     * leaves the reported name unchanged, while editing its string changes the name recorded in
     * Firehose.
     */
    public enum AnalyticEvent {
        APP_STARTED("App Started Up"),
        APP_ENTERED_FOREGROUND("App Entered Foreground"),
        APP_ENTERED_BACKGROUND("App Entered Background"),

        LOGIN_SCREEN("Login Screen"),
        LOGIN_FAILED("Login Failed"),

        VIEWED_HOME("Viewed Home"),
        VIEWED_FIND_SHIFTS("Viewed Find Shifts"),
        VIEWED_MY_SHIFTS("Viewed My Shifts"),
        VIEWED_PROFILE("Viewed Profile"),
        VIEWED_MY_ACCOUNT("Viewed My Account"),
        VIEWED_SKILLS("Viewed Skills"),
        REQ_UPDATE_PERSONAL_INFO("Requested Update Personal Info"),
        TAPPED_ALL_STARS_TOOL_TIP("Tapped All-Stars"),
        TAPPED_DROPS_TOOL_TIP("Tapped Drops"),
        TAPPED_LATE_DROPS_TOOL_TIP("Tapped Late Drops"),

        GROUP_DETAIL_VIEWED("Group Detail Viewed"),
        SHIFT_CLAIM_INTENT("Shift Claim Intent"),
        SHIFT_CLAIMED("Shift Claimed"),
        SHIFT_CLAIM_LAST_MINUTE("Shift Claim Last Minute"),
        SHIFT_CLAIM_FAILED("Shift Claim Failed"),
        SHIFT_DROPPED("Shift Dropped"),
        SHIFT_DROP_FAILED("Shift Drop Failed"),
        SHIFT_DROP_REQUIRES_CALL("Shift Drop Requires Call"),
        SHIFT_DROP_LAST_MINUTE("Shift Drop Last Minute"),
        SHIFT_DROP_CANCELED("Shift Drop Canceled"),
        SHIFT_DROP_EXIT("Shift Drop Exit"),
        SHIFT_VIEWED_DROP_POLICY("Shift Viewed Drop Policy"),
        SHIFT_CLOSED_DROP_POLICY("Shift Closed Drop Policy"),
        SHIFT_NCNS_REMINDER("Shift NCNS Reminder"),
        SHIFT_WAITLISTED("Shift Waitlisted"),
        SHIFT_WAITLIST_FAILED("Shift Waitlist Failed"),

        BROWSE_OTHER_OPPORTUNITIES("Browse Other Opportunities"),

        CALENDAR_EXPAND("Expand Calendar"),
        CALENDAR_CONTRACT("Contract Calendar"),
        CALENDAR_SHOW_TODAY("Show Today"),
        CALENDAR_NEXT_WEEK("Next Week"),
        CALENDAR_PREVIOUS_WEEK("Previous Week"),
        CALENDAR_NEXT_MONTH("Next Month"),
        CALENDAR_PREVIOUS_MONTH("Previous Month"),
        CALENDAR_ITEM_SELECTED("Calendar Item Selected"),

        TIMECARD_DID_YOU_WORK("Worked / Didn't work"),
        TIMECARD_FILLED_NO_WORK("Filed Timecard But Didnt Work"),
        TIMECARD_VIEW_SHIFT_DETAILS("Timecard Shift Details"),
        TIMECARD_NOTES_WORKED("Worked Shift Notes"),

        FEEDBACK_DIALOG_DISPLAYED("Feedback Dialog Displayed"),
        FEEDBACK_POSITIVE("Positive Feedback"),
        FEEDBACK_NEGATIVE("Negative Feedback"),
        FEEDBACK_PROVIDED("Wanted To Provide Feedback"),
        FEEDBACK_DECLINED("Did Not Want To Provide Feedback"),

        GEO_SETTINGS_WARNING_VIEWED("Viewed Geo Settings Warning"),
        GEO_RE_ENABLED_LOCATION_SERVICES("Reenabled Location Services"),

        A2A_CREATED_ACCOUNT("Created A2A Account"),
        A2A_LAUNCHED("Launched A2A"),

        LIGHTBULB_ERROR("Light Bulb Error"),

        LIGHTBULB_NAVIGATE_TO_STEP("Navigate To Light Bulb Step"),
        LIGHTBULB_SUBMITTED_STEP("Submitted Light Bulb Step"),
        ACTIONABLE_COMPONENT_TAPPED("Actionable Component Tapped"),
        OPPORTUNITY_SEARCH_ATTEMPT("Opportunity Search Attempt"),
        OPPORTUNITY_APPLICANT_PROSPECT("Applicant Prospect"),
        OPPORTUNITY_CELL_STATE_CHANGED("Opportunity Cell State Changed"),
        OPPORTUNITY_VIEWED_PROSPECT_SCREEN("Viewed Prospect Screen"),
        OPPORTUNITY_LIST_VIEWED("Viewed Opportunity List"),
        ACCOUNT_CREATION_VIEWED("Account Creation Viewed"),
        PAY_DETAILS_VIEWED("Pay Details Viewed"),
        LINKED_SHIFT_SCHEDULE_VIEWED("Linked Shift Schedule Viewed"),

        HOME_FEED_EMPTY("Home Screen Is Empty"),
        HOME_FEED_ERROR("Home Screen Error"),
        HOME_FEED_RECOMMENDED_SHIFT_TAPPED("Tapped Recommended Shift"),
        HOME_FEED_RECOMMENDED_SHIFT_FIND_SHIFTS_FOOTER_TAPPED("Tapped Recommended Find Shifts"),

        COGNITO_PASSWORD_RESET_EXCEPTION("Password Reset Error"),
        CLOCKED_IN("Clocked In"),
        CLOCKED_OUT("Clocked Out"),
        CLOCK_IN_OUTSIDE_RADIUS("Outside Clock In Radius"),
        CLOCK_OUT_OUTSIDE_RADIUS("Outside Clock Out Radius"),
        EARLY_CHECK_IN_WARNING("Early Check In Warning"),
        EARLY_CHECK_OUT_WARNING("Early Check Out Warning"),
        LATE_CHECK_IN_WARNING("Late Check In Warning"),
        LATE_CHECK_OUT_WARNING("Late Check Out Warning"),
        INACTIVITY_REFRESH("Home Screen Inactivity Refresh"),
        BROWSE_JOBS("Browse Jobs"),
        BROWSE_SHIFTS("Browse Shifts"),
        PULL_TO_REFRESH_HOME_SCREEN("Home Screen Pulled to Refresh"),

        ON_ERROR_ERROR_TRACK("onError error tracking");

        private final String mEventName;

        AnalyticEvent(String eventName) {
            this.mEventName = eventName;
        }

        public String getEventName() {
            return mEventName;
        }
    }

    /**
     * Tracks an event without any properties.
     */
    public static void track(final Context context, final AnalyticEvent event) {
        // Passing null as the third argument resolves to the (Context, AnalyticEvent, JSONObject)
        // overload, because the event is in second position. The event is sent with a null
        // property object.
        track(context, event, null);
    }

    /**
     * This overload is chosen only when the properties come before the event. In this class that
     * is trackShiftDropped; calls that pass the event first skip the hasError check.
     */
    private static void track(Context context, CustomProperties customProperties, AnalyticEvent event) {
        // When hasError() reports true the event is dropped silently, with no log line.
        if (customProperties.hasError()) { // Don't ping Firehose with bad JSON!
            return;
        }
        track(context, event, customProperties);
    }

    /**
     * Every send in this class ends here, with json being null for events without properties.
     */
    private static void track(Context context, AnalyticEvent event, JSONObject json) {
        // The AmazonUtils instance is fetched from WorkNowAmazonUtils on each call, not stored in
        // this class.
        AmazonUtils amazonUtils = WorkNowAmazonUtils.get(context);
        // The user id argument comes from getUserID, so each send performs an AppPrefs read.
        amazonUtils.buildOutJSONAndSendToFirehose(
                context,
                amazonUtils.getKFR(context),
                event.getEventName(),
                json,
                getUserID(context),
                true);
    }

    /**
     * trackApp, trackLogin, trackAppNav and trackCalendar are plain forwards to track. They accept
     * any AnalyticEvent and do not check its group.
     */
    public static void trackApp(Context context, AnalyticEvent event) {
        track(context, event);
    }

    public static void trackLogin(Context context, AnalyticEvent event) {
        track(context, event);
    }

    public static void trackAppNav(Context context, AnalyticEvent event) {
        track(context, event);
    }

    public static void trackCalendar(Context context, AnalyticEvent event) {
        track(context, event);
    }

    /**
     * Delegates to trackShiftIsClaimed, so the payload always carries My Shift = false next to the
     * group properties.
     */
    public static void trackShift(Context context, Group group, AnalyticEvent event) {
        trackShiftIsClaimed(context, group, event);
    }

    /**
     * The event comes before the properties here, so this reaches the sending overload directly
     * and skips the hasError check.
     */
    public static void trackShift(Context context, GroupDetails groupDetails, AnalyticEvent event) {
        CustomProperties customProperties = propertiesFor(groupDetails);
        track(context, event, customProperties);
    }

    /**
     * Sends only the group id and three claimability flags, not the time, duration or ZIP fields
     * built by propertiesFor(GroupDetails).
     */
    public static void trackGroupDetailsViewed(@NonNull Context context, @NonNull GroupDetails groupDetails) {
        CustomProperties customProperties = propertiesForGroupDetailsViewed(groupDetails);
        track(context, AnalyticEvent.GROUP_DETAIL_VIEWED, customProperties);
    }

    /**
     * Each flag is false when getClaimableStatus() returns null. For example, a null status gives
     * Is Available, Is Waitlist Only and Is Claimed By User all false, not absent.
     */
    private static CustomProperties propertiesForGroupDetailsViewed(@NonNull GroupDetails groupDetails) {
        return new CustomProperties()
                .put(PROPERTY_GROUP_ID, groupDetails.getId())
                .put(PROPERTY_IS_AVAILABLE, groupDetails.getClaimableStatus() != null && groupDetails.getClaimableStatus().isAvailable())
                .put(PROPERTY_IS_WAITLIST_ONLY, groupDetails.getClaimableStatus() != null && groupDetails.getClaimableStatus().isWaitlistable())
                .put(PROPERTY_IS_CLAIMED_BY_USER, groupDetails.getClaimableStatus() != null && groupDetails.getClaimableStatus().isClaimed());
    }

    /**
     * Builds on propertiesFor(group), which dereferences group without a null check, so the caller
     * must pass a non-null group. The try only covers the extra json.put through the JSONObject
     * type.
     */
    private static void trackShiftIsClaimed(Context context, Group group, AnalyticEvent event) {
        JSONObject json;
        try {
            json = propertiesFor(group);
            json.put(PROPERTY_MY_SHIFT, false);
        } catch (JSONException e) {
            // this shouldn't happen
            Timber.e(e, "Cannot create JSON object for analytic event!");
            return;
        }
        track(context, event, json);
    }

    /**
     * The date is formatted by SGDateUtils.briefDateFormatSlashes before it is stored. Is Weekly
     * records whether the calendar was in week or month mode.
     */
    public static void trackCalendarItemSelected(Context context, boolean isWeekly, Date date) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(Analytics.PROPERTY_IS_WEEKLY, isWeekly);
            json.put(Analytics.PROPERTY_DATE, SGDateUtils.briefDateFormatSlashes(date));
        } catch (JSONException e) { // this shouldn't happen
            Timber.e(e, "Cannot create JSON object for analytic event for Calendar Item Selected!");
            return;
        }
        track(context, AnalyticEvent.CALENDAR_ITEM_SELECTED, json);
    }

    /**
     * This is the only method here that passes properties before the event, so a CustomProperties
     * flagged by hasError() is dropped instead of sent.
     */
    public static void trackShiftDropped(Context context, Group group, AnalyticEvent event) {
        CustomProperties customProperties = propertiesFor(group);
        track(context, customProperties, event);
    }

    /**
     * Same payload as propertiesFor(group), plus the caller's error text under Error Type.
     */
    public static void trackShiftWithError(Context context, Group group, AnalyticEvent event, String error) {
        JSONObject json;
        try {
            json = propertiesFor(group);
            json.put(PROPERTY_ERROR_TYPE, error);
        } catch (JSONException e) { // this shouldn't happen
            Timber.e(e, "Cannot create JSON object for analytic event!");
            return;
        }
        track(context, event, json);
    }

    /**
     * The guard matters because propertiesForShiftOutcome reads shift.getGroup().getEvent()
     * without checks. When the shift, its group or its event is null, the method logs an error and
     * sends nothing.
     */
    public static void trackShiftOutcomeView (Context context, Shift shift) {
        if (shift == null || shift.getGroup() == null || shift.getGroup().getEvent() == null) {
            Timber.e("trackShiftOutcome has incomplete shift data");
        }
        else {
            // The single-argument builder passes 0 for timecards, so Timecards Due never appears
            // in this event.
            CustomProperties properties = propertiesForShiftOutcome(shift);
            track(context, AnalyticEvent.TIMECARD_VIEW_SHIFT_DETAILS, properties);
        }
    }

    /**
     * Same guard as trackShiftOutcomeView. Shift Was Worked is added after the ids, and Timecards
     * Due appears only when timeCardsDue is non-zero.
     */
    public static void trackShiftOutcomeDidYouWork (Context context, Shift shift, int timeCardsDue, boolean workedShift) {
        if (shift == null || shift.getGroup() == null || shift.getGroup().getEvent() == null) {
            Timber.e("trackShiftOutcome has incomplete shift data");
        }
        else {
            JSONObject json;
            try {
                json = propertiesForShiftOutcome(shift, timeCardsDue);
                json.put(PROPERTY_SHIFT_WORKED, workedShift);
            } catch (JSONException e) { // this shouldn't happen
                Timber.e(e, "Cannot create JSON object for analytic event!");
                return;
            }
            track(context, AnalyticEvent.TIMECARD_DID_YOU_WORK, json);
        }
    }

    /**
     * Same guard and id properties, with the caller's outcome string under Outcome and
     * TIMECARD_FILLED_NO_WORK as the event.
     */
    public static void trackShiftOutcomeNonWorked (Context context, Shift shift, int timeCardsDue, String outcome) {
        if (shift == null || shift.getGroup() == null || shift.getGroup().getEvent() == null) {
            Timber.e("trackShiftOutcome has incomplete shift data");
        }
        else {
            JSONObject json;
            try {
                json = propertiesForShiftOutcome(shift, timeCardsDue);
                json.put(PROPERTY_SHIFT_OUTCOME, outcome);
            } catch (JSONException e) { // this shouldn't happen
                Timber.e(e, "Cannot create JSON object for analytic event!");
                return;
            }
            track(context, AnalyticEvent.TIMECARD_FILLED_NO_WORK, json);
        }
    }

    /**
     * Adds Repeating and Company ID through propertiesForShiftOutcomeNotes, then the rating score.
     * Timecards Due is never present because the notes builder passes 0.
     */
    public static void trackShiftOutcomeNotesWorked (Context context, Shift shift, int ratingScore) {
        if (shift == null || shift.getGroup() == null || shift.getGroup().getEvent() == null) {
            Timber.e("trackShiftOutcomeNotesWorked has incomplete shift data");
        }
        else {
            JSONObject json;
            try {
                json = propertiesForShiftOutcomeNotes(shift);
                json.put(PROPERTY_RATING_SCORE, ratingScore);

            } catch (JSONException e) { // this shouldn't happen
                Timber.e(e, "Cannot create JSON object for analytic event!");
                return;
            }
            track(context, AnalyticEvent.TIMECARD_NOTES_WORKED, json);
        }
    }

    /**
     * Writes the event name to the debug log before sending it, unlike the other property-less
     * helpers.
     */
    public static void trackMisc(Context context, AnalyticEvent event) {
        Timber.d(event.getEventName());
        track(context, event);
    }

    /**
     * The count is put as given; the code neither checks nor clamps it, so 0 or a negative number
     * is sent as is.
     */
    public static void trackSkills(Context context, AnalyticEvent event, int numSkills) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(PROPERTY_NUM_SKILLS, numSkills);
        } catch (JSONException e) { // this shouldn't happen
            Timber.e(e, "Cannot create JSON object for analytic event!");
            return;
        }
        track(context, event, json);
    }

    /**
     * The key is chosen by the caller. A null propertyName makes JSONObject.put throw, and that
     * JSONException is logged with the event name and nothing is sent.
     */
    public static void trackWithNumberProp(Context context, AnalyticEvent event, String propertyName, int propertyValue) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(propertyName, propertyValue);
        } catch (JSONException e) { // this shouldn't happen
            Timber.e(e, "Cannot create JSON object for analytic event %s with property %s!", event.getEventName(), propertyName);
            return;
        }
        track(context, event, json);
    }

    /**
     * The email is passed through HashUtil's SHA3-256 helper, and only the hash is stored under
     * Light Bulb Email.
     */
    public static void trackLightbulbEvent(Context context, AnalyticEvent event, String processName, String screenName, String email) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(PROPERTY_PROCESS_NAME, processName);
            json.put(PROPERTY_SCREEN_NAME, screenName);
            json.put(PROPERTY_LIGHTBULB_EMAIL, HashUtil.Companion.getEncryptedStringHashUsingSHA3_256(email));
        } catch (JSONException e) {
            Timber.e(e, "Cannot create JSON object for trackLightbulbError");
            return;
        }
        track(context, event, json);
    }

    /**
     * The array is read as [longitude, latitude], index 0 then 1. Catching Exception rather than
     * only JSONException means a null or one-element array is logged and dropped instead of
     * crashing the caller.
     */
    public static void trackOpportunitySearchAttempt(Context context, double[] coordinates) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(PROPERTY_LONGITUDE, coordinates[0]);
            json.put(PROPERTY_LATITUDE, coordinates[1]);
        } catch (Exception e) {
            Timber.e(e, "Cannot create JSON object for trackOpportunitySearchAttempt");
            return;
        }
        track(context, AnalyticEvent.OPPORTUNITY_SEARCH_ATTEMPT, json);
    }

    /**
     * The email is put as passed in. A true location flag maps to out_of_market and false maps to
     * not_interested.
     */
    public static void createProspect(Context context, String email, boolean location) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(PROPERTY_EMAIL, email);
            json.put(PROPERTY_REASON, location ? OUT_OF_MARKET : NOT_INTERESTED);
        } catch (JSONException e) {
            Timber.e(e, "Cannot create JSON object for createProspect");
            return;
        }
        track(context, AnalyticEvent.OPPORTUNITY_APPLICANT_PROSPECT, json);
    }

    /**
     * Reports whether an opportunity card was expanded, keyed by its city and position name.
     */
    public static void trackOpportunityCardState(Context context, String city, String positionName, boolean expanded) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(PROPERTY_CITY, city);
            json.put(PROPERTY_POSITION_NAME, positionName);
            json.put(PROPERTY_IS_EXPANDED, expanded);
        } catch (JSONException e) {
            Timber.e(e, "Cannot create JSON object for trackOpportunityCardState");
            return;
        }
        track(context, AnalyticEvent.OPPORTUNITY_CELL_STATE_CHANGED, json);
    }

    public static void trackHomeScreenEmptyState(Context context) {
        track(context, AnalyticEvent.HOME_FEED_EMPTY);
    }

    public static void trackHomeScreenErrorState(Context context) {
        track(context, AnalyticEvent.HOME_FEED_ERROR);
    }

    /**
     * groupId is nullable and is put without a check; how a null value shows up in the payload
     * depends on the put call that handles it.
     */
    public static void trackHomeScreenRecommendedShiftTapped(@NonNull Context context, @Nullable Integer groupId) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(PROPERTY_GROUP_ID, groupId);
        } catch (JSONException e) {
            Timber.e(e, "Cannot create a JSON object for trackHomeScreenRecommendedShiftTapped method.");
            return;
        }
        track(context, AnalyticEvent.HOME_FEED_RECOMMENDED_SHIFT_TAPPED, json);
    }

    public static void trackHomeScreenRecommendedShiftsFooterTapped(@NonNull Context context) {
        track(context, AnalyticEvent.HOME_FEED_RECOMMENDED_SHIFT_FIND_SHIFTS_FOOTER_TAPPED);
    }

    /**
     * Uses the same flag-to-Reason mapping as createProspect: true gives out_of_market and false
     * gives not_interested.
     */
    public static void trackProspectScreenViewed(Context context, boolean isOutOfMarket) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(PROPERTY_REASON, isOutOfMarket ? OUT_OF_MARKET : NOT_INTERESTED);
        } catch (JSONException e) {
            Timber.e(e, "Cannot create JSON object for trackProspectScreenViewed");
            return;
        }
        track(context, AnalyticEvent.OPPORTUNITY_VIEWED_PROSPECT_SCREEN, json);
    }

    public static void trackViewedOpportunityList(Context context) {
        track(context, AnalyticEvent.OPPORTUNITY_LIST_VIEWED);
    }

    public static void trackPayDetailsViewed(@NonNull Context context) {
        track(context, AnalyticEvent.PAY_DETAILS_VIEWED);
    }

    public static void trackLinkedShiftScheduleViewed(@NonNull Context context) {
        track(context, AnalyticEvent.LINKED_SHIFT_SCHEDULE_VIEWED);
    }

    public static void trackAccountCreationViewed(@NonNull Context context) {
        track(context, AnalyticEvent.ACCOUNT_CREATION_VIEWED);
    }

    /**
     * Like trackLightbulbEvent but with the fixed LIGHTBULB_ERROR event, and the error message
     * goes under Error Type. The email is again sent only as its SHA3-256 hash.
     */
    public static void trackLightbulbError(Context context, String errorMessage, String processName, String screenName, String email) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(PROPERTY_ERROR_TYPE, errorMessage);
            json.put(PROPERTY_PROCESS_NAME, processName);
            json.put(PROPERTY_SCREEN_NAME, screenName);
            json.put(PROPERTY_LIGHTBULB_EMAIL, HashUtil.Companion.getEncryptedStringHashUsingSHA3_256(email));
        } catch (JSONException e) {
            Timber.e(e, "Cannot create JSON object for trackLightbulbError");
            return;
        }
        track(context, AnalyticEvent.LIGHTBULB_ERROR, json);
    }

    /**
     * Builds a plain JSONObject instead of a CustomProperties. The track call sits inside the try,
     * so any exception thrown while sending is also caught and logged here rather than reaching
     * the caller.
     */
    public static void trackActionableComponentClick(Context context, AnalyticEvent event, String processName, String screenName, String title, String url, String email) {
        try {
            final JSONObject json = new JSONObject();
            json.put(Analytics.PROPERTY_PROCESS_NAME, processName);
            json.put(Analytics.PROPERTY_SCREEN_NAME, screenName);
            json.put(Analytics.PROPERTY_ACTIONABLE_COMPONENT_TITLE, title);
            json.put(Analytics.PROPERTY_ACTIONABLE_COMPONENT_URL, url);
            json.put(Analytics.PROPERTY_LIGHTBULB_EMAIL, HashUtil.Companion.getEncryptedStringHashUsingSHA3_256(email));
            track(context, event, json);
        } catch (Exception e) {
            Timber.e(e, "Failed to create analytics event for actionable component click");
        }
    }

    /**
     * The Type key carries the error message. Reset Mode is ForcedPassword when resetForced is
     * true and UserReset otherwise.
     */
    public static void trackAmazonCognitoPasswordResetException(Context context, String errorMessage, boolean resetForced) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(PROPERTY_TYPE, errorMessage);
            json.put(PROPERTY_RESET_MODE, resetForced ? "ForcedPassword" : "UserReset");
        } catch (JSONException e) {
            Timber.e(e, "Cannot create a JSON object for trackAmazonCognitoPasswordResetException method.");
            return;
        }
        track(context, AnalyticEvent.COGNITO_PASSWORD_RESET_EXCEPTION, json);
    }

    /**
     * One payload shape serves both events; clockedIn picks CLOCKED_IN or CLOCKED_OUT. shiftId and
     * groupId are boxed and may be null.
     */
    public static void trackClockedInOrClockedOut(Context context, boolean clockedIn, boolean withLocation, boolean locationPermissionsEnabled, Integer shiftId, Integer groupId) {
        JSONObject json;
        try {
            json = new CustomProperties();
            json.put(PROPERTY_HAS_LOCATION, withLocation);
            json.put(PROPERTY_LOCATION_ENABLED, locationPermissionsEnabled);
            json.put(PROPERTY_SHIFT_ID, shiftId);
            json.put(PROPERTY_GROUP_ID, groupId);
        } catch (JSONException e) {
            Timber.e(e, "Cannot create a JSON object for trackClockedInOrClockedOut method.");
            return;
        }

        track(context, clockedIn ? AnalyticEvent.CLOCKED_IN : AnalyticEvent.CLOCKED_OUT, json);
    }

    /**
     * The remaining helpers send one fixed event each, with no properties.
     */
    public static void trackRefreshOfHomeScreenAfterInactivity(Context context) {
        track(context, AnalyticEvent.INACTIVITY_REFRESH);
    }

    public static void trackPullToRefreshOfHomeScreen(Context context) {
        track(context, AnalyticEvent.PULL_TO_REFRESH_HOME_SCREEN);
    }

    public static void trackClockInOutsideRadiusError(Context context) {
        track(context, AnalyticEvent.CLOCK_IN_OUTSIDE_RADIUS);
    }

    public static void trackClockOutOutsideRadiusError(Context context) {
        track(context, AnalyticEvent.CLOCK_OUT_OUTSIDE_RADIUS);
    }

    public static void trackBrowseOpportunities(Context context) {
        track(context, AnalyticEvent.BROWSE_OTHER_OPPORTUNITIES);
    }

    public static void trackBrowseShifts(Context context) {
        track(context, AnalyticEvent.BROWSE_SHIFTS);
    }

    public static void trackBrowseJobs(Context context) {
        track(context, AnalyticEvent.BROWSE_JOBS);
    }

    @NonNull
    private static CustomProperties propertiesFor(Group group) {
        CustomProperties customProperties = new CustomProperties()
                .put(PROPERTY_GROUP_ID, group.getId())
                .put(PROPERTY_START_TIME, group.getStartTime())
                .put(PROPERTY_END_TIME, group.getEndTime())
                .put(PROPERTY_DURATION, group.getTotalHoursScheduled());

        Event event = group.getEvent();
        if (event != null) {
            customProperties.put(PROPERTY_EVENT_ID, event.getId());
            // zipFromGroup returns null when the venue or its location is missing, so ZIP may be
            // put with a null value.
            customProperties.put(PROPERTY_ZIP_CODE, zipFromGroup(group));
        }

        ClaimableState claimableState = group.getClaimableState();
        if (claimableState != null) {
            if (claimableState.getStatus() != null) {
                customProperties.put(PROPERTY_CLAIMABLE_STATUS, claimableState.getStatus().toString());
            }
            // Claimable Access is put whenever a ClaimableState exists, even when its status is
            // null.
            customProperties.put(PROPERTY_CLAIMABLE_ACCESS, claimableState.isAccess());
        }
        return customProperties;
    }

    @NonNull
    private static CustomProperties propertiesFor(@NonNull GroupDetails groupDetails) {
        // Dividing getTime() by 1000 turns milliseconds into whole seconds, dropping the
        // remainder; for example 90_061_500 ms becomes 90_061. A missing start or end time is sent
        // as 0.
        long startTime = groupDetails.getStartTime() != null ? groupDetails.getStartTime().getTime() / 1000 : 0;
        long endTime = groupDetails.getEndTime() != null ? groupDetails.getEndTime().getTime() / 1000 : 0;
        CustomProperties customProperties = new CustomProperties()
                .put(PROPERTY_GROUP_ID, groupDetails.getId())
                .put(PROPERTY_START_TIME, startTime)
                .put(PROPERTY_END_TIME, endTime)
                .put(PROPERTY_DURATION, groupDetails.getDuration())
                .put(PROPERTY_EVENT_ID, groupDetails.getEventId());

        Location location = groupDetails.getLocation();
        if (location != null) {
            String postalCode = location.getPostalCode();
            if (postalCode != null) {
                customProperties.put(PROPERTY_ZIP_CODE, postalCode);
            }
        }

        return customProperties;
    }

    @NonNull
    private static CustomProperties propertiesForShiftOutcome(Shift shift, int timeCardsDue) {
        CustomProperties customProperties = new CustomProperties();
        int shiftId = shift.getId();
        int groupId = shift.getGroup().getId();
        int eventId = shift.getGroup().getEvent().getId();

        if (shiftId == 0) Timber.e("Analytics.propertiesFor: Shift is null, use id 0");
        if (groupId == 0) Timber.e("Analytics.propertiesFor: Group is null, use id 0");
        if (eventId == 0) Timber.e("Analytics.propertiesFor: Event is null, use id 0");

        customProperties.put(PROPERTY_SHIFT_ID, shiftId);
        customProperties.put(PROPERTY_GROUP_ID, groupId);
        customProperties.put(PROPERTY_EVENT_ID, eventId);
        if (timeCardsDue != 0) customProperties.put(PROPERTY_TIMECARDS_DUE, timeCardsDue);

        return customProperties;
    }

    @NonNull
    private static CustomProperties propertiesForShiftOutcome(Shift shift) {
        return propertiesForShiftOutcome(shift, 0);
    }

    @NonNull
    private static CustomProperties propertiesForShiftOutcomeNotes(Shift shift) {
        CustomProperties customProperties = propertiesForShiftOutcome(shift);
        Group group = shift.getGroup();

        boolean isRepeating = false;
        int companyId = 0;

        if (group != null) {
            isRepeating = group.isRepeating();
            Event e = group.getEvent();
            if (e != null) {
                companyId = group.getEvent().getCompanyId();
            }
        }

        customProperties.put(PROPERTY_IS_REPEATING, isRepeating);
        customProperties.put(PROPERTY_COMPANY_ID, companyId);

        return customProperties;
    }

    /**
     * Walks event, venue, location and postal code in one expression. A NullPointerException at
     * any step is caught, logged as a warning and turned into null, so callers get null instead of
     * a crash.
     */
    @Nullable private static String zipFromGroup(Group group) {
        try {
            return group.getEvent().getVenue().getLocation().getPostalCode();
        }
        catch (NullPointerException e) {
            Timber.w(e, "No Location data available for this group.");
            return null;
        }
    }
}
