package evsara.com.worknow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evsara.lightbulb.PhotoRequesterCallback;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import evsara.com.worknow.onboarding.RegistrationActivity;
import evsara.com.worknow.onboarding.SGAudioActivity;
import evsara.com.worknow.onboarding.SGCameraActivity;

/** Photo, audio and video of the onboarding's documents step, uploaded to the S3 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadTest {
    private final AppDriver app = new AppDriver();
    private Activity step;

    @Before
    public void atDocumentsStep() throws Exception {
        // The applicant has answered the first three steps.
        synchronized (app.backend) {
            applicant().addProperty("at", 3);
        }
        // What a player finds in a recording here (a microphone and a player are devices): three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        step = app.signIn(OnboardingTest.APPLICANT, AppDriver.PASSWORD);
        assertEquals("Documents", step.getTitle().toString());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private JsonObject applicant() {
        return app.backend.state().getAsJsonArray("applicants").get(0).getAsJsonObject();
    }

    /** The user allows what the current screen asks for. */
    private void allow() throws Exception {
        Activity screen = app.host.current();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        app.host.settle();
    }

    /** The bytes the S3 stand-in keeps under that URL's path. */
    private byte[] stored(String url) throws Exception {
        return Base64.getDecoder().decode(app.backend.state().getAsJsonObject("s3").get(new URL(url).getPath()).getAsString());
    }

    @Test
    public void galleryPhotoAndRecordedAudioAreUploadedAndTheStepKeepsTheirUrls() throws Exception {
        // No camera on this device: the photo comes from the gallery.
        app.click(R.id.add_photo_btn);
        Intent gallery = app.host.outside.get(app.host.outside.size() - 1);
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(step).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        app.host.settle();

        app.click(R.id.add_audio_btn);
        assertTrue(app.host.current() instanceof SGAudioActivity);
        allow();
        app.click(R.id.frag_sg_audio_record_btn);
        app.click(R.id.frag_sg_audio_record_btn);
        // What the microphone recorded into the file the app gave it.
        Files.write(new File(((SGAudioActivity) app.host.current()).getAudioPath()).toPath(), "voice".getBytes());
        app.click(R.id.audio_ok_btn);
        assertTrue(app.click(R.id.send_btn) instanceof RegistrationActivity);

        assertEquals("Your application", app.host.current().getTitle().toString());
        JsonObject values = applicant().getAsJsonObject("values");
        String photo = values.get("id_photo").getAsString(), audio = values.get("intro_video").getAsString();
        assertTrue(photo, photo.startsWith(app.backend.url() + "/acme.dev.us-east-1.lightbulb-assets/") && photo.endsWith(".jpg"));
        assertTrue(stored(photo).length > 0);
        assertArrayEquals("voice".getBytes(), stored(audio));
    }
}
