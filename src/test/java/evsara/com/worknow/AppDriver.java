package evsara.com.worknow;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import evsara.com.worknow.activity.DispatchActivity;
import worknow.backend.Backend;
import worknow.launcher.StartApp;

/**
 * Shared test setup: the backend replacement, the app pointed at it, and the app driven from its
 * launcher as Android would, through StartApp's host.
 */
public class AppDriver {
    public static final String EMAIL = "worker@example.com";
    public static final String PASSWORD = "Password1!";

    public final Backend backend = Backend.start();
    public final StartApp host = new StartApp();

    public AppDriver() {
        StartApp.pointAppAt(backend);
    }

    public Activity launch() throws Exception {
        return host.launch(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), DispatchActivity.class));
    }

    /** Taps a view of the current screen and lets the app settle. */
    public Activity click(int id) throws Exception {
        host.current().findViewById(id).performClick();
        host.settle();
        return host.current();
    }

    public void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** From the start, through the landing and login screens. */
    public Activity signIn(String email, String password) throws Exception {
        launch();
        click(R.id.login_btn);
        type(R.id.edittext_login_email, email);
        type(R.id.edittext_login_password, password);
        return click(R.id.button_login_email);
    }

    public void stop() {
        backend.stop();
    }
}
