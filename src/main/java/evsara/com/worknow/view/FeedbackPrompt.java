package evsara.com.worknow.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evsara.sgcore.util.SysUtils;
import com.evsara.sgcore.view.util.BetterLayoutInflater;

import evsara.com.worknow.R;
import evsara.com.worknow.util.Analytics;

/**
 * This widget contains two "screens" for a feedback dialog. The first gives users the choice
 * to give feedback about their experience. The secondary screen is either shown after they click
 * 'yes' (prompting them to review the app on the Play Store) or 'no' (asking them if they'd like
 * to send an email with feedback).
 *
 * When transitioning from the first to the second screen, the dimensions measured for the first
 * screen are cached and locked in, so the dialog keeps its size.
 */
public class FeedbackPrompt extends FrameLayout {
	private FeedbackContent mStep1View;
	private FeedbackContent mStep2View;
	private AlertDialog mHostingDialog;


	public FeedbackPrompt(Context context) {
		super(context);
		init(context);
	}

	public FeedbackPrompt(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FeedbackPrompt(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		BetterLayoutInflater inflater = BetterLayoutInflater.from(context);
		// Inflate both screens up front
		mStep1View = inflater.inflate(R.layout.view_feedback_content, this);
		mStep2View = inflater.inflate(R.layout.view_feedback_content, this);
		mStep2View.setVisibility(View.INVISIBLE);

		mStep1View.setText(R.string.feedback_initial_prompt, R.string.feedback_initial_yes, R.string.feedback_initial_no);

		// Step 2 is added first and step 1 last. A FrameLayout draws later children on top, so
		// step 1 covers step 2 until it is hidden.
		addView(mStep2View);
		addView(mStep1View);

		// Each first-screen answer fills in the step 2 text and then switches to that screen.
		mStep1View.setListeners(v -> transitionToPositiveRatingPrompt(), v -> transitionToNegativeFeedbackPrompt());
	}

	/**
	 * Must be set before any second-screen button is clicked, since every second-screen listener
	 * dismisses this dialog.
	 */
	public void setHostingDialog(AlertDialog hostingDialog) {
		mHostingDialog = hostingDialog;
	}

	private void transitionToPositiveRatingPrompt() {
		Analytics.trackMisc(getContext(), Analytics.AnalyticEvent.FEEDBACK_POSITIVE);
		// The text is set before __transition shows step 2, so the second screen never shows text
		// from another path.
		mStep2View.setText(R.string.feedback_positive_reviewprompt, R.string.feedback_secondary_yesbtn, R.string.no_thanks);
		__transition(v -> {
			Context context = getContext();
			Analytics.trackMisc(context, Analytics.AnalyticEvent.FEEDBACK_PROVIDED);
			SysUtils.getAppOnPlayStore(context, context.getPackageName());
			mHostingDialog.dismiss();
		}, v -> {
			Analytics.trackMisc(getContext(), Analytics.AnalyticEvent.FEEDBACK_DECLINED);
			mHostingDialog.dismiss();
		});
	}

	private void transitionToNegativeFeedbackPrompt() {
		Analytics.trackMisc(getContext(), Analytics.AnalyticEvent.FEEDBACK_NEGATIVE);
		mStep2View.setText(R.string.feedback_negative_title, R.string.feedback_secondary_yesbtn, R.string.no_thanks);
		__transition(v -> {
			Analytics.trackMisc(getContext(), Analytics.AnalyticEvent.FEEDBACK_PROVIDED);
			// The email is launched only when the context resolves to an Activity. The dialog is
			// dismissed either way.
			Activity activity = SysUtils.getActivityFromContext(getContext());
			if (activity != null) {
				SysUtils.launchEmail(activity,
						new String[]{getResources().getString(R.string.feedback_negative_email)},
						null, null,
						getResources().getString(R.string.email_chooser_title));
			}
			mHostingDialog.dismiss();
		}, v -> {
			Analytics.trackMisc(getContext(), Analytics.AnalyticEvent.FEEDBACK_DECLINED);
			mHostingDialog.dismiss();
		});
	}

	/**
	 * The size lock is set before the visibility changes, so the next measure pass keeps the first
	 * screen's dimensions.
	 */
	private void __transition(View.OnClickListener positiveButtonOnClickListener, View.OnClickListener negativeButtonOnClickListener) {
		// Size the parent to the initial size of the dialog...
		mSizeLocked = true;

		// hide the step 1 view from display so that it's not sized with the
		// container
		mStep1View.setVisibility(View.INVISIBLE);

		// show the step 2 view
		mStep2View.setVisibility(VISIBLE);

		// set the listeners for the step 2 buttons
		mStep2View.setListeners(positiveButtonOnClickListener, negativeButtonOnClickListener);
	}

	/**
	 * Last size measured while unlocked. It is reported again once the size is locked.
	 */
	private int mCachedH;
	private int mCachedW;

	/**
	 * Only __transition sets this, and nothing clears it, so the size stays fixed for the rest of
	 * this view's life.
	 */
	private boolean mSizeLocked = false;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// While locked, the parent's specs are ignored and the cached size is reported. Children
		// are still measured by the call above.
		if (mSizeLocked) {
			setMeasuredDimension(mCachedW, mCachedH);
		} else {
			// Measure normally...
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			mCachedH = getMeasuredHeight();
			mCachedW = getMeasuredWidth();
		}
	}
}
