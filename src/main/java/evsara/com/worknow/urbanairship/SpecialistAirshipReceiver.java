package evsara.com.worknow.urbanairship;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import evsara.com.worknow.jobdetails.JobDetailsActivity;
import evsara.com.worknow.notification.PushNotification;
import evsara.com.worknow.util.NotificationUtils;

import timber.log.Timber;

/*
 * These Airship listeners react when a channel is registered
 * or a push notification arrives.
 */

public class SpecialistAirshipReceiver extends AirshipReceiver
{
  /**
   * Listeners must register for this same action string. The broadcast stays inside the app
   * process.
   */
  private static final String ACTION_UPDATE_CHANNEL = "ACTION_UPDATE_CHANNEL";

  /**
   * Both channel callbacks send the same broadcast, so one listener handles a new channel and a
   * changed one alike.
   */
  @Override
  protected void onChannelCreated(@NonNull Context context, @NonNull String channelId)
  {
    Timber.i("Channel created. Channel Id: %s.", channelId);

    // send a local broadcast
    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_CHANNEL));
  }

  @Override
  protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId)
  {
    Timber.i("Channel updated. Channel Id: %s.", channelId);

    // emulate onChannelCreated
    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_CHANNEL));
  }

  @Override
  protected void onChannelRegistrationFailed(@NonNull Context context)
  {
    Timber.i("Channel registration failed.");
  }

  @Override
  protected void onPushReceived(@NonNull Context context, @NonNull PushMessage message, boolean notificationPosted)
  {
    Timber.i("Received push message. Alert: %s. posted notification: %b", message.getAlert(), notificationPosted);
  }

  @Override
  protected void onNotificationPosted(@NonNull Context context, @NonNull NotificationInfo notificationInfo)
  {
    Timber.i("Notification posted. Alert: %s. NotificationId: %d", notificationInfo.getMessage().getAlert(), notificationInfo.getNotificationId());
  }

  @Override
  protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo)
  {
    Timber.i("Notification opened. Alert: %s. NotificationId: %d", notificationInfo.getMessage().getAlert(), notificationInfo.getNotificationId());

    // Return true when we start an activity ourselves so the home activity isn't started as well;
    // otherwise return false so Airship handles the notification's content Intent.
    PushMessage message = notificationInfo.getMessage();
    // A switch on a null enum throws NullPointerException, so a push with no recognised type skips
    // the switch and returns false.
    PushNotification notification = new PushNotification(message);
    PushNotification.PushType type = notification.getPushType();
    Intent intent = null;

    if (type != null)
    {
      switch (type)
      {
        // Job opportunities open by job hash and grouped jobs by job ID. If the needed value is
        // missing, no intent is built and Airship's default handling runs.
        case JOB_OPPORTUNITY:
          @Nullable final String jobHash = notification.getJobHash();
          if (jobHash != null)
          {
            intent = JobDetailsActivity.intentForJobOpportunity(context, jobHash);
            intent.setAction(jobHash); // To avoid old versions of the same details page reopening
            // This callback's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tags the launch with JOB_DETAIL_REQUEST_CODE, read back through the shared
            // REQUEST_CODE extra key.
            intent.putExtra(NotificationUtils.REQUEST_CODE, NotificationUtils.JOB_DETAIL_REQUEST_CODE);
          }
          break;

        case JOBS:
          @Nullable final String jobId = notification.getJobID();
          if (jobId != null)
          {
            intent = JobDetailsActivity.intentWithGroup(context, jobId);
            intent.setAction(jobId); // To avoid old versions of the same details page reopening
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(NotificationUtils.REQUEST_CODE, NotificationUtils.JOB_DETAIL_REQUEST_CODE);
          }
          break;
      }
    }

    // Only a built intent counts as handled. Every other path returns false so the open is not
    // swallowed.
    if (intent != null)
    {
      context.startActivity(intent);
      return true;
    }

    return false;
  }

  @Override
  protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo, @NonNull ActionButtonInfo actionButtonInfo)
  {
    Timber.i("Notification action button opened. Button ID: %s. NotificationId: %d", actionButtonInfo.getButtonId(), notificationInfo.getNotificationId());

    // Return false here to allow Airship to automatically handle the action button's pending
    // intent but allow app-specific handling to occur.
    return false;
  }

  @Override
  protected void onNotificationDismissed(@NonNull Context context, @NonNull NotificationInfo notificationInfo)
  {
    Timber.i("Notification dismissed. Alert: %s. Notification ID: %d", notificationInfo.getMessage().getAlert(), notificationInfo.getNotificationId());
  }

}
