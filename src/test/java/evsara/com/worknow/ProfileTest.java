/*
 * Signs in as the seeded worker and checks the profile tab: its stats, picture, detail sheets,
 * skills list and email editing. profile selects the tab at index 3 and settles, and the other
 * helpers read from the current screen. sheet taps a card, flattens the dialog it shows into text
 * with collect, then dismisses the dialog so that the next tap finds a new one. Some tests edit
 * the backend's users entry under its lock, either before sign-in or before a pull-to-refresh, to
 * make the app load other data.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import evsara.com.worknow.profile.ProfileMainFragment;
import evsara.com.worknow.profile.SkillsActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    /** Signs in and shows the profile tab, as a tap on its tab does. */
    private Activity profile() throws Exception {
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        app.host.settle();
        return main;
    }

    private String text(int id) {
        return ((TextView) app.host.current().findViewById(id)).getText().toString();
    }

    /** Taps a card of the profile and returns the texts of the bottom sheet it shows, closing it. */
    private String sheet(int id) throws Exception {
        app.click(id);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A card that opens no visible sheet gives an empty string, so a contains check on it
        // fails.
        String texts = sheet.isShowing() ? collect(sheet.getWindow().getDecorView()) : "";
        // Dismissing the sheet leaves no open dialog to be mistaken for the next card's sheet.
        sheet.dismiss();
        app.host.settle();
        return texts;
    }

    private static String collect(View v) {
        // Each TextView's text is followed by "|", and children are visited depth-first in order.
        // A sheet showing "2" and then a title gives "2|title|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(collect(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void profileShowsTheWorkersStatsPictureAndSheets() throws Exception {
        synchronized (app.backend) {
            // Two late drops are set before sign-in, so the count card and its sheet should both
            // show 2.
            app.backend.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("late_drops", 2);
        }
        Activity main = profile();
        assertEquals("Sam Rivera", text(R.id.worker_name));
        assertEquals("555-0123", text(R.id.worker_phone));
        assertEquals("4", text(R.id.all_stars_count));
        assertEquals("2", text(R.id.late_drops_count));
        // The skills count must agree with the two entries the skills list shows.
        assertEquals("2", text(R.id.text_skills));
        // the one claimed shift to come: 5 hours at $18
        assertEquals("$90", text(R.id.text_estimated_earnings));
        assertTrue(((ImageView) main.findViewById(R.id.worker_image)).getDrawable() instanceof BitmapDrawable);
        // The requests log proves the picture was fetched from the backend rather than taken from
        // a resource.
        assertTrue(app.backend.requests().contains("GET /acme-pictures/worker-1.png"));

        assertTrue(sheet(R.id.all_stars_box).contains(main.getString(R.string.frag_bottom_sheet_all_stars_title)));
        assertTrue(sheet(R.id.drops_box).contains(main.getString(R.string.frag_bottom_sheet_drops_title)));
        assertTrue(sheet(R.id.card_earnings).contains(main.getString(R.string.frag_bottom_sheet_estimated_earnings_title)));
        // startsWith pins the order: the count comes before the sheet's title.
        assertTrue(sheet(R.id.late_drops_box).startsWith("2|" + main.getString(R.string.frag_bottom_sheet_late_drops_title)));
    }

    @Test
    public void skillsCardListsTheWorkersSkills() throws Exception {
        profile();
        Activity skills = app.click(R.id.button_skills);
        assertTrue(skills instanceof SkillsActivity);
        ListView list = skills.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Banquet Serving", list.getAdapter().getItem(0));
        assertEquals("Forklift", list.getAdapter().getItem(1));
    }

    @Test
    public void changeEmailAfterConfirming() throws Exception {
        profile();
        // The first tap opens the field for editing, the second submits it, and the dialog's
        // positive button confirms the change.
        app.click(R.id.update_profile_email_edit_button);
        app.type(R.id.update_profile_user_email_et, "sam.rivera@example.com");
        app.click(R.id.update_profile_email_edit_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.host.settle();
        // The in-progress text carries the new address, and the edit container is hidden.
        assertEquals(app.host.current().getString(R.string.email_updated, "sam.rivera@example.com"), text(R.id.update_in_progress_tv));
        assertEquals(View.GONE, app.host.current().findViewById(R.id.update_profile_et_container).getVisibility());
        // The backend's user now holds the new address, so the confirmation reached the change
        // request.
        assertEquals("sam.rivera@example.com", app.backend.state().getAsJsonArray("users").get(0).getAsJsonObject().get("mail").getAsString());
    }

    @Test
    public void workerWithoutAnEmailCanStartAddingOne() throws Exception {
        Activity main = profile();
        synchronized (app.backend) {
            // The email is cleared after the profile has loaded, so only the refresh below can
            // show it.
            app.backend.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("mail", "");
        }
        View tab = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProfileMainFragment).findFirst().get().requireView();
        // Pulling to refresh on the profile fragment's view reloads the worker from the backend.
        app.pullToRefresh(tab);
        app.host.settle();
        assertEquals("", text(R.id.update_profile_user_email_et));
        app.click(R.id.update_profile_email_edit_button);
        // Tapping edit on the empty field switches the button's label to save.
        assertEquals(main.getString(R.string.save), text(R.id.update_profile_email_edit_button));
    }

    @Test
    public void malformedEmailIsRefusedWithoutARequest() throws Exception {
        Activity main = profile();
        app.click(R.id.update_profile_email_edit_button);
        app.type(R.id.update_profile_user_email_et, "sam.rivera@example");
        app.click(R.id.update_profile_email_edit_button);
        assertTrue(collect(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.invalid_email_dialog_message)));
        // The requests log holds no change-email POST, so a malformed address is rejected before
        // any request is sent.
        assertFalse(app.backend.requests().contains("POST /users/v1/change-email"));
        // still editing what was typed
        assertEquals(main.getString(R.string.save), text(R.id.update_profile_email_edit_button));
        // The backend still has the seeded address.
        assertEquals(AppDriver.EMAIL, app.backend.state().getAsJsonArray("users").get(0).getAsJsonObject().get("mail").getAsString());
    }
}
