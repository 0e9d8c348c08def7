/*
 * Drives the settings screens as a signed-in worker: the help and support links, notification
 * choices that must survive leaving and reopening, a custom option with no interval, and the
 * notification sound picker. The helpers settings(), row() and detailRow() walk the same path each
 * time: sign in, pick a tab and its icon, tap a list row by its text, then reach a notification
 * row's views by adapter position. Links the app opens elsewhere are read from the end of
 * app.host.outside, and server effects from the backend's recorded requests and state.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.activity.SettingsActivity;
import evsara.com.worknow.fragment.SoundPrefsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Signs in and opens settings from a tab's icon: the Find Work gear (tab 1) or the profile title (tab 3). */
    private Activity settings(int tab, int icon) throws Exception {
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(tab).select();
        app.host.settle();
        return app.click(icon);
    }

    /** Taps the settings row with that text. */
    private Activity row(String text) throws Exception {
        ListView list = app.host.current().findViewById(android.R.id.list);
        // Every row whose item equals the text is clicked, with no view passed; if none matches,
        // nothing is clicked and the current activity comes back unchanged.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (text.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, 0);
        app.host.settle();
        return app.host.current();
    }

    private RecyclerView.ViewHolder detailRow(int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound view holder, so
        // a caller's .itemView needs that row to be laid out.
        return ((RecyclerView) app.host.current().findViewById(R.id.rv_notification_detail)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void findWorkGearOpensSettingsWithHelpAndContactSupport() throws Exception {
        Activity settings = settings(1, R.id.settings_iv);
        assertTrue(settings instanceof SettingsActivity);
        row(settings.getString(R.string.faqs_help));
        // The newest entry of app.host.outside is the intent the tapped row sent out of the app.
        Intent faq = app.host.outside.get(app.host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(settings.getString(R.string.settings_faq_and_help_url), faq.getDataString());

        // Requests are counted first so only those sent after the Contact support tap are
        // searched.
        int asked = app.backend.requests().size();
        row(settings.getString(R.string.settings_contact_support));
        // the tenant's contacts, then its support link opened
        assertTrue(app.backend.requests().subList(asked, app.backend.requests().size()).contains("GET /deploy-tenant-profile/v1/role_name/worker"));
        assertEquals("https://help.acme.example/hc/en-us", app.host.outside.get(app.host.outside.size() - 1).getDataString());
        assertTrue(app.host.current() instanceof SettingsActivity);
    }

    @Test
    public void notificationChoicesAreKeptAfterLeavingAndComingBack() throws Exception {
        settings(3, R.id.profile_title_iv);
        // "Shifts": New shifts near you (Push on, Text message off, Distance 25miles), Shift reminders
        row("Shifts");
        // The switch at position 2 is off at first and this click turns it on, which is why it
        // reads checked after reopening.
        detailRow(2).itemView.findViewById(R.id.cellsetting_switchcompat).performClick();
        // as a pick from its list does (Robolectric's setSelection(int) reports no selected view)
        ((Spinner) detailRow(3).itemView.findViewById(R.id.spinner_custom_option)).setSelection(1, false);
        app.host.settle();
        // The first back leaves the Shifts list and the second leaves settings for MainActivity.
        app.back();
        assertTrue(app.back() instanceof MainActivity);

        app.click(R.id.profile_title_iv);
        row("Shifts");
        assertTrue(((Checkable) detailRow(2).itemView.findViewById(R.id.cellsetting_switchcompat)).isChecked());
        assertEquals("10miles", ((Spinner) detailRow(3).itemView.findViewById(R.id.spinner_custom_option)).getSelectedItem());
        JsonObject worker = app.backend.state().getAsJsonArray("users").get(0).getAsJsonObject();
        // Compared as JSON text, so the ids and their order must match exactly.
        assertEquals("[301,303,302]", worker.get("notifications").toString());
        // The chosen distance is stored under option o-1 of notification n-1, the same n-1 whose
        // sms channel the PUT below names.
        assertEquals("10miles", worker.getAsJsonObject("options").getAsJsonObject("n-1").get("o-1").getAsString());
        List<String> requests = app.backend.requests();
        assertTrue(requests.contains("PATCH /bullpen/worker/1") && requests.contains("PUT /subscriptions/v1/my-notifications/n-1/channels/sms"));
    }

    @Test
    public void aCustomOptionWithoutAnIntervalOffersNoChoices() throws Exception {
        // The edit is made under the backend's lock and before sign-in, so settings load the
        // option already missing its interval.
        synchronized (app.backend) {
            app.backend.state().getAsJsonArray("notification_categories").get(0).getAsJsonObject().getAsJsonArray("notifications").get(0).getAsJsonObject()
                    .getAsJsonArray("custom_options").get(0).getAsJsonObject().remove("interval");
        }
        settings(3, R.id.profile_title_iv);
        row("Shifts");
        assertEquals(0, ((Spinner) detailRow(3).itemView.findViewById(R.id.spinner_custom_option)).getCount());
    }

    @Test
    public void notificationSoundPickedAndTurnedOff() throws Exception {
        Activity settings = settings(3, R.id.profile_title_iv);
        row(settings.getString(R.string.settings_sound));
        app.click(R.id.text_pick_sound);
        Intent picker = app.host.outside.get(app.host.outside.size() - 1);
        // The tap sends the ringtone picker intent out of the app; the test then answers it
        // itself.
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // a tone this device has
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings, tone), new ShadowMediaPlayer.MediaInfo());
        // The picked URI comes back to the settings activity as the picker's result, as if the
        // user had chosen it.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        app.host.settle();
        assertEquals(tone, SoundPrefsFragment.getNotificationSoundUri(settings));

        // Turning the switch off, leaving and reopening the Sound row must reload the off state
        // into both the switch and the pick-sound text.
        app.click(R.id.switch_use_sound);
        app.back();
        row(settings.getString(R.string.settings_sound));
        assertFalse(((Checkable) settings.findViewById(R.id.switch_use_sound)).isChecked());
        assertFalse(settings.findViewById(R.id.text_pick_sound).isEnabled());
        assertFalse(SoundPrefsFragment.notificationSoundEnabled(settings));
    }
}
