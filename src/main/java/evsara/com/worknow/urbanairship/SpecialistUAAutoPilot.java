/*
 * Sets up the Airship SDK at startup. createAirshipConfigOptions supplies the app keys and sender
 * ID, and onAirshipReady, called by Airship after takeoff, builds the notification factory that
 * draws incoming pushes. The factory applies the app's icon, brand color, sound and vibration, and
 * on Android 8.0 and later posts to channel "10004", the same ID that
 * NotificationUtils.createNotificationChannel creates.
 */
package evsara.com.worknow.urbanairship;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.push.notifications.NotificationFactory;

import evsara.com.worknow.R;

public class SpecialistUAAutoPilot extends Autopilot
{
  @Override
  @Nullable
  public AirshipConfigOptions createAirshipConfigOptions(@NonNull Context context)
  {
    // setInProduction(true) makes Airship use the production key and secret; the development pair
    // is set but not selected.
    return new AirshipConfigOptions.Builder()
        .setDevelopmentAppKey("YOUR_DEVELOPMENT_APP_KEY")
        .setDevelopmentAppSecret("YOUR_DEVELOPMENT_APP_SECRET")
        .setProductionAppKey("YOUR_PRODUCTION_APP_KEY")
        .setProductionAppSecret("YOUR_PRODUCTION_APP_SECRET")
        .setInProduction(true)
        .setGcmSender("YOUR_GCM_SENDER_ID")
        .build();
  }

  @Override
  public void onAirshipReady(UAirship airship)
  {
    super.onAirshipReady(airship);

    NotificationFactory factory = new DefaultNotificationFactory(UAirship.getApplicationContext());
    factory.setSmallIconId(R.drawable.ic_notification);
    factory.setColor(ContextCompat.getColor(UAirship.getApplicationContext(), R.color.brand_evsara_green));
    factory.setLargeIcon(R.drawable.ic_launcher);
    factory.setNotificationDefaultOptions(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      // On Android 8.0+ a notification sent to a channel that does not exist is not shown, so
      // NotificationUtils.createNotificationChannel must have run first.
      factory.setNotificationChannel("10004");
    }

    // Replaces Airship's default factory, so pushes it shows from now on use these settings.
    airship.getPushManager().setNotificationFactory(factory);
  }
}
