/*
 * Exercises push handling end to end on Robolectric. Sign-in and a token refresh each register the
 * device with the in-process backend. A GCM-style push and an Airship open broadcast each lead to
 * a details screen, and PushNotification's reading of push keys is checked directly. Registration
 * runs as a scheduled job that Robolectric only records, so runScheduledRegistration runs it by
 * hand before the backend's device list is read through devices() under the backend's lock.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.api.WNIdentityManager;
import evsara.com.worknow.jobdetails.JobDetailsActivity;
import evsara.com.worknow.notification.PushNotification;
import evsara.com.worknow.notification.PushNotification.PushType;
import evsara.com.worknow.service.PushDispatchService;
import evsara.com.worknow.service.PushRegistrationService;
import evsara.com.worknow.service.WNInstanceIDListenerService;
import evsara.com.worknow.shiftdetail.ShiftDetailsActivity;
import worknow.launcher.StartApp;

/**
 * The shadow applies to every test in the class, so any code asking GoogleApiAvailability sees
 * Play services as present.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.PlayServicesInstalled.class)
public class PushTest {
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();

    /** The device has Google Play services (Robolectric's has none). */
    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class PlayServicesInstalled {
        /**
         * Answers SUCCESS whatever context is passed, in place of the real availability check.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void signInRegistersDeviceAndTokenRefreshRegistersItAgain() throws Exception {
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        // runScheduledRegistration fails the test unless sign-in scheduled a
        // PushRegistrationService job; running that job is what adds the device record read next.
        runScheduledRegistration();
        JsonObject device = devices().get(0).getAsJsonObject();
        WNIdentityManager identity = WNIdentityManager.getWorkNowIdentityManager(context);
        assertEquals("android", device.get("device_platform").getAsString());
        assertEquals(1, device.getAsJsonObject("user").get("id").getAsInt());
        assertNotNull(identity.getUserDeviceRegistrationId());
        assertEquals(identity.getUserDeviceRegistrationId(), device.get("device_token").getAsString());
        assertEquals(device.get("id").getAsInt(), identity.getUserDeviceId());

        // Starting the token-refresh listener service schedules a new registration job; running it
        // adds a second device record rather than replacing the first.
        Robolectric.buildService(WNInstanceIDListenerService.class).create().startCommand(0, 1);
        runScheduledRegistration();
        assertEquals(2, devices().size());
    }

    @Test
    public void pushWithShiftIdOpensThatShiftsDetails() throws Exception {
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        // "alert" is the notification text and "s" the shift id, the same short keys
        // PushNotification reads in pushKeysGiveIdsAndTypeAndShortKeysWin.
        Intent push = new Intent().putExtra("alert", "Your shift starts soon").putExtra("s", "1021");
        Robolectric.buildService(PushDispatchService.class, push).create().startCommand(0, 1);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Notifications on Android O and later need a registered channel, so the channel this
        // notification names must exist.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("Your shift starts soon", shadowOf(notification).getContentText());
        // Sending the content intent stands in for tapping the notification; current() is read
        // only after settle().
        notification.contentIntent.send();
        app.host.settle();
        assertTrue(app.host.current() instanceof ShiftDetailsActivity);
        assertTrue(StartApp.visibleTexts(app.host.current()).contains("Spring Gala"));
        assertTrue(app.back() instanceof MainActivity); // its parent, from the manifest
    }

    @Test
    public void airshipJobOpportunityPushOpensThatJob() throws Exception {
        app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        Bundle push = new Bundle();
        // "t" is the push type id that PushNotification reads, here 17.
        push.putString("t", "17");
        push.putString("h", "h-2");
        // The broadcast is limited to the app's own package and carries the bundle as the Airship
        // push message extra, as an opened Airship notification would.
        context.sendBroadcast(new Intent(AirshipReceiver.ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_PUSH_MESSAGE, push));
        app.host.settle();
        assertTrue(app.host.current() instanceof JobDetailsActivity);
        assertTrue(StartApp.visibleTexts(app.host.current()).contains("Front Desk Agent"));
    }

    @Test
    public void pushKeysGiveIdsAndTypeAndShortKeysWin() {
        Bundle extras = new Bundle();
        extras.putString("alert", "short");
        extras.putString("com.urbanairship.push.ALERT", "airship");
        extras.putString("s", "12");
        extras.putString("t", "10");
        // Worked case: both alert keys are set and getAlert gives "short"; "s"=12 gives shift id
        // 12; with no group key hasGroupId is false; "t"=10 maps to SKILL_ADDED.
        PushNotification push = new PushNotification(extras);
        assertEquals("short", push.getAlert());
        assertTrue(push.hasShiftId());
        assertEquals(12, push.getShiftId());
        assertFalse(push.hasGroupId());
        assertEquals(PushType.SKILL_ADDED, push.getPushType());

        // No type is UNSPECIFIED from GCM but none from Airship; an unknown type id is none.
        assertEquals(PushType.UNSPECIFIED, new PushNotification(new Bundle()).getPushType());
        assertNull(new PushNotification(new PushMessage(new Bundle())).getPushType());
        extras.putString("t", "14");
        assertNull(new PushNotification(extras).getPushType());
    }

    /** Runs the registration job the app scheduled, as the system would (Robolectric only records it). */
    private void runScheduledRegistration() throws Exception {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // Takes the first pending job whose service is PushRegistrationService; orElseThrow fails
        // the test if none was scheduled.
        JobInfo job = scheduler.getAllPendingJobs().stream()
                .filter(j -> j.getService().getClassName().equals(PushRegistrationService.class.getName())).findFirst().orElseThrow();
        // Cancelling removes this job from the pending list, so on the next call findFirst reaches
        // the job scheduled after it instead of this stale one.
        scheduler.cancel(job.getId());
        // onHandleWork is protected in JobIntentService, hence the reflection; invoke dispatches
        // to PushRegistrationService's override and runs the work synchronously on the test thread
        // with an empty intent.
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(PushRegistrationService.class).create().get(), new Intent());
    }

    private JsonArray devices() {
        // Other code in these tests changes backend state while holding this same lock; deepCopy
        // lets the caller read the array after the lock is released without seeing later changes.
        synchronized (app.backend) {
            return app.backend.state().getAsJsonArray("devices").deepCopy();
        }
    }
}
