/*
 * Drives the onboarding's Documents step through an AppDriver and checks that a gallery photo, a
 * recorded audio clip, and camera or gallery videos end up in the backend's s3 map, which keeps
 * Base64 text keyed by URL path. Before each test, atDocumentsStep sets the first applicant's
 * position to 3 and signs in. After each test, tearDown stops the driver. allow answers the
 * permission request the current screen made last, and stored reads uploaded bytes back. The video
 * tests call the step's takeVideo and selectVideo themselves, with one shared callback that writes
 * each request's outcome into result.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.TextView;

import com.evsara.lightbulb.PhotoRequesterCallback;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evsara.com.worknow.onboarding.RegistrationActivity;
import evsara.com.worknow.onboarding.SGAudioActivity;
import evsara.com.worknow.onboarding.SGCameraActivity;
import worknow.launcher.StartApp;

/** Photo, audio and video of the onboarding's documents step, uploaded to the S3 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();
    private Activity step;

    @Before
    public void atDocumentsStep() throws Exception {
        // The applicant has answered the first three steps.
        synchronized (app.backend) {
            // Setting the position before sign-in is what makes the sign-in land on the step whose
            // title is checked just below.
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
        // Every read here assumes the applicant under test is the first entry of the applicants
        // array.
        return app.backend.state().getAsJsonArray("applicants").get(0).getAsJsonObject();
    }

    /** The user allows what the current screen asks for. */
    private void allow() throws Exception {
        Activity screen = app.host.current();
        // Only the most recent request is read, so allow must run right after the screen asks and
        // before anything else asks.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        // There is one PERMISSION_GRANTED for each requested name, so the results array matches
        // the permissions array in length.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        ReflectionHelpers.setField(screen, "mHasCurrentPermissionsRequest", false); // answered, as Android does before the callback
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // settle lets whatever the callback started finish before the test goes on.
        app.host.settle();
    }

    /** The bytes the S3 stand-in keeps under that URL's path. */
    private byte[] stored(String url) throws Exception {
        // Only the URL's path is used as the key, so the host is ignored. A URL with nothing
        // stored makes get return null, and getAsString then throws.
        return Base64.getDecoder().decode(app.backend.state().getAsJsonObject("s3").get(new URL(url).getPath()).getAsString());
    }

    @Test
    public void galleryPhotoAndRecordedAudioAreUploadedAndTheStepKeepsTheirUrls() throws Exception {
        // No camera on this device: the photo comes from the gallery.
        app.click(R.id.add_photo_btn);
        // The gallery intent is taken as the last entry of outside, the list the host keeps of
        // intents sent out of the app.
        Intent gallery = app.host.outside.get(app.host.outside.size() - 1);
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 by 30 ARGB bitmap written as PNG gives the pick a real image file to point to.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result reaches step as the answer to that exact intent, carrying the file's URI as
        // its data.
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
        // click returns the screen shown after the tap; sending must lead back to a
        // RegistrationActivity.
        assertTrue(app.click(R.id.send_btn) instanceof RegistrationActivity);

        assertEquals("Your application", app.host.current().getTitle().toString());
        assertTrue(StartApp.visibleTexts(app.host.current()).containsAll(List.of("Profile", "Complete", "Interview", "Book a time")));
        JsonObject values = applicant().getAsJsonObject("values");
        String photo = values.get("id_photo").getAsString(), audio = values.get("intro_video").getAsString();
        // The URL doubles as the failure message. It must sit under the backend's url and end in
        // .jpg, even though a PNG was picked.
        assertTrue(photo, photo.startsWith(app.backend.url() + "/acme.dev.us-east-1.lightbulb-assets/") && photo.endsWith(".jpg"));
        assertTrue(stored(photo).length > 0);
        // The audio is saved under intro_video and compared byte for byte, while the photo only
        // has to be non-empty.
        assertArrayEquals("voice".getBytes(), stored(audio));
    }

    /** What the app's media requests end in: the URL uploaded, or "error". */
    private final String[] result = new String[1];
    private final PhotoRequesterCallback widget = new PhotoRequesterCallback() {
        public void onSuccess(String url) { result[0] = url; }
        // Progress reports are ignored; only the final outcome is recorded.
        public void onProgress(long completed, long total) { }
        public void onError() { result[0] = "error"; }
    };

    // Nothing in a step reaches the video requests: ComponentType maps a VIDEO component to the audio widget.
    // They are asked of the step's FlowHost, as VideoWidget would ask.

    @Test
    public void videoRecordedWithTheCameraIsUploaded() throws Exception {
        ((RegistrationActivity) step).takeVideo(widget);
        app.host.settle();
        assertTrue(app.host.current() instanceof SGCameraActivity);
        allow();
        app.click(R.id.camera_btn);
        app.click(R.id.camera_btn);
        assertTrue(app.click(R.id.ok_btn) instanceof RegistrationActivity);
        // result[0] holds the URL given to onSuccess, and its stored bytes must equal the fixed
        // text the host's camera writes when no video is recorded.
        assertArrayEquals("WorkNow stand-in camera: no video recorded\n".getBytes(), stored(result[0]));
    }

    /** The gallery's video store: each video's file. */
    public static class Gallery extends ContentProvider {
        /**
         * The map is static so that pickVideo can fill it while Robolectric's provider instance
         * reads it. Being static, it also keeps entries from earlier picks in the same JVM.
         */
        static final Map<String, String> files = new HashMap<>();
        public boolean onCreate() { return true; }
        /**
         * Every query answers with one row holding the file path mapped to the URI's last segment,
         * whatever selection or order was asked. An unknown id gives a null cell.
         */
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{files.get(uri.getLastPathSegment())});
            return c;
        }
        public String getType(Uri uri) { return "video/mp4"; }
        /**
         * Writes are accepted and do nothing; the tests only query.
         */
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks a gallery video of that length; returns what the step got. */
    private String pickVideo(long ms) throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        // The content differs by length, so 119999 stores the bytes of "clip of 119999" and the
        // two picks cannot be mistaken for each other.
        Files.write(video.toPath(), ("clip of " + ms).getBytes());
        // The length doubles as the media id, so the content URI built below resolves to this
        // file.
        Gallery.files.put(String.valueOf(ms), video.getPath());
        // The file is not real video, so the only length it has is this duration registered with
        // the metadata shadow.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        // Reset so that a pick that ends in neither callback returns null rather than the previous
        // pick's URL.
        result[0] = null;
        ((RegistrationActivity) step).selectVideo(widget);
        allow();
        // The permission is granted first, and only then is the last outgoing intent taken as the
        // pick request.
        Intent pick = app.host.outside.get(app.host.outside.size() - 1);
        shadowOf(step).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/" + ms)));
        app.host.settle();
        return result[0];
    }

    @Test
    public void galleryVideoUnderTwoMinutesIsUploadedLongerIsRefused() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // 119999 ms is one millisecond under two minutes and is uploaded; 120000 ms is refused, so
        // the limit is strictly below 120000.
        assertArrayEquals("clip of 119999".getBytes(), stored(pickVideo(119_999)));
        assertEquals("error", pickVideo(120_000));
        // The refusal shows a dialog whose message is the lightbulb_video_error string.
        assertEquals(step.getString(R.string.lightbulb_video_error), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
