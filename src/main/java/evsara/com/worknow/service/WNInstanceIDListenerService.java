/*
 * When the instance ID token is refreshed, queues PushRegistrationService to run its registration
 * checks again.
 */
package evsara.com.worknow.service;

import com.google.android.gms.iid.InstanceIDListenerService;

public class WNInstanceIDListenerService extends InstanceIDListenerService {

  @Override
  public void onTokenRefresh() {
    PushRegistrationService.startIfNeeded(this);
  }
}
