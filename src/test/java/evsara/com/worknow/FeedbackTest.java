/*
 * Robolectric tests of the in-app feedback prompt: which launch makes it due, and where each
 * answer leads. The two answer tests go through answerPrompt, which forces the stored launch
 * count, signs in, finds the shown dialog holding the prompt by walking its views with shown, and
 * returns the activity intent the final "Sure" starts. The counting test calls FeedbackManager
 * directly, without any screen.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import evsara.com.worknow.feedback.FeedbackManager;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void happyWorkerIsAskedForAReviewOnThePlayStore() throws Exception {
        Intent opened = answerPrompt("Yes!", "Great! Would you rate us in the Play Store?");
        // The expected store link is built from the test app's own package name, so it follows
        // whatever that name is.
        assertEquals("market://details?id=" + context.getPackageName(), opened.getDataString());
    }

    @Test
    public void unhappyWorkerIsOfferedAnEmailToTheFeedbackAddress() throws Exception {
        Intent opened = answerPrompt("Not really", "Would you tell us how we can do better?");
        // The email intent travels inside the started intent as its EXTRA_INTENT extra; its
        // recipients must be exactly the one address from the app's string resource.
        Intent email = opened.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {context.getString(R.string.feedback_negative_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void promptIsDueFromTheThirdLaunchUntilShownOnce() {
        FeedbackManager feedback = FeedbackManager.getInstance(context); // this test's start was the first launch
        // Second launch: not due yet.
        feedback.onAppLaunch(context);
        assertFalse(feedback.shouldShowFeedback());
        // Third launch: now due.
        feedback.onAppLaunch(context);
        assertTrue(feedback.shouldShowFeedback());
        // Once recorded as requested, a further launch leaves it not due.
        feedback.setFeedbackWasRequested(context);
        feedback.onAppLaunch(context);
        assertFalse(feedback.shouldShowFeedback());
    }

    /** On the third launch, signs in, gives the answer, sees the question that follows and says "Sure": returns what that opens. */
    private Intent answerPrompt(String answer, String question) throws Exception {
        // Writes the launch counter under the preferences file and key the prompt reads, so the
        // launch made by sign-in finds it due; mode 0 is MODE_PRIVATE and commit writes at once,
        // before sign-in starts.
        context.getSharedPreferences("evsara.com.worknow.feedback.prefs", 0).edit().putInt("number of launches", 3).commit();
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        // Several dialogs may be open after sign-in; the one whose visible views show the question
        // is picked, and orElseThrow fails the test if none does.
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> shown(d.getWindow().getDecorView(), "Are you enjoying WorkNow?") != null).findFirst().orElseThrow();
        View prompt = dialog.getWindow().getDecorView();
        shown(prompt, answer).performClick();
        // The first answer must swap in the follow-up question before "Sure" is looked for.
        assertNotNull(shown(prompt, question));
        shown(prompt, "Sure").performClick();
        // Answering "Sure" must also close the prompt.
        assertFalse(dialog.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }

    /** The visible text or button showing that text, or null. */
    private static View shown(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it can match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares with any CharSequence, so styled text matches by its characters
        // alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // Depth-first over the children in order; the first match found is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
