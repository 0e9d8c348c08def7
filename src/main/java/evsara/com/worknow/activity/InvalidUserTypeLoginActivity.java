/*
 * Shown when a login belongs to the wrong kind of user. It points the user to the app named by
 * CLIENT_APP_PKG_NAME and offers a way to contact support. The button and the icon either open
 * that app, if it is installed, or open its Play Store page otherwise. Contact details come from
 * AboutInfoHelper by key, with string resources passed as defaults. The phone number and email
 * address feed a three-item call/email/cancel dialog. Back presses and the home button both go
 * through navigateUp, which rebuilds a back stack when this screen has no in-app parent task.
 */
package evsara.com.worknow.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.evsara.sgcore.util.AboutInfoHelper;
import com.evsara.sgcore.util.SGDialogUtils;
import com.evsara.sgcore.util.SysUtils;
import com.evsara.sgcore.util.log.SGLog;
import com.evsara.sgcore.view.SlashDrawable;
import com.evsara.sgcore.view.util.Views;

import evsara.com.worknow.R;

public class InvalidUserTypeLoginActivity extends WorkNowActivity {

    private final String CLIENT_APP_PKG_NAME = "com.evsara.clientapp";

    public static void start(Context caller) {
        final Intent i = new Intent(caller, InvalidUserTypeLoginActivity.class);
        caller.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invalid_user_type_login);

        final ImageView appIcon = Views.find(this, R.id.image_other_app_launcher);
        final TextView haveProblemText = Views.find(this, R.id.text_having_problems);
        final TextView contactUsText = Views.find(this, R.id.text_contact_us);
        final Button launchOrGetButton = Views.find(this, R.id.button_get_or_launch_other_app);
        final Resources resources = getResources();
        final AboutInfoHelper aboutInfoHelper = new AboutInfoHelper(this);

        final String contactPhone = aboutInfoHelper.getAboutInfoValue("about_info_client_phone", R.string.client_support_contact_us_phone);
        // The address is wrapped in a one-element array because launchEmail is given an array of
        // recipients.
        final String[] contactEmail = {aboutInfoHelper.getAboutInfoValue("about_info_client_email", R.string.client_support_contact_us_email)};
        final String emailSubject = resources.getString(R.string.login_invalid_user_type_help_email_subject);

        // The index-to-action mapping (0 dials, 1 emails, 2 dismisses) must match the item order
        // in R.array.call_or_email_dialog. Any other index goes to logOrThrow.
        final DialogInterface.OnClickListener contactUsListener = (dialog, which) -> {
            if (which == 0) {
                SysUtils.launchDialer(this, contactPhone);
            } else if (which == 1) {
                SysUtils.launchEmail(this, contactEmail, emailSubject, null, null);
            } else if (which == 2) {
                dialog.dismiss();
            } else {
                SGLog.logOrThrow("Unrecognized item index %s tapped in Contact us dialog", which);
            }
        };

        // The same listener is shared by the "having problems" text and the "contact us" text, so
        // tapping either opens the same dialog.
        final View.OnClickListener contactUsDialogShow = v -> SGDialogUtils.showStandardCustomDialog(this, R.string.contact_us, R.array.call_or_email_dialog, contactUsListener);
        haveProblemText.setOnClickListener(contactUsDialogShow);
        contactUsText.setOnClickListener(contactUsDialogShow);

        // The check runs once, in onCreate. If the other app is installed or removed while this
        // screen is open, the labels and handlers stay as they were first set.
        if (SysUtils.pkgIsInstalled(this, CLIENT_APP_PKG_NAME)) {
            launchOrGetButton.setText(getString(R.string.login_invalid_user_type_open_other_app));
            launchOrGetButton.setOnClickListener(v -> SysUtils.launchApp(this, CLIENT_APP_PKG_NAME));
            appIcon.setOnClickListener(v -> SysUtils.launchApp(this, CLIENT_APP_PKG_NAME));
        } else {
            launchOrGetButton.setText(getString(R.string.get_it_on_play_store));
            launchOrGetButton.setOnClickListener(v -> SysUtils.getAppOnPlayStore(this, CLIENT_APP_PKG_NAME));
            appIcon.setOnClickListener(v -> SysUtils.getAppOnPlayStore(this, CLIENT_APP_PKG_NAME));
        }
        final View messageTrapezoid = Views.find(this, R.id.trapezoid_message_area);

        // The message area is given a slash background drawn in the brand green and white.
        final SlashDrawable slashDrawable = new SlashDrawable(ContextCompat.getColor(this, R.color.brand_evsara_green), Color.WHITE, 1.0f);
        Views.setBackgroundDrawableCompat(messageTrapezoid, slashDrawable);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with nothing inflated, so the menu is created empty.
        return true;
    }

    @Override public boolean thisActivityRequiresLogin() {
        // Returns false because the user reaches this screen during login, before they count as
        // validly signed in.
        return false;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The system back action is replaced by the same up-navigation as the home button.
     */
    @Override public void onBackPressed() {
        navigateUp();
    }

    /**
     * Starts a fresh task built from the parent chain when the system says one is needed or when
     * this activity is the task root. Otherwise it returns to the parent already in the task.
     */
    private void navigateUp() {
        final Intent upIntent = NavUtils.getParentActivityIntent(this);
        if ((upIntent != null && NavUtils.shouldUpRecreateTask(this, upIntent)) || isTaskRoot()) {
            // This activity is NOT part of this app's task, so create a new task
            // when navigating up, with a synthesized back stack.
            TaskStackBuilder.create(this)
                    // Add all of this activity's parents to the back stack
                    .addNextIntentWithParentStack(upIntent)
                    // Navigate up to the closest parent
                    .startActivities();
        } else {
            // This activity is part of this app's task, so simply
            // navigate up to the logical parent activity.
            NavUtils.navigateUpTo(this, upIntent);
        }
    }
}
