package evsara.com.worknow.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.evsara.sgcore.enums.EnvironmentSetup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A class that contains helpful methods to store/fetch data in/from our Shared Preferences in the app.
 */
public class AppPrefs
{
//
// MEMBERS ====================================================================================
//

  public static final String PREFS_NAME = "WorkNowAppPrefs";
  public static final String PREFS_BEACON_UUID = "beaconUUID";
  public static final String PREFS_BEACON_MAJOR = "beaconMajor";
  public static final String PREFS_BEACON_MINOR = "beaconMinor";
  /**
   * Returned by getIntFromPrefs when the key is absent. Callers cannot tell a stored -1 from an
   * unset value.
   */
  public static final int DEFAULT_INT = -1;
  /**
   * constant for tracking if a user has seen the geo tracking view
   */
  private static final String PREFS_SEEN_GEO_TRACKING_VIEW = "userSeenGeoTrackingView";
  private static final String PREFS_USER_ID = "userId";
  private static final String PREFS_PROXY_HOST = "ProxyHost";
  private static final String PREFS_PROXY_PORT = "ProxyPort";
  private static final String PREFS_ENVIRONMENT_CHOSEN = "EnvironmentChosen";

  private static final String PREFS_LAST_LIGHTBULB_STEP = "lastLightBulbStep";

  private static final String PREFS_OUTCOMES_SUBMITTED = "outcomesSubmittedList";

  private static final String PREFS_WORKER_FIRST_NAME = "workerFirstName";

  /**
   * Every getter and setter reopens the same private preferences file through this context.
   */
  private final Context mContext;

//
// CONSTRUCTORS AND INITIALIZERS ==============================================================
//

  public AppPrefs(Context context)
  {
    mContext = context;
  }

//
// GETTERS AND SETTERS ========================================================================
//

