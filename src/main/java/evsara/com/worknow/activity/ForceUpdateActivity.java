/*
 * Shows a screen telling the user to update the app, and its button opens the Play Store page for
 * an app package. The package is taken from the "id" query parameter of a market URL passed in
 * EXTRA_MARKET_URL. If that is absent, it falls back to this app's own package name. The screen
 * needs no login and turns off the version check for itself.
 */
package evsara.com.worknow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evsara.sgcore.util.SysUtils;

import evsara.com.worknow.R;

public class ForceUpdateActivity extends WorkNowActivity {

    public static final String EXTRA_MARKET_URL = "EXTRA_MARKET_URL";
    private String mMarketURL;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forceupdate);
        findViewById(R.id.activity_force_update_button).setOnClickListener(v -> goToUpdate());
        setPerformVersionCheck(false);
        Intent intent = getIntent();
        mMarketURL = intent.getStringExtra(EXTRA_MARKET_URL);
    }

    @Override public boolean thisActivityRequiresLogin() {
        return false;
    }

    /**
     * If the extra is missing, or its URL has no id parameter, pkg stays null and this app's own
     * package is used instead.
     */
    private void goToUpdate() {
        String pkg = null;
        if(mMarketURL != null) {
            Uri marketUri = Uri.parse(mMarketURL);
            pkg = marketUri.getQueryParameter("id");
        }
        if(pkg == null) {
            pkg = getPackageName();
        }
        SysUtils.getAppOnPlayStore(this, pkg);
    }
}
