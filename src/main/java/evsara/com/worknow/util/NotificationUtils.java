/*
 * Holds the request-code constants that tag notification intents, plus two helpers.
 * singleTaskIntent wraps an Activity intent in a PendingIntent that carries its parent back stack.
 * createNotificationChannel makes sure the "10004" channel, which the Airship notification factory
 * targets, exists on Android 8.0 and later.
 */
package evsara.com.worknow.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import evsara.com.worknow.R;

public class NotificationUtils
{

  /**
   * Intent extra key that stores one of the codes below; the Airship receiver puts
   * JOB_DETAIL_REQUEST_CODE under it.
   */
  public static final String REQUEST_CODE = "requestCode";

  public static final int SHIFT_DETAIL_REQUEST_CODE = 1000;

  public static final int PROFILE_VIEW_CODE = 1001;

  public static final int MAIN_ACTIVITY_CODE = 1002;

  public static final int JOB_DETAIL_REQUEST_CODE = 1003;

  public static PendingIntent singleTaskIntent(Context context, int requestCode, Intent intent)
  {
    // setFlags overwrites any flags the caller already set on this intent.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The parent activities declared in the manifest are stacked under the target so Back leads to
    // them. FLAG_CANCEL_CURRENT cancels an earlier matching PendingIntent with the same request
    // code, so the new extras are used.
    return TaskStackBuilder.create(context)
        .addNextIntentWithParentStack(intent)
        .getPendingIntent(requestCode, PendingIntent.FLAG_CANCEL_CURRENT);
  }

  /**
   * New for API 26 - Android channels used to categorize notifications.
   * @param context - application context
   * @return created NotificationChannel (if needed)
   */
  public @Nullable static NotificationChannel createNotificationChannel(Context context)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // An existing channel is returned as it is, so the settings below apply only when it is
      // first created.
      NotificationChannel channel = manager.getNotificationChannel("10004");
      if (channel == null)
      {
        final String name = context.getString(R.string.notification_channel_name);
        final String description = context.getString(R.string.notification_channel_description);
        channel = new NotificationChannel("10004", name, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setDescription(description);
        channel.setLightColor(ContextCompat.getColor(context, R.color.brand_evsara_green));
        manager.createNotificationChannel(channel);
      }
      return channel;
    }
    // Channels do not exist before API 26, so callers get null there.
    return null;
  }
}
