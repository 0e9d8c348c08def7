/*
 * Tracks app launches and whether the feedback prompt was already requested, keeping both in a
 * private SharedPreferences file so they survive restarts. One lazily created instance loads the
 * stored values in its constructor and then works from memory. onAppLaunch increments and saves
 * the count, setFeedbackWasRequested saves the flag and logs an analytics event, and
 * shouldShowFeedback checks only the in-memory values.
 */
package evsara.com.worknow.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import evsara.com.worknow.util.Analytics;

/**
 * Make the decision of whether the feedback prompt should be shown
 */
public class FeedbackManager {

    /**
     * With this value, the third recorded launch (count 3) is the first that makes the prompt
     * eligible.
     */
    private static final int PROMPT_LAUNCH = 3;
    private static final String PREF_NAME = "evsara.com.worknow.feedback.prefs";
    private static final String KEY_NUM_LAUNCHES = "number of launches";
    private static final String KEY_FEEDBACK_REQUESTED = "feedback was requested";

    private static FeedbackManager sSharedInstance = null;

    public static FeedbackManager getInstance(@NonNull Context context) {

        // Only the first caller's context is used to load preferences; later contexts are ignored
        // here.
        if (sSharedInstance == null) {
            sSharedInstance = new FeedbackManager(context);
        }
        return sSharedInstance;
    }

    private Integer mLaunchCount = 0;
    private Boolean mFeedbackWasRequested = false;

    private FeedbackManager(Context context) {
        SharedPreferences prefs = getPrefs(context);
        mLaunchCount = prefs.getInt(KEY_NUM_LAUNCHES, 0);
        mFeedbackWasRequested = prefs.getBoolean(KEY_FEEDBACK_REQUESTED, false);
    }

    public void onAppLaunch(Context context) {
        SharedPreferences prefs = getPrefs(context);
        mLaunchCount++;
        prefs.edit().putInt(KEY_NUM_LAUNCHES, mLaunchCount).apply();
    }

    public boolean shouldShowFeedback() {
        // Once the flag is set, this stays false no matter how many more launches follow.
        return mLaunchCount >= PROMPT_LAUNCH && !mFeedbackWasRequested;
    }

    public void setFeedbackWasRequested(Context context) {
        getPrefs(context).edit().putBoolean(KEY_FEEDBACK_REQUESTED, true).apply();
        mFeedbackWasRequested = true;
        Analytics.trackMisc(context, Analytics.AnalyticEvent.FEEDBACK_DIALOG_DISPLAYED);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

}
