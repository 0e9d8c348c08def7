package evsara.com.worknow.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import evsara.com.worknow.activity.WorkNowActivity;
import evsara.com.worknow.api.WorkNowApiProvider;

import timber.log.Timber;

/**
 * Fragment Utility
 */

public class FUtils
{
  /**
   * Returns null when the fragment's activity is not a WorkNowActivity, so callers must check for
   * null.
   */
  public static WorkNowActivity getActivity(Fragment fragment)
  {
    WorkNowActivity activity = null;
    FragmentActivity fragmentActivity = fragment.getActivity();
    try
    {
      activity = (WorkNowActivity) fragmentActivity;
    }
    catch (ClassCastException e)
    {
      Timber.e(e, "Cannot cast Activity to BaseActivity", fragmentActivity);
    }
    return activity;
  }

  /**
   * @param fragment needed to get an instance of the enclosing {@link evsara.com.worknow.activity.WorkNowActivity}, if any
   * @return the enclosing activity's API provider, or null if there is none
   */
  public static WorkNowApiProvider getApiProvider(Fragment fragment)
  {
    // A fragment whose activity is not a WorkNowActivity gets null here and not an exception.
    WorkNowActivity activity = getActivity(fragment);
    if (activity == null)
    {
      return null;
    }
    return activity.getApiProvider();
  }
}
