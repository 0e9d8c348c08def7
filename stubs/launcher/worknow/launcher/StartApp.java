// The start command's host: what Android would do to run the app, done under Robolectric.
package worknow.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evsara.com.worknow.activity.DispatchActivity;
import worknow.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Boots the backend replacement, points the app at it, starts the manifest's LAUNCHER activity and
 * follows the activities it starts until the screen settles; then prints the screen's texts and
 * writes a PNG of it. Run by the README's start command; tests drive the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** An activity on the back stack, with the one that started it for a result. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        Intent intent;
        int requestCode;
    }

    private final List<Entry> stack = new ArrayList<>();
    /** What the app asked Android to open in other apps (browser, store, dialer, email), in order. */
    public final List<Intent> outside = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            pointAppAt(backend);
            StartApp host = new StartApp();
            host.launch(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), DispatchActivity.class));
            Activity screen = host.current();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : visibleTexts(screen)) System.out.println("  " + text);
            String png = System.getProperty("screenshot", "target/start-screen.png");
            screenshot(screen, png);
            System.out.println("Picture: " + png);
        } finally {
            backend.stop();
        }
    }

    /** The one setting that points the app's clients at the backend replacement. */
    public static void pointAppAt(Backend backend) {
        RuntimeEnvironment.getApplication().getSharedPreferences("WorkNowAppPrefs", 0).edit()
                .putString("EnvironmentChosen", backend.url()).commit();
    }

    /** Starts an activity as Android would and runs until the app settles. */
    public Activity launch(Intent intent) throws Exception {
        start(intent, null, -1);
        settle();
        return current();
    }

    /** Rebuilds the top activity from its saved state, as Android does on rotation, and runs until the app settles. */
    public Activity recreate() throws Exception {
        stack.get(stack.size() - 1).controller.recreate();
        settle();
        return current();
    }

    public Activity current() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the main looper, starting the activities the app starts and ending those it finishes, until nothing changes for a while. */
    public void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 60_000; // a first sign-in in a cold, busy JVM takes over 20 s
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 1_500) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(current()).getNextStartedActivityForResult()) != null) started.add(0, next); // handed out last first
            Activity caller = stack.isEmpty() ? null : current();
            for (ShadowActivity.IntentForResult s : started) { // in the order the app started them
                start(s.intent, caller, s.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).controller.get();
                if (!activity.isFinishing()) continue;
                Entry finished = stack.remove(i);
                boolean wasTop = i == stack.size();
                if (finished.requestCode >= 0 && stack.stream().anyMatch(e -> e.controller.get() == finished.caller)) {
                    shadowOf(finished.caller).receiveResult(finished.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).controller.restart().resume();
                finished.controller.pause().stop().destroy();
                changed = true;
                break; // what its result started comes first
            }
            if (changed || appBusy()) quietSince = System.currentTimeMillis();
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller, int requestCode) throws Exception {
        if (intent.getComponent() == null) { // another app's screen: the app stays where it is
            outside.add(intent);
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int from = stack.size();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) from = 0;
        else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) if (stack.get(i).controller.get().getClass() == type) { from = i; break; }
        }
        while (stack.size() > from) stack.remove(stack.size() - 1).controller.pause().stop().destroy();
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause().stop();
        Entry entry = new Entry();
        entry.caller = caller;
        entry.intent = intent;
        entry.requestCode = requestCode;
        stack.add(entry);
        entry.controller = Robolectric.buildActivity(type, intent).setup();
    }

    /** Whether one of RxJava's worker threads, where the app's requests run, is at work rather than waiting for a task, or a Cognito call is. */
    private static boolean appBusy() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getName().startsWith("Rx")
                && Arrays.stream(e.getValue()).noneMatch(f -> f.getMethodName().equals("getTask"))
                || Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser$")));
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
