/*
 * Logs each received intent, then returns early with a warning when no user is signed in.
 */
package evsara.com.worknow.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import evsara.com.worknow.api.WNIdentityManager;

import timber.log.Timber;

/**
 * General WorkNow BroadcastReceiver for push notifications. Only logs what it receives.
 */
public class WorkNowBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive called...");
        Timber.d(intent.toString());

        intent.getExtras();

        if (WNIdentityManager.getInstance(context).getUser() == null) {
            Timber.w("User got a notification but is not logged in");
            return;
        }

        // With a user signed in, the fake GCM action is only logged as an error. Putting the
        // constant first keeps a null action from throwing.
        if ("com.worknow.ACTION_FAKE_GCM".equals(intent.getAction())) {
            Timber.e("Got a fake GCM message in production mode! Intent: %s", intent);
        }
    }

}
