/*
 * Callback contract for shift-detail screens: the host swaps fragments with a slide direction,
 * reacts to claim, drop, short-notice, waitlist and geo-permission events, and stores an analytics
 * event to record on back press.
 */
package evsara.com.worknow.interfaces;

import androidx.fragment.app.Fragment;

import evsara.com.worknow.util.Analytics;
import evsara.com.worknow.util.SGViewUtils;

public interface ShiftDetailListener {

  void transitionToFragment(Fragment f, boolean addToBackstack, SGViewUtils.SlideDirection direction);

  void onDoneButtonClicked();

  void onGeoPermissionsNeeded();

  void onShiftSeriesClaim();
  void onShiftSeriesDrop();

  void showClaimConfirmed();

  void showLateDropThreaten();

  void onShortNoticeClaim();
  void onShortNoticeDrop();
  void showWaitlistConfirmed();

  void setAnalyticsEventToTrackOnBackPressed(Analytics.AnalyticEvent eventToTrackOnBackPressed);
}
