/*
 * Hosts the email login screen by adding a CognitoLoginFragment into its layout and serving as
 * that fragment's LoginCallbacks. Callers open it with start, or with startForResult under
 * REQUEST_CODE_LOGGED_IN. A forgot-password tap from the fragment stores the typed address in
 * mEmailAddr and passes it to CognitoLoginForgotActivity. The screen opts out of the login
 * requirement and clears Rx subscriptions when it is destroyed.
 */
package evsara.com.worknow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentTransaction;

import com.evsara.sgcore.api.ApiProvider;
import com.evsara.sgcore.rx.RxUtils;

import evsara.com.worknow.R;
import evsara.com.worknow.login.CognitoLoginForgotActivity;
import evsara.com.worknow.login.CognitoLoginFragment;

public class EmailLoginActivity extends WorkNowActivity implements CognitoLoginFragment.LoginCallbacks {
    private static final String FT_EMAIL_LOGIN = "FT_EMAIL_LOGIN";
    public static final int RESULT_LOGGED_IN = 1;
    public static final int REQUEST_CODE_LOGGED_IN = 1;
    public static final String LOGIN_EMAIL_ADDR = "LOGIN_EMAIL_ADDR";
    private final CognitoLoginFragment cognitoLoginFragment = null;
    private String mEmailAddr;

    public static void start(Activity caller) {
        final Intent i = new Intent(caller, EmailLoginActivity.class);
        caller.startActivity(i);
    }

    /**
     * The caller gets this activity's result in onActivityResult under REQUEST_CODE_LOGGED_IN.
     */
    public static void startForResult(Activity caller) {
        final Intent i = new Intent(caller, EmailLoginActivity.class);
        caller.startActivityForResult(i, REQUEST_CODE_LOGGED_IN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the fragment under the FT_EMAIL_LOGIN tag, so adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            final CognitoLoginFragment loginFragment = CognitoLoginFragment.newInstance();
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.login_fragment_container, loginFragment, FT_EMAIL_LOGIN);
            ft.commit();
        }
    }

    @Override
    public void onForgotButtonClicked(String emailAddr) {
        mEmailAddr = emailAddr;
        startLoginForgotActivity();
    }

    /**
     * Uses whatever mEmailAddr holds, which stays null until onForgotButtonClicked has run.
     */
    public void startLoginForgotActivity() {
        CognitoLoginForgotActivity.start(this, mEmailAddr);
    }

    @Override
    public boolean thisActivityRequiresLogin() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public ApiProvider getApiProviderFromActivity() {
        return getApiProvider();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions registered for this activity are cleaned up before the base class tears
        // down.
        RxUtils.cleanupSubscriptions(this);
        super.onDestroy();
    }
}