  public SharedPreferences getSharedPrefs()
  {
    return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

//
// PUBLIC METHODS =============================================================================
//

  /**
   * public method for getting geo tracking view tracking
   *
   * @return boolean value for if the user has seen the geo tracking view
   */
  public boolean getSeenGeoTrackingView()
  {
    return getSharedPrefs().getBoolean(PREFS_SEEN_GEO_TRACKING_VIEW, false);
  }

  /**
   * public method for setting geo tracking view tracking to true
   */
  public void setSeenGeoTrackingView()
  {
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putBoolean(PREFS_SEEN_GEO_TRACKING_VIEW, true);
    // apply() writes to disk asynchronously. A read right after sees the new value through the
    // in-memory cache.
    editor.apply();
  }

  /**
   * This is used to correlate events back to a user in the Tracking service
   *
   * @param token The User ID
   */
  void setUserIdForTracking(String token)
  {
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putString(PREFS_USER_ID, token);
    editor.apply();
  }

  /**
   * This fetches the current user's ID so tracking can correlate events back to a user in the Tracking Server
   */
  String getUserIdForTracking()
  {
    return getSharedPrefs().getString(PREFS_USER_ID, null);
  }

  /**
   * The caller's string is the preference key itself, so it must not clash with any other key in
   * this file.
   */
  public void setSeenFeatureAwareness(String thisStringIDAndVersion)
  {
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putBoolean(thisStringIDAndVersion, true);
    editor.apply();
  }

  public boolean getSeenFeatureAwareness(String thisStringIDAndVersion)
  {
    return getSharedPrefs().getBoolean(thisStringIDAndVersion, false);
  }

  /**
   * @return The name of the chosen Environment, or the default one if none was chosen.
   */
  public String getEnvironmentChosen()
  {
    return getSharedPrefs().getString(PREFS_ENVIRONMENT_CHOSEN, EnvironmentSetup.Companion.getDEFAULT_ENVIRONMENT_NAME());
  }

  /**
   * Stores the chosen Environment
   *
   * @param environment The name of environment
   */
  public void setEnvironment(String environment)
  {
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putString(PREFS_ENVIRONMENT_CHOSEN, environment);
    editor.apply();
  }

  public String getProxyHost()
  {
    return getSharedPrefs().getString(PREFS_PROXY_HOST, null);
  }

  public void setProxyHost(String host)
  {
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putString(PREFS_PROXY_HOST, host);
    editor.apply();
  }

  public int getProxyPort()
  {
    // -1 means no port has been stored.
    return getSharedPrefs().getInt(PREFS_PROXY_PORT, -1);
  }

  public void setProxyPort(int port)
  {
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putInt(PREFS_PROXY_PORT, port);
    editor.apply();
  }

  public void saveIntToPrefs(int intToSave, String preferenceName)
  {
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putInt(preferenceName, intToSave);
    editor.apply();
  }

  public int getIntFromPrefs(String preferenceName)
  {
    return getIntFromPrefs(preferenceName, DEFAULT_INT);
  }

  public int getIntFromPrefs(String preferenceName, int defaultValue)
  {
    return getSharedPrefs().getInt(preferenceName, defaultValue);
  }

  public void saveStringToPrefs(String stringToSave, String preferenceName)
  {
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putString(preferenceName, stringToSave);
    editor.apply();
  }

  public String getStringFromPrefs(String preferenceName)
  {
    return getSharedPrefs().getString(preferenceName, null);
  }

  public String getUALastLightbulbStep()
  {
    return getSharedPrefs().getString(PREFS_LAST_LIGHTBULB_STEP, null);
  }

  public void setUALastLightbulbStep(String currentLightbulbStep)
  {
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putString(PREFS_LAST_LIGHTBULB_STEP, currentLightbulbStep);
    editor.apply();
  }

  public String getWorkerFirstName()
  {
    // Returns an empty string, not null, when no name has been stored.
    return getSharedPrefs().getString(PREFS_WORKER_FIRST_NAME, "");
  }

  public void setWorkerFirstName(String firstThenLastName)
  {
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putString(PREFS_WORKER_FIRST_NAME, firstThenLastName);
    editor.apply();
  }

  /**
   * Records that the outcome of a shift has been submitted
   * @param groupId the groupID of a completed shift
   */
  public void setOutcomeSubmittedAlready( final int groupId)
  {
    // Builds a fresh set instead of adding to the one from getStringSet, because SharedPreferences
    // does not allow modifying that returned set. Adding an ID that is already stored leaves the
    // set unchanged.
    final Set<String> previouslySubmittedOutcomes = new HashSet<>();
    for (Integer thisIntId : getOutcomesSubmittedAlready())
    {
      previouslySubmittedOutcomes.add(String.valueOf(thisIntId));
    }

    previouslySubmittedOutcomes.add(String.valueOf(groupId));
    SharedPreferences.Editor editor = getSharedPrefs().edit();
    editor.putStringSet(PREFS_OUTCOMES_SUBMITTED, previouslySubmittedOutcomes);
    editor.apply();
  }

  /**
   * Gets the Array list of groupIDs for shifts whose outcomes were submitted
   * @return array list of group IDs for shifts whose outcomes were already submitted
   */
  @NonNull
  public ArrayList<Integer> getOutcomesSubmittedAlready()
  {
    // Returns an empty list when nothing has been stored. The order follows the stored set and is
    // not fixed. Every entry must parse as an integer, which holds for values written by
    // setOutcomeSubmittedAlready.
    Set<String> previouslySubmittedOutcomes = getSharedPrefs().getStringSet(PREFS_OUTCOMES_SUBMITTED, null);
    ArrayList<Integer> returnArrayList = new ArrayList<Integer>();
    if (previouslySubmittedOutcomes != null)
    {
      for (String thisStr : previouslySubmittedOutcomes)
      {
        returnArrayList.add(Integer.valueOf(thisStr));
      }
    }
    return returnArrayList;
  }
}
