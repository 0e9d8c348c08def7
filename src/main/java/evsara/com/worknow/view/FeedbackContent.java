/*
 * Lays out one step of a feedback dialog as a vertical stack: a message and two buttons. init
 * looks up the three views once. After that, the package-private setText and setListeners fill in
 * the wording from string resources and attach the click handlers.
 */
package evsara.com.worknow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsara.sgcore.view.util.BetterLayoutInflater;
import com.evsara.sgcore.view.util.Views;

import evsara.com.worknow.R;

/**
 * Represents a "screen" within the feedback dialog: a message with a positive and a negative button.
 */
public class FeedbackContent extends LinearLayout {
	private TextView mMessage;
	private Button mPositiveButton;
	private Button mNegativeButton;

	public FeedbackContent(Context context) {
		super(context);
		init(context);
	}

	public FeedbackContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FeedbackContent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		BetterLayoutInflater inflater = BetterLayoutInflater.from(context);
		inflater.inflateAndAttach(R.layout.internal_view_feedback_content, this);
		this.setOrientation(LinearLayout.VERTICAL);

		// These lookups must follow the inflation above because they search this view's children.
		// The fields are never reassigned afterwards.
		mMessage = Views.find(this, R.id.feedback_title);
		mPositiveButton = Views.find(this, R.id.feedback_button_affirmative);
		mNegativeButton = Views.find(this, R.id.feedback_button_negatory);
	}


	/**
	 * Each argument is a string resource ID that getString resolves before delegating to the
	 * String overload. An unknown ID makes getString throw Resources.NotFoundException.
	 */
	void setText(int message, int positiveButtonText, int negativeButtonText) {
		Context context = getContext();
		setText(context.getString(message), context.getString(positiveButtonText), context.getString(negativeButtonText));
	}


	private void setText(String message, String positiveButtonText, String negativeButtonText) {
		mMessage.setText(message);
		mPositiveButton.setText(positiveButtonText);
		mNegativeButton.setText(negativeButtonText);
	}


	/**
	 * Replaces any listener already set on either button, so calling this again for a later step
	 * swaps both handlers. Passing null clears that button's handler.
	 */
	void setListeners(View.OnClickListener positive, View.OnClickListener negative) {
		mPositiveButton.setOnClickListener(positive);
		mNegativeButton.setOnClickListener(negative);
	}
}
