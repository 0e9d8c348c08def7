package evsara.com.worknow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsara.sgcore.api.AboutClient;
import com.evsara.sgcore.util.singleton.SingletonHolder;

import org.robolectric.RuntimeEnvironment;


import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import evsara.com.worknow.activity.DispatchActivity;
import evsara.com.worknow.activity.TempSingleton;
import evsara.com.worknow.api.CalendarGroupsAvailableClient;
import evsara.com.worknow.api.RimskyShiftsMissingOutcomesClient;
import evsara.com.worknow.api.ShiftClient;
import evsara.com.worknow.api.ShiftsAndGroupsClient;
import evsara.com.worknow.api.WNIdentityManager;
import evsara.com.worknow.feedback.FeedbackManager;
import evsara.com.worknow.login.WelcomeActivity;
import evsara.com.worknow.managers.DataManager;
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
        resetSingletons();
        StartApp.pointAppAt(backend);
        // The worker has let the app use the device's location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Android gives each run of the app a new process; Robolectric gives each test a new
     * Application but keeps the app's statics, so the singletons that hold the last test's
     * Application, session and backend are cleared here.
     */
    private static void resetSingletons() {
        try {
            Field instance = SingletonHolder.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            for (Class<?> type : new Class<?>[] {AboutClient.class, WNIdentityManager.class, WorkNowAmazonUtils.class, ShiftClient.class,
                    ShiftsAndGroupsClient.class, CalendarGroupsAvailableClient.class, RimskyShiftsMissingOutcomesClient.class}) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && SingletonHolder.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        instance.set(field.get(null), null);
                    }
                }
            }
            // The rating prompt keeps its launch count in a static too: each test is the app's first launch.
            Field feedback = FeedbackManager.class.getDeclaredField("sSharedInstance");
            feedback.setAccessible(true);
            feedback.set(null, null);
            RuntimeEnvironment.getApplication().getSharedPreferences("evsara.com.worknow.feedback.prefs", 0).edit().putInt("number of launches", 1).commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DataManager.INSTANCE.clearAllData();
        TempSingleton.getInstance().reset();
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

    /** Starts the refresh of the pull-to-refresh layout within that view, as a swipe down does (the layout has no public way to). */
    public void pullToRefresh(View within) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(within.findViewById(R.id.pull_to_refresh_layout))).onRefresh();
    }

    public void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** From the start, through the landing and login screens; what's new, shown once, is closed. */
    public Activity signIn(String email, String password) throws Exception {
        launch();
        click(R.id.login_btn);
        type(R.id.edittext_login_email, email);
        type(R.id.edittext_login_password, password);
        click(R.id.button_login_email);
        return host.current() instanceof WelcomeActivity ? back() : host.current();
    }

    public Activity back() throws Exception {
        host.current().onBackPressed();
        host.settle();
        return host.current();
    }

    public void stop() {
        backend.stop();
    }
}
